/*
 * Shows a one-tap koi gift pendant and sends that gift when it is tapped. Eligibility needs a
 * login, a room that is not limited, special or restricted, and no gift sent today; that last rule
 * is kept as a persisted local-midnight timestamp. The gift id arrives through
 * KoiLimitInfoLoadFinishEvent and must exist in GiftStoreCache. A tap is throttled and may open a
 * confirmation dialog whose checkbox controls a per-user "need_notify" preference; it then either
 * routes to recharge when coins are short or posts a StarGiftEvent. A GiftSendResultEvent carrying
 * a gift records today and hides the pendant.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.pendant.fastgift;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader;
import com.zaltatro.dorvatia.allinone.common.base.AppFacade;
import com.zaltatro.dorvatia.allinone.common.base.AppLog;
import com.zaltatro.dorvatia.allinone.common.base.DorvatiaRouter;
import com.zaltatro.dorvatia.allinone.common.constant.ConstantConfig;
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.common.statistics.FAStatisticsKey;
import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents;
import com.zaltatro.dorvatia.allinone.common.utils.DialogUtils;
import com.zaltatro.dorvatia.allinone.common.utils.DialogUtils3;
import com.zaltatro.dorvatia.allinone.common.utils.SpUtils;
import com.zaltatro.dorvatia.allinone.common.viewer.EventBus2;
import com.zaltatro.dorvatia.allinone.resources.R;
import com.zaltatro.dorvatia.allinone.sdk.recharge.model.RechargeEvent;
import com.zaltatro.dorvatia.allinone.watch.common.helper.PendantStateHelper;
import com.zaltatro.dorvatia.allinone.watch.kugoulive.fitsupport.helper.LiveSwitchConfig;
import com.zaltatro.dorvatia.allinone.watch.liveroom.entity.GiftListInfo;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.FastGiftInfo;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.event.DismissEvent;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.event.GiftSendResultEvent;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.event.KoiLimitInfoLoadFinishEvent;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.event.StarGiftEvent;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.giftlist.GiftStoreCache;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.LiveRoomHost;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.pendant.BasePendantDelegate;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.FortuneStatistics;
import com.zaltatro.dorvatia.enterproxy.LiveRoomType;

import java.util.Calendar;
import java.util.Date;

/**
 * 锦鲤挂件
 */
public class KoiDelegate extends BasePendantDelegate implements View.OnClickListener {
    private ImageView koiView;
    // 是否提示赠送锦鲤
    private boolean needNotify;
    private Dialog tipDialog;
    /**
     * Looked up from the dialog each time showTipDialog runs; null until the dialog has first been
     * built.
     */
    private CheckBox tipCheckBox;
    /**
     * Restored into the checkbox when the dialog reopens or the pendant hides, and taken from the
     * checkbox on OK.
     */
    private boolean checkedByDefault = true;
    // 当日赠送锦鲤标记
    private long sendGiftFlagTime = 0;
    // 点击时间,防止狂点锦鲤
    private long lastClickTime;
    /**
     * Koi gift id to send; 0 means none, and then a tap just hides the pendant.
     */
    private int giftIndex;
    private GiftStoreCache giftListManager;
    private PendantStateHelper pendantStateHelper;

    public KoiDelegate(Activity activity, LiveRoomHost liveRoomHost) {
        super(activity, liveRoomHost);
        giftListManager = GiftStoreCache.getInstance();
        pendantStateHelper = PendantStateHelper.getInstance();
    }

    @Override
    public void onViewCreated(View view) {
        super.onViewCreated(view);
        bindView();
        initData();
    }

    private void bindView() {
        koiView = (ImageView) actionText.findViewById(R.id.fx_fast_gift_action_koi);
        koiView.setVisibility(View.GONE);
        koiView.setOnClickListener(this);
    }

    private void initData() {
        if (GlobalUser.isLogin()) {
            // A logged-out user keeps the previous needNotify value; onLoginChanged reloads it
            // after login.
            needNotify = (boolean) SpUtils.get(getContext(), "need_notify" + GlobalUser.getUserId(), Boolean.TRUE);
        }
        // When the tip can't apply, the base gets state 1 here; otherwise visibility waits for
        // KoiLimitInfoLoadFinishEvent.
        if (!canShowTip()) {
            setPendantState(1);
        }
    }

