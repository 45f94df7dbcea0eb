/*
 * Fetches an SVIP rose packet and shows it in a dialog where the user can either claim the gift or
 * claim it and send it straight into the room. queryPacket passes several gates, requests the
 * packet, stores a valid result in svipPacket, starts the cold time and calls showPopup. The get
 * and give buttons both call obtainPacket: a plain claim posts a GiftSendEvent and closes the
 * dialog, while claim-and-send loads the gift list, finds the claimed gift's entry and sends it
 * with SendGiftProtocol and GiftSendCallback. The loading dialog opens when the claim request
 * starts and is dismissed on the end paths of these callbacks, except where the activity has
 * become unavailable.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.ui;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader;
import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant;
import com.zaltatro.dorvatia.allinone.common.viewer.EventBus2;
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.common.statistics.FAStatisticsKey;
import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.common.utils.FxToast;
import com.zaltatro.dorvatia.allinone.common.utils.ImageUrlUtils;
import com.zaltatro.dorvatia.allinone.common.utils.LoadingDialogBuilder;
import com.zaltatro.dorvatia.allinone.network.BaseStringCallback;
import com.zaltatro.dorvatia.allinone.network.ObjectCallback;
import com.zaltatro.dorvatia.allinone.resource.R;
import com.zaltatro.dorvatia.allinone.sdk.main.live.event.GiftSendEvent;
import com.zaltatro.dorvatia.allinone.sdk.main.live.event.GiftTarget;
import com.zaltatro.dorvatia.allinone.watch.common.protocol.liveroom.ObtainSVipPacketProtocol;
import com.zaltatro.dorvatia.allinone.watch.common.protocol.liveroom.QuerySVipPacketProtocol;
import com.zaltatro.dorvatia.allinone.watch.liveroom.entity.GiftListInfo;
import com.zaltatro.dorvatia.allinone.watch.liveroom.hepler.BatchRecommendHelper;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.entity.ObtainSVipPacketEntity;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.entity.QuerySVipPacketEntity;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.helper.SVipPacketTimer;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.LiveRoomHost;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.dialog.DialogMediaDelegate;

import java.util.List;

/**
 * SVIP玫瑰红包弹窗。
 */
public class RosePacketPopup extends DialogMediaDelegate implements View.OnClickListener {

    /**
     * These views are created once, the first time showPopup builds the dialog, and are reused by
     * later calls.
     */
    private View contentView;
    private ImageView coverImage;
    private TextView descText;
    /**
     * Set only in handlePacket after passing isValidPacket; showPopup and obtainPacket both read
     * it.
     */
    private QuerySVipPacketEntity svipPacket;
    private Dialog loadingDialog;

    public RosePacketPopup(Activity activity, LiveRoomHost liveRoomHost) {
        super(activity, liveRoomHost);
    }

    /**
     * Returns null because showPopup builds its own content and passes it to buildViewDialog.
     */
    @Override
    protected View getContentView() {
        return null;
    }

    @Override
    protected boolean isExclusiveDialog() {
        return true;
    }

    public void showPopup() {
        if (!isValidPacket(svipPacket)) {
            return;
        }

        // No popup is shown while getAudioAutoSpeed returns true, even for a valid packet.
        if (LiveRoomInOneStaticCache.getAudioAutoSpeed()) {
            return;
        }

        // The dialog is built on the first call only: 275 by 342.5 dp, converted to px and
        // centered, with the three button listeners set once.
        if (dialog == null) {
            int popupWidth = DisplayUtils.dip2px(activity, 275.0f);
            int popupHeight = DisplayUtils.dip2px(activity, 342.5f);
            contentView = LayoutInflater.from(activity).inflate(R.layout.svip_rose_packet_dialog, null);
            dialog = buildViewDialog(contentView, popupWidth, popupHeight, Gravity.CENTER, true, true, R.style.popup_dialog);

            contentView.findViewById(R.id.rose_get_button).setOnClickListener(this);
            contentView.findViewById(R.id.rose_give_button).setOnClickListener(this);
            contentView.findViewById(R.id.rose_close_button).setOnClickListener(this);

            coverImage = contentView.findViewById(R.id.rose_cover_image);
            descText = contentView.findViewById(R.id.rose_desc_text);
        }

        // The cover and text are refreshed on every call so a newer packet replaces the old
        // content; an empty desc leaves whatever text was there before.
        ImageLoader.with2(getActivity7())
                .load(ImageUrlUtils.getImageUrl(svipPacket.picture))
                .placeholder(R.drawable.rose_cover_placeholder)
                .into(coverImage);
        if (!TextUtils.isEmpty(svipPacket.desc)) {
            descText.setText(svipPacket.desc);
        }

        StatisticsEvents.onEvent(activity, FAStatisticsKey.fx_kgsvip_rose_popup_show.getKey());
        dialog.show();
    }

    public void queryPacket() {
        // Each gate returns before any request is made; the cold-time check stops a new query
        // until the timer started in handlePacket runs out.
        if (!FAConstant.isSVipRosePacketEnabled()) {
            return;
        }
        if (LiveRoomInOneStaticCache.isRestrictedRoom()) {
            return;
        }
        if (!GlobalUser.isLoggedIn()) {
            return;
        }
        if (LiveRoomInOneStaticCache.isPopupBlocked()) {
            return;
        }
        if (SVipPacketTimer.getInstance().isInColdTime()) {
            return;
        }
        QuerySVipPacketProtocol protocol = new QuerySVipPacketProtocol(activity);
        protocol.request(new ObjectCallback() {
            @Override
            public void onSuccess(BaseEntity result1) {
                handlePacket((QuerySVipPacketEntity) result1);
            }

            // Invalid results are dropped and the previous svipPacket is kept; the cold time
            // starts before showPopup, so it runs even when showPopup then returns early.
            public void handlePacket(QuerySVipPacketEntity result) {
                if (isActivityUnavailable()) {
                    return;
                }
                if (isValidPacket(result)) {
                    svipPacket = result;
                    SVipPacketTimer.getInstance().startColdTime(result.coldTime);
                    showPopup();
                }
            }

            // Query failures show nothing and leave the state as it was.
            @Override
            public void onFail(Integer errorCode, String message) {
                // 静默失败
            }

            @Override
            public void onNetworkError() {
                // 静默失败
            }
        });
    }