    private boolean canShowTip() {
        return GlobalUser.isLogin() && !isSpecialRoom() && !isSentToday();
    }

    @Override
    public boolean canShow() {
        // Fails while first charge is still available in the shared PendantStateHelper, which
        // FirstChargeBagDelegate's canShow requires, so at most one of the two gift pendants
        // passes its own check at a time.
        return super.canShow() && !pendantStateHelper.isFirstChargeAvailable() && LiveSwitchConfig.isNotInLive();
    }

    @Override
    public void onLoginChanged(boolean isLogin) {
        AppLog.debug("pendant_refactor", "KoiDelegate: onLoginChanged: ");
        if (isLogin) {
            AppLog.debug("pendant_refactor", "KoiDelegate: onLoginChanged: 1");
            needNotify = (boolean) SpUtils.get(getContext(), "need_notify" + GlobalUser.getUserId(), Boolean.TRUE);
        }
    }

    @Override
    protected void update(boolean visiable) {
        if (visiable) {
            // The change guard limits the show statistic to one report per transition to visible.
            if (koiView.getVisibility() != View.VISIBLE) {
                AppLog.debug("pendant_refactor", "KoiDelegate: update: 显示锦鲤挂件");
                koiView.setVisibility(View.VISIBLE);
                FortuneStatistics.reportQuickSendGiftBtnShowOnce(getContext());
            }
        } else {
            if (koiView.getVisibility() == View.VISIBLE) {
                AppLog.debug("pendant_refactor", "KoiDelegate: update: 隐藏锦鲤挂件");
                koiView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onHide() {
        // Resets the checkbox to the user's last choice and drops the gift id, so a later tap only
        // hides the pendant until a new load event sets an id.
        if (tipCheckBox != null) {
            tipCheckBox.setChecked(checkedByDefault);
        }
        giftIndex = 0;
        koiView.setVisibility(View.GONE);
    }

    @Override
    public void onRelease() {
        super.onRelease();
        // Dismisses an open confirmation so it can't outlive the room.
        if (tipDialog != null && tipDialog.isShowing()) {
            tipDialog.dismiss();
        }
        giftIndex = 0;
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        if (viewId == R.id.fx_fast_gift_action_koi) {
            // Example: after a send posted at elapsed 10000 ms, taps are ignored until the clock
            // passes 15000 ms. Before any send lastClickTime is 0, so the first tap passes.
            if (SystemClock.elapsedRealtime() - lastClickTime > 5000) {
                onKoiClick();
            }
        }
    }

    private void onKoiClick() {
        // 送锦鲤
        if (GlobalUser.isLogin()) {
            // If the config layer intercepts gifting with the error text, nothing else happens.
            if (ConstantConfig.getInstance().isIntercepted(getContext(), getResources().getString(R.string.fx_error_gift))) {
                return;
            }
            // No gift id means there is nothing to send, so the pendant is hidden instead.
            if (giftIndex <= 0) {
                setPendantVisible(false);
                return;
            }
            if (needNotify) {
                showTipDialog();
            } else {
                sendGift();
            }
        } else {
            // A logged-out tap opens the login dialog with entrance 4 instead.
            AppFacade.startLoginDialogWithEntrance(getContext(), 4);
        }
    }

    private void showTipDialog() {
        // The show-tip statistic key differs between mobile rooms and other room types.
        if (LiveRoomInOneStaticCache.getLiveRoomType() == LiveRoomType.MOBILE) {
            StatisticsEvents.onEvent(getContext(), FAStatisticsKey.fx_mobile_live_room_fast_btn_show_tip.getKey());
        } else {
            StatisticsEvents.onEvent(getContext(), FAStatisticsKey.fx_live_room_show_quicksendgift_tips.getKey());
        }
        // Built once and reused; later calls reset the checkbox to the saved default and show the
        // dialog again.
        if (tipDialog == null) {
            View dialogContainerView = LayoutInflater.from(getContext()).inflate(R.layout.fx_confirm_dialog_view_notify_tips, null, false);
            tipDialog = DialogUtils3.createConfirmDialog(getContext(), dialogContainerView, R.id.fx_dialog_btn, R.id.fx_dialog_btn_line, new DialogUtils.DialogClickListener() {
                @Override
                public void onOKClick(DialogInterface dialog) {
                    dialog.dismiss();
                    // Checked means do not ask again; the new value is saved only after sendGift
                    // has been called.
                    needNotify = !tipCheckBox.isChecked();
                    checkedByDefault = tipCheckBox.isChecked();
                    sendGift();
                    SpUtils.put(getContext(), "need_notify" + GlobalUser.getUserId(), needNotify);
                }

                @Override
                public void onCancelClick(DialogInterface dialog) {
                    dialog.dismiss();
                }
            });
            if (tipDialog != null) {
                tipDialog.setCanceledOnTouchOutside(false);
            }
        } else {
            tipCheckBox.setChecked(checkedByDefault);
            tipDialog.show();
        }
        // The contents are refilled on every call so they match the current giftIndex; if the gift
        // is missing from the cache, the dialog keeps its previous contents.
        ImageView giftImage = (ImageView) tipDialog.findViewById(R.id.fx_tips_gift_image);
        TextView giftCount = (TextView) tipDialog.findViewById(R.id.fx_tips_gift_count);
        TextView giftTotalPrice = (TextView) tipDialog.findViewById(R.id.fx_tips_gift_price);
        tipCheckBox = (CheckBox) tipDialog.findViewById(R.id.fx_check_box);
        GiftListInfo.GiftList giftById = giftListManager.getGiftById(giftIndex);
        if (giftById == null) {
            return;
        }
        // A "{size}" placeholder in the image URL becomes 64 and is written back into the returned
        // gift object's field, so later reads of that object, including the recharge bundle, see
        // the sized URL.
        if (giftById.imageTrans != null && giftById.imageTrans.contains("{size}")) {
            giftById.imageTrans = giftById.imageTrans.replace("{size}", String.valueOf(64));
        }
        ImageLoader.with(getContext()).load(giftById.imageTrans).into(giftImage);
        // Quantity is fixed at one; for a price of 100 the dialog shows "x1" and "100".
        int sendNum = 1;
        giftCount.setText("x" + sendNum);
        giftTotalPrice.setText(giftById.price * sendNum + "");
    }

    private void sendGift() {
        AppLog.debug("seal", "点击赠送锦鲤： " + giftIndex);
        // 先判断余额再送锦鲤
        GiftListInfo.GiftList giftById = giftListManager.getGiftById(giftIndex);
        if (giftById != null) {
            // Compares one gift's price with the coin balance; a balance equal to the price is
            // enough to send.
            if (giftById.price > GlobalUser.getCoin()) {
                // 金币数不足，发起充值
                Bundle bundle = new Bundle();
                bundle.putInt("GIF_ID", giftIndex);
                int sendNum = 1;
                bundle.putInt("GIF_NUM", sendNum);
                // The price is widened to long before multiplying, so the target coin count can't
                // overflow int.
                bundle.putLong("RECHARGE_TARGET_COIN", (long) giftById.price * sendNum);
                bundle.putInt("RECHARGE_GIFT_PRICE", giftById.price);
                bundle.putString("RECHARGE_GIFT_NAME", giftById.name);
                bundle.putString("RECHARGE_GIFT_IMAGE", giftById.imageTrans);
                DorvatiaRouter.startRechargeForGift(getActivity(), bundle);
            } else {
                lastClickTime = SystemClock.elapsedRealtime();
                // Builds a quantity-1 send with the album, PK and music-PK flags copied from the
                // cached gift, then sets rankNum 2 and hourRank 8 on the event.
                FastGiftInfo giftInfo = new FastGiftInfo(giftById.id, giftById.price, false, giftById.imageTrans);
                giftInfo.isAlbum = giftById.isAlbum == 1;
                giftInfo.isPk = giftById.isPk == 1;
                giftInfo.isMusicPkGift = giftById.isMusicPkGift();
                StarGiftEvent event = new StarGiftEvent(null, giftInfo, 1, false, GlobalUser.getUserId());
                event.rankNum = 2;
                event.hourRank = 8;
                EventBus2.getDefault().post(event);
            }
        } else {
            // The gift is no longer in the cache, so the pendant is hidden rather than sending.
            setPendantVisible(false);
        }
    }

    public void onEventMainThread(GiftSendResultEvent event) {
        if (event == null) {
            return;
        }
        // Only a result carrying a gift counts. It marks today as sent, which makes canShowTip
        // false until the next local day.
        if (event.gift != null) {
            saveSendGiftTime();
            setPendantVisible(false);
        }
    }

    public void onEventMainThread(DismissEvent event) {
        if (event == null) {
            return;
        }
        // A dismissal turns off the confirmation for the logged-in user and persists that choice.
        if (GlobalUser.isLogin()) {
            needNotify = false;
            SpUtils.put(getContext(), "need_notify" + GlobalUser.getUserId(), needNotify);
        }
    }

    public void onEventMainThread(KoiLimitInfoLoadFinishEvent event) {
        // Reset first, so any condition that fails below leaves no gift id and the pendant hidden.
        giftIndex = 0;
        if (canShowTip()) {
            if (event != null && event.showFastKoiGift) {
                // The id must be positive and present in the gift cache; otherwise giftIndex stays
                // 0.
                if (event.koiGiftId > 0 && giftListManager.getGiftById(event.koiGiftId) != null) {
                    giftIndex = event.koiGiftId;
                }
            }
        }
        if (giftIndex > 0 && giftListManager != null && giftListManager.getGiftById(giftIndex) != null) {
            setPendantVisible(true);
        } else {
            setPendantVisible(false);
        }
    }

    public void onEventMainThread(RechargeEvent event) {
        if (event != null) {
            // The event's amount is used as the gift id to look up. If a gift matches, the same
            // single-gift StarGiftEvent as sendGift is posted, with no balance check.
            GiftListInfo.GiftList giftById = giftListManager.getGiftById(event.amount);
            if (giftById != null) {
                FastGiftInfo giftInfo = new FastGiftInfo(giftById.id, giftById.price, false, giftById.imageTrans);
                giftInfo.isAlbum = giftById.isAlbum == 1;
                giftInfo.isPk = giftById.isPk == 1;
                giftInfo.isMusicPkGift = giftById.isMusicPkGift();
                StarGiftEvent starGiftEvent = new StarGiftEvent(null, giftInfo, 1, false, GlobalUser.getUserId());
                starGiftEvent.rankNum = 2;
                starGiftEvent.hourRank = 8;
                EventBus2.getDefault().post(starGiftEvent);
            }
        }
    }

    private boolean isSentToday() {
        // Preferences are read only while the cached value is 0; after a send, or once a nonzero
        // value has been loaded, the in-memory value is used.
        if (sendGiftFlagTime == 0) {
            sendGiftFlagTime = loadSendGiftTime();
        }
        // Compared by equality with today's midnight, so a timestamp from any earlier day, or 0,
        // means not sent today.
        return sendGiftFlagTime == todayStartMillis();
    }

    private long loadSendGiftTime() {
        return (long) SpUtils.get(DorvatiaRouter.getApplication(), "SEND_GIFT_FLAG_TIME", 0L);
    }

    /**
     * Local midnight of the current day in the default time zone; at 15:42:10.123 it returns that
     * day's 00:00:00.000.
     */
    private static long todayStartMillis() {
        Calendar cal = Calendar.getInstance();
        cal.setTime(new Date());
        cal.set(Calendar.MILLISECOND, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.HOUR_OF_DAY, 0);
        return cal.getTimeInMillis();
    }

    private boolean isSpecialRoom() {
        return LiveRoomInOneStaticCache.isLimitedRoom()
                || LiveRoomInOneStaticCache.isSpecialLiveMode()
                || LiveRoomInOneStaticCache.isRestrictedRoom();
    }

    private void saveSendGiftTime() {
        // Stores midnight rather than the send time, so isSentToday can compare by equality.
        sendGiftFlagTime = todayStartMillis();
        SpUtils.put(DorvatiaRouter.getApplication(), "SEND_GIFT_FLAG_TIME", sendGiftFlagTime);
    }

    @Override
    protected View getPendantView() {
        return actionText;
    }

    @Override
    protected int getPendantType() {
        return 103;
    }
}