    private boolean isValidPacket(QuerySVipPacketEntity entity) {
        // A packet counts as valid only when it is present and its packetId is above zero, so 0 or
        // a negative id is rejected.
        return entity != null && entity.packetId > 0;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.rose_close_button) {
            // 关闭
            hidePanel();
        } else if (id == R.id.rose_get_button) {
            // 直接领取
            StatisticsEvents.onEvent(activity, FAStatisticsKey.fx_kgsvip_rose_get_click.getKey());
            // The get button passes true, a plain claim; the give button passes false, claim and
            // send.
            obtainPacket(true);
        } else if (id == R.id.rose_give_button) {
            // 领取并赠送
            StatisticsEvents.onEvent(activity, FAStatisticsKey.fx_kgsvip_rose_giving_click.getKey());
            obtainPacket(false);
        }
    }

    /**
     * @param isDelay true=直接领取, false=领取并赠送
     */
    private void obtainPacket(final boolean isDelay) {
        if (!isValidPacket(svipPacket)) {
            return;
        }
        // The loading dialog is shown before the request, and each branch below decides when to
        // dismiss it.
        showLoading();
        ObtainSVipPacketProtocol protocol = new ObtainSVipPacketProtocol(activity);
        protocol.request(svipPacket.packetId, new ObjectCallback() {
            @Override
            public void onSuccess(BaseEntity result) {
                handleObtain((ObtainSVipPacketEntity) result);
            }

            public void handleObtain(ObtainSVipPacketEntity result) {
                if (isActivityUnavailable()) {
                    return;
                }
                // A missing result, or a gift id or count of zero or less, shows a toast and
                // dismisses loading but leaves the popup open.
                if (result == null || result.giftId <= 0 || result.giftNum <= 0) {
                    FxToast.a(activity, "礼物领取失败");
                    hideLoading();
                    return;
                }
                // For a plain claim, the server's tips are shown if present, a GiftSendEvent
                // carrying the gift id is posted with needRefresh set, and the popup is closed
                // only if it is still open, since it may already have been dismissed.
                if (isDelay) {
                    // 直接领取 → Toast 提示后关闭弹窗
                    String toastMsg = TextUtils.isEmpty(result.tips) ? "礼物领取成功" : result.tips;
                    FxToast.a(activity, toastMsg);
                    GiftSendEvent giftEvent = new GiftSendEvent();
                    giftEvent.needRefresh = true;
                    giftEvent.eventType = result.giftId;
                    EventBus2.getDefault().post(giftEvent);
                    hideLoading();
                    if (isPanelOpen()) {
                        hidePanel();
                    }
                } else {
                    // 领取并赠送 → 走送礼逻辑
                    sendGift(result.giftId, result.giftNum, LiveRoomInOneStaticCache.getRoomId3());
                }
            }

            @Override
            public void onNetworkError() {
                if (isActivityUnavailable()) {
                    return;
                }
                // Network and server failures show a toast and dismiss loading but keep the popup
                // open, so the user can press a button again.
                FxToast.a(activity, "网络错误");
                hideLoading();
            }

            @Override
            public void onFail(Integer errorCode, String message) {
                if (isActivityUnavailable()) {
                    return;
                }
                FxToast.a(activity, TextUtils.isEmpty(message) ? "礼物领取失败" : message);
                hideLoading();
            }
        });
    }

    private void sendGift(final int giftId, final int giftNum, final long roomId) {
        com.zaltatro.dorvatia.allinone.watch.common.protocol.liveroom.GiftListProtocol giftListProtocol =
                new com.zaltatro.dorvatia.allinone.watch.common.protocol.liveroom.GiftListProtocol(activity);
        // Loads the gift list so the claimed gift id can be matched to an entry; that entry's
        // itemId, not the claimed id, is what is sent.
        giftListProtocol.request(1, false, LiveRoomInOneStaticCache.getRoomId3(), LiveRoomInOneStaticCache.getKugouId2(),
                new com.zaltatro.dorvatia.allinone.watch.common.protocol.liveroom.GiftListProtocol.Callback<GiftListInfo.GiftList>() {
                    @Override
                    public void onSuccess(List<GiftListInfo.GiftList> result) {
                        if (isActivityUnavailable()) {
                            return;
                        }
                        if (result == null || result.isEmpty()) {
                            showToastAndClose("网络波动，礼物稍后会发到仓库");
                            return;
                        }
                        // -1 marks "not found"; the loop stops at the first entry whose id
                        // matches.
                        int targetGiftId = -1;
                        GiftListInfo.GiftList targetGift = null;
                        for (GiftListInfo.GiftList gift : result) {
                            if (giftId == gift.id) {
                                targetGiftId = gift.itemId;
                                targetGift = gift;
                                break;
                            }
                        }
                        // A missing entry or too few in stock closes the popup; for example,
                        // giftNum 3 against a listed num of 2 takes this branch.
                        if (-1 == targetGiftId || targetGift == null || targetGift.num < giftNum) {
                            showToastAndClose("网络波动，礼物稍后会发到仓库");
                            return;
                        }
                        // The callback carries the entry and count so that success can display the
                        // sent gift in the room.
                        GiftSendCallback sendGiftCallback = new GiftSendCallback();
                        sendGiftCallback.giftItem = targetGift;
                        sendGiftCallback.count = giftNum;
                        // Sending needs a positive user id and room id; the room id is then cast
                        // to int for the request.
                        if (LiveRoomInOneStaticCache.getUserId() > 0 && roomId > 0) {
                            com.zaltatro.dorvatia.allinone.watch.common.protocol.user.SendGiftProtocol sendGiftProtocol =
                                    new com.zaltatro.dorvatia.allinone.watch.common.protocol.user.SendGiftProtocol(activity);
                            // The obtained gift lies in the user's storage, so it is sent as not
                            // bought (isBuy 0).
                            sendGiftProtocol.sendGift(LiveRoomInOneStaticCache.getUserId(), targetGiftId, giftNum,
                                    (int) roomId, "", 0, 0,
                                    com.zaltatro.dorvatia.allinone.watch.mobilelive.user.helper.LiveRoomStateHelper.getRealRoomId(),
                                    false, 0, sendGiftCallback);
                        } else {
                            showToastAndClose("赠送失败，礼物发放到仓库了");
                        }
                    }

                    @Override
                    public void onNetworkError() {
                        if (isActivityUnavailable()) {
                            return;
                        }
                        showToastAndClose("网络波动，礼物稍后会发到仓库");
                    }

                    @Override
                    public void onFail(Integer errorCode, String message) {
                        if (isActivityUnavailable()) {
                            return;
                        }
                        showToastAndClose("网络波动，礼物稍后会发到仓库");
                    }
                });
    }

    /**
     * Shows the toast, then dismisses loading, then closes the popup; the claim-and-send failure
     * paths in sendGift go through here.
     */
    private void showToastAndClose(final String message) {
        FxToast.a(activity, message);
        hideLoading();
        hidePanel();
    }

    /**
     * The dialog is built on the first call and shown on every call. It can be cancelled by
     * back or an outside touch while a request is pending.
     */
    private void showLoading() {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialogBuilder(getActivity7(), 0)
                    .setCancelable(true).setCanceledOnTouchOutside(true).build();
        }
        loadingDialog.show();
    }

    private void hideLoading() {
        // Does nothing if the loading dialog was never built or is already dismissed, so it can be
        // called from any path.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void destroy() {
        // Dismisses a loading dialog still showing when the delegate is torn down in the middle of
        // a request.
        super.destroy();
        hideLoading();
    }

    @Override
    public void onDestroy2() {
    }

    /**
     * giftItem and count must be set before this is passed to the send. Success shows the sent
     * gift in the room; failure tells the user the gift went to storage.
     */
    class GiftSendCallback extends BaseStringCallback {
        public GiftListInfo.GiftList giftItem = null;
        public int count;

        @Override
        public void onSuccess(String result) {
            if (isActivityUnavailable()) {
                return;
            }
            // The target is built from the current room's cached user details.
            GiftTarget giftTarget = new GiftTarget(LiveRoomInOneStaticCache.getUserId(),
                    LiveRoomInOneStaticCache.getKugouId2(), LiveRoomInOneStaticCache.getNickName(),
                    LiveRoomInOneStaticCache.getLuckyGiftTitleBg());
            // The gift is shown in the room only when giftItem was set; sendGift always sets it
            // before sending.
            if (giftItem != null) {
                BatchRecommendHelper.sendGift(giftTarget, giftItem, count, LiveRoomInOneStaticCache.getRoomId3(), 0);
            }
            hideLoading();
            // On success the popup is closed only if still open; the failure paths below close it
            // without checking.
            if (isPanelOpen()) {
                hidePanel();
            }
        }

        @Override
        public void onNetworkError() {
            if (isActivityUnavailable()) {
                return;
            }
            FxToast.a(activity, "赠送失败，礼物发放到仓库了");
            hideLoading();
            hidePanel();
        }

        @Override
        public void onFail(Integer errorCode, String message) {
            if (isActivityUnavailable()) {
                return;
            }
            FxToast.a(activity, "赠送失败，礼物发放到仓库了");
            hideLoading();
            hidePanel();
        }
    }
}
