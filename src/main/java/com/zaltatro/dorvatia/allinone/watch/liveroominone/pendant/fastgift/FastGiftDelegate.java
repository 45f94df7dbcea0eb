package com.zaltatro.dorvatia.allinone.watch.liveroominone.pendant.fastgift;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.zaltatro.dorvatia.allinone.adapter.CoreProvider;
import com.zaltatro.dorvatia.allinone.b.R;
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader;
import com.zaltatro.dorvatia.allinone.common.base.AppFacade;
import com.zaltatro.dorvatia.allinone.common.base.AppLog;
import com.zaltatro.dorvatia.allinone.common.base.Delegate;
import com.zaltatro.dorvatia.allinone.common.constant.ConstantConfig;
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant;
import com.zaltatro.dorvatia.allinone.common.viewer.EventBus2;
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.common.socket.entity.SocketMessage;
import com.zaltatro.dorvatia.allinone.common.socket.listener.SocketMessageListener;
import com.zaltatro.dorvatia.allinone.common.statistics.FAStatisticsKey;
import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents;
import com.zaltatro.dorvatia.allinone.common.user.entity.UserInfoWrapper;
import com.zaltatro.dorvatia.allinone.common.utils.DialogHelper;
import com.zaltatro.dorvatia.allinone.common.utils.DialogUtils;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.common.utils.FxToast;
import com.zaltatro.dorvatia.allinone.common.utils.NumberFormatUtils;
import com.zaltatro.dorvatia.allinone.common.utils.SpUtils;
import com.zaltatro.dorvatia.allinone.watch.common.socket.manager.SocketManager;
import com.zaltatro.dorvatia.allinone.watch.giftstore.core.entity.ChanceGiftProgressEntity;
import com.zaltatro.dorvatia.allinone.watch.giftstore.core.entity.GiftIdName;
import com.zaltatro.dorvatia.allinone.watch.giftstore.core.entity.GiftUpgradeOverEntity;
import com.zaltatro.dorvatia.allinone.watch.giftstore.core.helper.ChanceGiftHelper;
import com.zaltatro.dorvatia.allinone.watch.kugoulive.fitsupport.entity.FitKlGiftGuestListEntity;
import com.zaltatro.dorvatia.allinone.watch.kugoulive.fitsupport.helper.LiveSwitchConfig;
import com.zaltatro.dorvatia.allinone.watch.liveroom.entity.GiftListInfo;
import com.zaltatro.dorvatia.allinone.watch.liveroom.hepler.FansTeamHelper;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.FastGiftInfo;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.event.GiftSendResultEvent;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.event.LiveRoomContinuousClickEvent;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.event.MallGiftLoadFinishEvent;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.event.StarGiftEvent;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.flow.WatchGiftFlow;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.giftlist.GiftStoreCache;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.helper.FastGiftTipHelper;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.helper.RoomViewAnimHelper;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.LiveRoomHost;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.pendant.AbstractPendant;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.ui.FastGiftConfirmDialog;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.ui.GoldLordGiftDialog;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.user.helper.LiveRoomStateHelper;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.FortuneStatistics;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.widget.CircleProgressBar;
import com.zaltatro.dorvatia.enterproxy.LiveRoomType;

import java.util.List;

public class FastGiftDelegate extends AbstractPendant implements View.OnClickListener, SocketMessageListener, ChanceGiftHelper.GiftStoreListener {

    private View fastGiftView;
    private TextView countText;
    private Dialog confirmDialog;
    private ImageView giftImage;
    private StarGiftEvent fastGiftEntry;

    private GiftStoreCache giftCache;
    private boolean needNotify;
    private boolean animating;
    private CheckBox notifyCheckBox;

    private CircleProgressBar progressBar;
    private TextView timerText;
    private long lastSendTime;
    private ScaleAnimation breathingAnim;
    private boolean hasStartBreathingAnim;

    private int savedVisibility = View.GONE;
    private boolean notifyChecked = true;

    private long lastPollTime = 0L;

    public FastGiftDelegate(Activity activity, LiveRoomHost host) {
        super(activity, host);
        this.giftCache = GiftStoreCache.getInstance();
        ChanceGiftHelper.getInstance().addListener(this);
    }

    @Override
    public void onRoomEntered(long deltaTime) {
        super.onRoomEntered(deltaTime);
        // Only command 300132 is subscribed, and onSocketMessage handles only that command.
        SocketManager.addListener(deltaTime, this, new int[]{300132});
    }

    @Override
    public void onCreateView(View view) {
        super.onCreateView(view);
        bindViews();
    }

    private void bindViews() {
        fastGiftView = view.findViewById(R.id.fast_gift_layout);
        fastGiftView.setVisibility(View.GONE);
        fastGiftView.setOnClickListener(this);

        countText = view.findViewById(R.id.fast_gift_num);
        giftImage = view.findViewById(R.id.fast_gift_icon);

        progressBar = view.findViewById(R.id.fast_gift_progress);
        progressBar.setMax(360);

        timerText = view.findViewById(R.id.fast_gift_countdown);
    }

    @Override
    protected void updateVisibility(boolean isVisible) {
        // The requested state is recorded before the fit-room early return, so onHiddenChanged can
        // restore it after the pendants were forced hidden.
        savedVisibility = isVisible ? View.VISIBLE : View.GONE;
        if (LiveRoomInOneStaticCache.isFitKugouLive()) {
            if (LiveRoomInOneStaticCache.shouldHidePendants()) {
                fastGiftView.setVisibility(View.GONE);
                return;
            }
        }
        if (isVisible) {
            if (fastGiftView.getVisibility() != View.VISIBLE) {
                AppLog.debug("pendant_refactor", "FastGiftDelegate: update: 显示快捷送礼挂件");
                fastGiftView.setVisibility(View.VISIBLE);
                // The fade only runs on a hidden-to-visible transition. fadeListener raises
                // animating for its duration, and onShow checks that flag so it does not request a
                // show mid-fade.
                fadeAlpha(fastGiftView, 0f, 1f, fadeListener);
            }
        } else {
            if (fastGiftView.getVisibility() == View.VISIBLE) {
                AppLog.debug("pendant_refactor", "FastGiftDelegate: update: 隐藏快捷送礼挂件");
                fastGiftView.setVisibility(View.GONE);
            }
        }
    }

    private void fadeAlpha(final View target, float startAlpha, float endAlpha, final AnimatorListenerAdapter adapter) {
        // Three keyframes with the end value repeated make the alpha reach endAlpha at the
        // midpoint of the interpolated fraction and then hold it there.
        ObjectAnimator va = ObjectAnimator.ofFloat(target, "alpha", startAlpha, endAlpha, endAlpha);// 透明度动画
        va.setDuration(300);// 动画时间
        va.setInterpolator(new AccelerateInterpolator());
        if (adapter != null) {
            va.addListener(adapter);
        }
        va.start();
    }

    @Override
    public void reset() {
        if (notifyCheckBox != null) {
            notifyCheckBox.setChecked(notifyChecked);
        }
        fastGiftView.setVisibility(View.GONE);
        savedVisibility = View.GONE;
        // After reset the button ignores taps. Only bindViews attaches the click listener again.
        fastGiftView.setOnClickListener(null);
        // Alpha is left at 0, so the next show depends on the fade in updateVisibility to become
        // visible again.
        fastGiftView.setAlpha(0f);

        countText.setText("");
        giftImage.setImageDrawable(null);
    }

    @Override
    public boolean isAvailable() {
        boolean available = super.isAvailable();
        return available && LiveSwitchConfig.isGiftButtonAllowed();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        if (LiveRoomInOneStaticCache.isFitKugouLive()) {
            if (hidden) {
                fastGiftView.setVisibility(View.GONE);
            } else {
                fastGiftView.setVisibility(savedVisibility);
            }
        }
    }

    @Override
    public void onRelease() {
        super.onRelease();
        // Dismissing the dialog stops it from outliving the room. hideCountdown also clears the
        // countdown flag on the shared ChanceGiftHelper.
        if (confirmDialog != null && confirmDialog.isShowing()) {
            confirmDialog.dismiss();
        }
        hideCountdown();
    }

    @Override
    public void onShow() {
        // Logged-out users in the Kugou app never get the button.
        if (!GlobalUser.isLoggedIn() && CoreProvider.isKugouApp()) {
            return;
        }
        if (LiveRoomInOneStaticCache.isFastGiftDisabled()) {
            return;
        }
        // The button is requested only once an entry exists and no fade is running.
        if (!animating && fastGiftView != null && fastGiftEntry != null) {
            requestShow(true, new int[]{102});
        }
    }

    @Override
    public void onHide() {
        if (fastGiftView != null) {
            setShowState(false);
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.fast_gift_layout) {

            RoomViewAnimHelper.getInstance().bounce();

            String key = "";
            if (fastGiftEntry != null && fastGiftEntry.gift != null) {
                key = String.valueOf(fastGiftEntry.gift.giftId);
            }
            // The tap is counted before the login check, so taps by logged-out users are reported
            // too. The key is empty when no gift is set.
            StatisticsEvents.onEvent(getActivity(), FAStatisticsKey.fx_click_live_room_quicksendgiftbtn.getKey(), key, "", FortuneStatistics.buildCommonParams());

            if (GlobalUser.isLoggedIn()) {
                if (ConstantConfig.getInstance().checkBlocked(getActivity(), getResources().getString(R.string.send_gift_check_tip))) {
                    return;
                }
                if (fastGiftEntry != null) {
                    if (fastGiftEntry.gift != null && giftCache != null) {
                        GiftListInfo.GiftList info;
                        if (TextUtils.isEmpty(fastGiftEntry.gift.nftId)) {
                            info = giftCache.getGiftById(fastGiftEntry.gift.giftId);
                        } else {
                            info = giftCache.getGiftByNft(fastGiftEntry.gift.giftId, fastGiftEntry.gift.nftId);
                        }
                        if (info != null) {
                            // 上锁礼物值判断
                            if (LiveRoomInOneStaticCache.isChannelRoom() && (info.guardLevelLimit >= 0 || info.lGuardLevelLimit >= 0)) {
                                FxToast.show(activity, "频道房暂不支持送特殊礼物哦", 0, 1, 0, null);
                                return;
                            }
                            // The full-guard lock is checked before the little-guard lock. A
                            // little-guard gift is accepted from either a guard or a little guard.
                            if (info.guardLevelLimit >= 0 && !LiveRoomInOneStaticCache.isGuard()) {
                                new FastGiftConfirmDialog(getActivity(), false).showDialog(getActivity(), new DialogUtils.DialogClickListener() {
                                    @Override
                                    public void onOKClick(DialogInterface dialog) {
                                        if (dialog != null) {
                                            dialog.dismiss();
                                        }
                                        sendMessage(Delegate.createMessageWithObject(205283,
                                                FansTeamHelper.GuardParams.create(false)));
                                    }

                                    @Override
                                    public void onCancelClick(DialogInterface dialog) {
                                        if (dialog != null) {
                                            dialog.dismiss();
                                        }
                                    }
                                });
                                return;
                            } else if (info.lGuardLevelLimit >= 0 && !LiveRoomInOneStaticCache.isGuard() && !LiveRoomInOneStaticCache.isLittleGuard()) {
                                new FastGiftConfirmDialog(getActivity(), true).showDialog(getActivity(), new DialogUtils.DialogClickListener() {
                                    @Override
                                    public void onOKClick(DialogInterface dialog) {
                                        if (dialog != null) {
                                            dialog.dismiss();
                                        }
                                        sendMessage(Delegate.createMessageWithObject(205283,
                                                FansTeamHelper.GuardParams.create(true)));
                                    }

                                    @Override
                                    public void onCancelClick(DialogInterface dialog) {
                                        if (dialog != null) {
                                            dialog.dismiss();
                                        }
                                    }
                                });
                                return;
                            }

                            // A user with a star-vip type but too low a level gets the level
                            // dialog. A user with no star-vip type, or no user info, gets
                            // GoldLordGiftDialog. Level 99 is shown by name rather than as a
                            // number.
                            if (info.starVipLevel > 0) {
                                UserInfoWrapper userInfo = GlobalUser.getUserInfo();
                                if (userInfo == null || userInfo.getStarvipType() == 0 || userInfo.getStarvipLevel() < info.starVipLevel) {
                                    if (userInfo != null && userInfo.getStarvipType() > 0) {
                                        DialogHelper.showSingleButtonDialog(activity, "", String.format("星钻等级需达%s以上才能赠送", info.starVipLevel == 99 ? "王者" : String.valueOf(info.starVipLevel)),
                                                "确定", new DialogUtils.DialogClickListener() {
                                                    @Override
                                                    public void onOKClick(DialogInterface dialogInterface) {
                                                        dialogInterface.dismiss();
                                                    }

                                                    @Override
                                                    public void onCancelClick(DialogInterface dialogInterface) {

                                                    }
                                                });
                                    } else {
                                        new GoldLordGiftDialog(getActivity()).show();
                                    }
                                    return;
                                }
                            }
                        }
                    }
                    // The confirmation appears only when the user has not opted out and
                    // FastGiftTipHelper still requires it. Otherwise the entry is posted straight
                    // away.
                    if (needNotify
                            && FastGiftTipHelper.needShowTip()) {
                        showTipDialog();
                    } else {
                        fastGiftEntry.rankNum = 2;
                        fastGiftEntry.hourRank = 8;
                        EventBus2.getDefault().post(fastGiftEntry);
                        if (fastGiftEntry != null && fastGiftEntry.gift != null && fastGiftEntry.gift.giftType == 1) {
                            // A chance gift (giftType 1) asks for progress at most once per
                            // request interval. The interval is in seconds and is scaled to
                            // milliseconds here, so an interval of 5 means at least 5000 ms
                            // between requests. Because lastSendTime starts at 0, the first send
                            // always asks.
                            if (System.currentTimeMillis() - lastSendTime > ChanceGiftHelper.getInstance().getRequestInterval() * 1000) {
                                ChanceGiftHelper.getInstance().requestProgress();
                                lastSendTime = System.currentTimeMillis();
                            }
                        }
                    }
                } else {
                    // With no entry yet, the default gift (id 1, count 5) is sent. If that gift is
                    // not in the cache, createDefaultEntry yields null and nothing is sent.
                    if (!FastGiftTipHelper.needShowTip()) {
                        StarGiftEvent entry = createDefaultEntry();
                        if (entry != null) {
                            entry.rankNum = 2;
                            entry.hourRank = 8;
                            EventBus2.getDefault().post(entry);
                        }
                    } else {
                        showTipDialog();
                    }
                }
            } else {
                // Logged-out users are sent to login instead of sending anything.
                AppFacade.startLogin(getActivity(), 4);
            }
        }
    }

    private void showTipDialog() {
        if (LiveRoomInOneStaticCache.getLiveRoomType() == LiveRoomType.MOBILE) {
            StatisticsEvents.onEvent(getActivity(), FAStatisticsKey.fx_mobile_live_room_fast_btn_show_tip.getKey());
        } else {
            StatisticsEvents.onEvent(getActivity(), FAStatisticsKey.fx_live_room_show_quicksendgift_tips.getKey());
        }
        WatchGiftFlow.reportTipShow(AppFacade.getContext());
        // The dialog is built once and reused. Later calls only restore the checkbox to its last
        // saved state before showing it.
        if (confirmDialog == null) {
            @SuppressLint("InflateParams") View tipView = LayoutInflater.from(getActivity()).inflate(R.layout.fast_gift_tip_dialog, null, false);
            confirmDialog = DialogHelper.createCustomDialog(getActivity(), tipView, R.id.dialog_ok_btn, R.id.dialog_cancel_btn, new DialogUtils.DialogClickListener() {
                @Override
                public void onOKClick(DialogInterface dialog) {
                    // The OK handler reads notifyCheckBox, which is assigned further down in this
                    // method. That works because the click can only arrive after the method has
                    // returned.
                    dialog.dismiss();
                    WatchGiftFlow.reportTipClick(AppFacade.getContext(), "send");
                    // a checked box means "do not remind again"
                    needNotify = !notifyCheckBox.isChecked();
                    notifyChecked = notifyCheckBox.isChecked();
                    // Fills in a default entry when none exists, so confirming from an empty
                    // button still sends gift id 1.
                    if (fastGiftEntry == null) {
                        fastGiftEntry = createDefaultEntry();
                    }
                    if (fastGiftEntry == null) {
                        return;
                    }
                    if (fastGiftEntry.gift == null) {
                        return;
                    }
                    if (fastGiftEntry.gift.album) {
                        saveEntry("fx_live_room_special_fast_gift" + GlobalUser.getKugouId(), fastGiftEntry);
                    } else if (!(fastGiftEntry.gift.pk && fastGiftEntry.gift.musicPk)) {
                        // Both keys are cleared before the normal entry is written.
                        // restoreCachedEntry reads the special key first, so an older special
                        // entry would otherwise still win after a restart.
                        removeEntry("fx_live_room_special_fast_gift" + GlobalUser.getKugouId());
                        removeEntry("fx_live_room_normal_fast_gift" + GlobalUser.getKugouId());
                        saveEntry("fx_live_room_normal_fast_gift" + GlobalUser.getKugouId(), fastGiftEntry);
                    }
                    fastGiftEntry.rankNum = 2;
                    fastGiftEntry.hourRank = 8;
                    EventBus2.getDefault().post(fastGiftEntry);
                    if (fastGiftEntry != null && fastGiftEntry.gift != null && fastGiftEntry.gift.giftType == 1) {
                        // Applies the same progress throttle as a direct send, so confirming
                        // through the dialog starts the shared interval again.
                        if (System.currentTimeMillis() - lastSendTime > ChanceGiftHelper.getInstance().getRequestInterval() * 1000) {
                            ChanceGiftHelper.getInstance().requestProgress();
                            lastSendTime = System.currentTimeMillis();
                        }
                    }
                    // The opt-out is stored per Kugou id and read back with a default of true at
                    // gift-load and login change.
                    SpUtils.put(getActivity(), "need_notify" + GlobalUser.getKugouId(), needNotify);
                }

                @Override
                public void onCancelClick(DialogInterface dialog) {
                    dialog.dismiss();
                    WatchGiftFlow.reportTipClick(AppFacade.getContext(), "no");
                }
            });
            if (confirmDialog != null) {
                confirmDialog.setCanceledOnTouchOutside(false);
            }
        } else {
            notifyCheckBox.setChecked(notifyChecked);
            confirmDialog.show();
        }


        ImageView iconView = confirmDialog.findViewById(R.id.tip_gift_icon);
        TextView countView = confirmDialog.findViewById(R.id.tip_gift_num);
        TextView priceView = confirmDialog.findViewById(R.id.tip_gift_price);
        notifyCheckBox = confirmDialog.findViewById(R.id.tip_no_notify_check);
        notifyCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WatchGiftFlow.reportTipClick(AppFacade.getContext(), "do_not_notify");
            }
        });
        if (fastGiftEntry != null && fastGiftEntry.gift != null) {
            if (fastGiftEntry.gift.imageUrl != null) {
                // The {size} placeholder is rewritten in place, so the entry keeps the resolved
                // URL from here on, including anything saved afterwards.
                if (fastGiftEntry.gift.imageUrl.contains("{size}")) {
                    fastGiftEntry.gift.imageUrl = fastGiftEntry.gift.imageUrl.replace("{size}", String.valueOf(64));
                }
            }
            ImageLoader.from(getActivity()).load(fastGiftEntry.gift.imageUrl).into(iconView);
            countView.setText("x" + fastGiftEntry.count);
            // The total is price times count cast to int, which drops any fraction. A price of 10
            // with a count of 5 shows "50".
            priceView.setText("" + (int) (fastGiftEntry.gift.price * fastGiftEntry.count));
            if (fastGiftEntry.gift.singCoin && FAConstant.isSingCoinEnabled()) {
                priceView.setTextColor(getResources().getColor(R.color.sing_coin_text));
                priceView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_sing_coin, 0, 0, 0);
            } else {
                priceView.setTextColor(getResources().getColor(R.color.coin_text));
                priceView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_coin, 0, 0, 0);
            }
        } else {
            // Without an entry, the dialog previews the default gift with the count of 5 that
            // createDefaultEntry uses.
            GiftListInfo.GiftList info = giftCache.getGiftById(1);

            if (info == null) {
                return;
            }

            if (info.imageTrans != null) {
                if (info.imageTrans.contains("{size}")) {
                    info.imageTrans = info.imageTrans.replace("{size}", String.valueOf(64));
                }
            }
            ImageLoader.from(getActivity()).load(info.imageTrans).into(iconView);
            countView.setText("x" + 5);
            priceView.setText(info.price * 5 + "");
            if (info.isSingCoinGift() && FAConstant.isSingCoinEnabled()) {
                priceView.setTextColor(getResources().getColor(R.color.sing_coin_text));
                priceView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_sing_coin, 0, 0, 0);
            } else {
                priceView.setTextColor(getResources().getColor(R.color.coin_text));
                priceView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_coin, 0, 0, 0);
            }
        }
    }

    public void onEventMainThread(final GiftSendResultEvent event) {
        // Combo sends and disabled gifts leave the button unchanged.
        if (event == null || event.hasCombo) {
            return;
        }
        FastGiftInfo giftInfo = event.gift;
        if (giftInfo != null && giftInfo.isDisabled()) {
            return;
        }
        // Events for gift 100000000, and events with a count of 10, never change the button. The
        // count shown is taken from event.time, not event.count.
        if (giftInfo != null && (giftInfo.giftId != 100000000 && event.count != 10)) {
            if (fastGiftEntry != null && fastGiftEntry.gift != null) {
                if (giftInfo.giftId == fastGiftEntry.gift.giftId && event.time == fastGiftEntry.count && giftInfo.special == fastGiftEntry.gift.special && giftInfo.hidden == fastGiftEntry.gift.hidden) {
                    // the same gift is already shown, nothing to update
                    if (giftInfo.displayType == 1) {
                        if (TextUtils.equals(giftInfo.imageUrl, fastGiftEntry.gift.imageUrl)) {
                            return;
                        }
                    } else if (TextUtils.isEmpty(giftInfo.nftId) || TextUtils.equals(giftInfo.nftId, fastGiftEntry.gift.nftId)) {
                        return;
                    }
                }
            }
            if (event.target != null) {
                // only gifts sent to the current star (or a fit guest) update the button
                boolean check = true;
                // In fit rooms, any guest in the list counts as a valid target. An empty or
                // missing guest list accepts every target, as does a null target.
                if (LiveRoomInOneStaticCache.isFitKugouLive()) {
                    List<FitKlGiftGuestListEntity.GuestListBean> list = LiveRoomInOneStaticCache.getFitGuestList();
                    if (list == null || list.isEmpty()) {
                        check = false;
                    } else {
                        for (FitKlGiftGuestListEntity.GuestListBean item : list) {
                            if (item.getUserId() == event.target.getUserId()) {
                                check = false;
                                break;
                            }
                        }
                    }
                } else if (event.target.getUserId() == LiveRoomInOneStaticCache.getUserId()) {
                    check = false;
                }
                if (check) {
                    return;
                }
            }
            if (event.gift.hidden) {
                return;
            }
            if (fastGiftEntry == null) {
                fastGiftEntry = createDefaultEntry();
            } else {
                fastGiftEntry.target = null;
                fastGiftEntry.gift = giftInfo;
                fastGiftEntry.count = event.time;
                fastGiftEntry.isFree = event.fromGuard;
                fastGiftEntry.kugouId = GlobalUser.getKugouId();
                fastGiftEntry.album = event.fromChat;
            }
            if (giftInfo.album) {
                saveEntry("fx_live_room_special_fast_gift" + GlobalUser.getKugouId(), fastGiftEntry);
            } else if (!(giftInfo.pk || giftInfo.musicPk)) {
                removeEntry("fx_live_room_special_fast_gift" + GlobalUser.getKugouId());
                removeEntry("fx_live_room_normal_fast_gift" + GlobalUser.getKugouId());
                saveEntry("fx_live_room_normal_fast_gift" + GlobalUser.getKugouId(), fastGiftEntry);
            }
            int targetGiftId = giftInfo.giftId;
            GiftListInfo.GiftList currentTargetGift;
            if (TextUtils.isEmpty(giftInfo.nftId)) {
                currentTargetGift = giftCache.getGiftById(targetGiftId);
            } else {
                currentTargetGift = giftCache.getGiftByNft(targetGiftId, giftInfo.nftId);
            }
            if (currentTargetGift != null) {
                showGiftInfo(event.time, targetGiftId, currentTargetGift.imageTrans, event.fromChat);
            }

            // The progress ring is only kept for chance gifts. Any other gift hides it and stops
            // the countdown.
            if (fastGiftEntry != null && fastGiftEntry.gift != null && fastGiftEntry.gift.giftType == 1) {
                updateProgress(ChanceGiftHelper.getInstance().getProgress());
            } else {
                hideProgress();
            }
        }
    }

    public void onEventMainThread(MallGiftLoadFinishEvent event) {
        AppLog.debug("htest", "FastGiftDelegate: onEventMainThread: MallGiftLoadFinishEvent");
        if (GlobalUser.isLoggedIn()) {
            // The user's opt-out is read here because the per-user preferences are needed once
            // gifts have loaded.
            needNotify = (boolean) SpUtils.get(getActivity(), "need_notify" + GlobalUser.getKugouId(), true);
            restoreCachedEntry();
            if (fastGiftEntry != null && fastGiftEntry.gift != null) {
                int targetGiftId = fastGiftEntry.gift.giftId;
                GiftListInfo.GiftList currentTargetGift;
                if (TextUtils.isEmpty(fastGiftEntry.gift.nftId)) {
                    currentTargetGift = giftCache.getGiftById(targetGiftId);
                } else {
                    currentTargetGift = giftCache.getGiftByNft(targetGiftId, fastGiftEntry.gift.nftId);
                }
                // If the stored gift is no longer in the cache, the button falls back to the
                // default gift id 1.
                if (currentTargetGift == null) {
                    currentTargetGift = giftCache.getGiftById(1);
                    fastGiftEntry = createDefaultEntry();
                }
                if (currentTargetGift != null) {
                    showGiftInfo(fastGiftEntry.count, currentTargetGift.id, currentTargetGift.imageTrans, fastGiftEntry.album);
                }
            } else {
                GiftListInfo.GiftList currentTargetGift = giftCache.getGiftById(1);
                if (currentTargetGift != null) {
                    fastGiftEntry = createDefaultEntry();
                    showGiftInfo(5, currentTargetGift.id, currentTargetGift.imageTrans, false);
                }
            }
        } else {
            // Logged-out users see the default gift, but no entry is created, so a tap goes
            // through the no-entry path in onClick.
            GiftListInfo.GiftList currentTargetGift = giftCache.getGiftById(1);
            if (currentTargetGift != null) {
                showGiftInfo(5, currentTargetGift.id, currentTargetGift.imageTrans, false);
            }
        }
        // The button is only requested when neither gift sending nor fast gifts are disabled for
        // the room.
        if (!LiveRoomInOneStaticCache.isSendGiftDisabled() && !LiveRoomInOneStaticCache.isFastGiftDisabled()) {
            setShowState(true);
        }
    }

    public void onEventMainThread(LiveRoomContinuousClickEvent event) {
        AppLog.debug("less_coins_gift", "LiveRoomFastGiftDelegate: onEventMainThread: LiveRoomContinuousClickEvent");
        if (event != null && GlobalUser.isLoggedIn()) {
            // A continuous-click event turns the confirmation off for good for this user, and
            // persists it.
            needNotify = false;
            SpUtils.put(getActivity(), "need_notify" + GlobalUser.getKugouId(), needNotify);
        }
    }

    @Override
    public void onResume() {
        // Entries for pk gifts are replaced by the default gift on resume.
        if (fastGiftEntry != null && fastGiftEntry.gift != null && fastGiftEntry.gift.pk) {
            GiftListInfo.GiftList currentTargetGift = giftCache.getGiftById(1);
            if (currentTargetGift != null) {
                fastGiftEntry = createDefaultEntry();
                showGiftInfo(5, currentTargetGift.id, currentTargetGift.imageTrans, false);
            }
        }
    }

    @Override
    public void onPause() {
        // Entries for music-pk gifts are replaced by the default gift on pause.
        if (fastGiftEntry != null && fastGiftEntry.gift != null && fastGiftEntry.gift.musicPk) {
            GiftListInfo.GiftList currentTargetGift = giftCache.getGiftById(1);
            if (currentTargetGift != null) {
                fastGiftEntry = createDefaultEntry();
                showGiftInfo(5, currentTargetGift.id, currentTargetGift.imageTrans, false);
            }
        }
    }

    private AnimatorListenerAdapter fadeListener = new AnimatorListenerAdapter() {

        @Override
        public void onAnimationStart(Animator animation) {
            animating = true;
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            animating = false;
        }
    };

    private void restoreCachedEntry() {
        // The special (album) entry takes precedence, and the normal entry is the fallback. A
        // special entry whose gift id is no longer in the cache is replaced by the normal one.
        // Only the id is checked here, not the nft id.
        fastGiftEntry = loadEntry(getActivity(), "fx_live_room_special_fast_gift" + GlobalUser.getKugouId(), StarGiftEvent.class);
        if (fastGiftEntry == null) {
            fastGiftEntry = loadEntry(getActivity(), "fx_live_room_normal_fast_gift" + GlobalUser.getKugouId(), StarGiftEvent.class);
        } else {
            GiftListInfo.GiftList info = giftCache.getGiftById(fastGiftEntry.gift.giftId);
            if (info == null) {
                fastGiftEntry = loadEntry(getActivity(), "fx_live_room_normal_fast_gift" + GlobalUser.getKugouId(), StarGiftEvent.class);
            }
        }
        // An entry marked invalid is dropped when special gifts are not allowed, which leaves the
        // caller to build a default.
        if (fastGiftEntry != null && !LiveRoomStateHelper.isSpecialGiftAllowed() && fastGiftEntry.gift.invalid) {
            fastGiftEntry = null;
        }
    }

    /**
     * Returns null when gift id 1 is not in the cache, and every caller has to handle that. The
     * default count is 5.
     */
    private StarGiftEvent createDefaultEntry() {
        GiftListInfo.GiftList platformGift = giftCache.getGiftById(1);
        if (platformGift != null) {
            FastGiftInfo gift = new FastGiftInfo(platformGift.id, platformGift.price, false, platformGift.imageTrans);
            gift.album = platformGift.isAlbum == 1;
            gift.pk = (platformGift.isPk == 1);
            gift.musicPk = platformGift.isMusicPkGift();
            return new StarGiftEvent(null, gift, 5, false, GlobalUser.getKugouId());
        }
        return null;
    }

    public void saveEntry(String key, Object t) {
        // A null value is ignored and leaves any existing stored value in place. Otherwise the
        // value is stored as Gson JSON.
        if (t != null) {
            Gson gson = new Gson();
            String json = gson.toJson(t);
            SpUtils.put(getActivity(), key, json);
        }
    }

    public void removeEntry(String key) {
        if (!TextUtils.isEmpty(key)) {
            SpUtils.remove(getActivity(), key);
        }
    }

    public void showGiftInfo(long count, int giftId, String url, boolean special) {
        if (url != null && url.contains("{size}")) {
            url = url.replace("{size}", String.valueOf(64));
        }
        // The count is narrowed to int before formatting.
        countText.setText("×" + NumberFormatUtils.format((int) count));
        ImageLoader.from(getActivity()).load(url).into(giftImage);

        // The gift id is kept as the view tag, so a later GiftIdName event only replaces the icon
        // when it names the gift currently shown.
        giftImage.setTag(giftId);
    }

    public void onEventMainThread(GiftIdName giftIdName) {
        // The name field is loaded as an image URL. The socket handler passes mobileImage in it.
        if (giftIdName.id > 0 && !TextUtils.isEmpty(giftIdName.name)) {
            if (giftImage.getTag() instanceof Integer) {
                int id = (int) giftImage.getTag();
                if (giftIdName.id == id) {
                    ImageLoader.from(getActivity()).load(giftIdName.name).into(giftImage);
                }
            }
        }
    }

    public static <T> T loadEntry(Context context, String key, Class<T> classOfT) {
        T t;
        try {
            Gson gson = new Gson();
            String jsonString = (String) SpUtils.get(context, key, "");
            // A missing key reads back as "", and Gson returns null for empty input, so "nothing
            // stored" and "unparseable" both come back as null.
            t = gson.fromJson(jsonString, classOfT);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return t;
    }

    @Override
    public void onLoginChanged(boolean userChanged) {
        AppLog.debug("pendant_refactor", "FastGiftDelegate: onLoginChanged: ");
        // Only a real user change reloads the opt-out and the stored entry, because both are keyed
        // by Kugou id.
        if (userChanged) {
            needNotify = (boolean) SpUtils.get(getActivity(), "need_notify" + GlobalUser.getKugouId(), true);
            restoreCachedEntry();
            if (fastGiftEntry == null) {
                GiftListInfo.GiftList currentTargetGift = giftCache.getGiftById(1);
                if (currentTargetGift != null) {
                    fastGiftEntry = createDefaultEntry();
                    showGiftInfo(5, currentTargetGift.id, currentTargetGift.imageTrans, false);
                }
            } else {
                GiftListInfo.GiftList currentTargetGift = null;
                if (fastGiftEntry.gift != null) {
                    int targetGiftId = fastGiftEntry.gift.giftId;
                    if (TextUtils.isEmpty(fastGiftEntry.gift.nftId)) {
                        currentTargetGift = giftCache.getGiftById(targetGiftId);
                    } else {
                        currentTargetGift = giftCache.getGiftByNft(targetGiftId, fastGiftEntry.gift.nftId);
                    }
                }
                // Falls back to the default gift when the restored gift is absent from the cache
                // or has no gift data.
                if (currentTargetGift == null) {
                    currentTargetGift = giftCache.getGiftById(1);
                    fastGiftEntry = createDefaultEntry();
                }
                if (currentTargetGift != null) {
                    showGiftInfo(fastGiftEntry.count, currentTargetGift.id, currentTargetGift.imageTrans, fastGiftEntry.album);
                }
            }
            setLoginState(2);
        } else {
            setLoginState(1);
        }
    }

    @Override
    protected View getContentView() {
        return view;
    }

    private void hideProgress() {
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }
        if (timerText != null) {
            timerText.setVisibility(View.GONE);
            // The countdown is only stopped when the timer view exists, so the helper's showing
            // flag stays set without it.
            hideCountdown();
        }
    }

    private void showCountdown() {
        // The shared helper is told the countdown is showing on every call. The breathing
        // animation itself starts only once, until hideCountdown clears hasStartBreathingAnim.
        ChanceGiftHelper.getInstance().setCountdownShowing(true);

        if (hasStartBreathingAnim) {
            return;
        }

        if (breathingAnim == null) {
            breathingAnim = new ScaleAnimation(1f, 1.2f, 1f, 1.2f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            breathingAnim.setDuration(1000);
            breathingAnim.setRepeatMode(Animation.REVERSE);
            breathingAnim.setRepeatCount(Animation.INFINITE);
        }
        if (timerText != null) {
            // Cancelling and clearing first keeps a second animation from stacking on the timer.
            breathingAnim.cancel();
            timerText.clearAnimation();
            timerText.startAnimation(breathingAnim);
            timerText.setTag(true);
            hasStartBreathingAnim = true;
        }
        if (countText != null) {
            RelativeLayout.LayoutParams countParm = (RelativeLayout.LayoutParams) countText.getLayoutParams();
            // The count text moves up to 12dp while the countdown shows, and hideCountdown puts it
            // back to 8dp.
            countParm.bottomMargin = DisplayUtils.dip2px(getContext(), 12f);
            countText.setLayoutParams(countParm);
        }
    }

    private void hideCountdown() {
        ChanceGiftHelper.getInstance().setCountdownShowing(false);

        hasStartBreathingAnim = false;
        if (breathingAnim != null) {
            breathingAnim.cancel();
        }
        if (timerText != null) {
            timerText.clearAnimation();
            timerText.setTag(false);
        }
        if (countText != null) {
            RelativeLayout.LayoutParams countParm = (RelativeLayout.LayoutParams) countText.getLayoutParams();
            countParm.bottomMargin = DisplayUtils.dip2px(getContext(), 8f);
            countText.setLayoutParams(countParm);
        }
    }

    private void updateProgress(ChanceGiftProgressEntity entity) {
        if (fastGiftEntry != null && entity != null && fastGiftEntry.gift != null  && fastGiftEntry.gift.giftType == 1) {
            if (entity.phase == 2) {
                if (progressBar != null) {
                    progressBar.setVisibility(View.VISIBLE);
                    // The zero check avoids dividing by zero. The scaling by 100 is done in long
                    // arithmetic, so localtime 3000 of 6000 gives 50 rather than 0.
                    if (entity.burstTotalTime > 0) {
                        progressBar.setProgress((int) (entity.localtime * 100L / entity.burstTotalTime));
                    }
                }
                if (timerText != null) {
                    timerText.setVisibility(View.VISIBLE);
                    showCountdown();
                }
            } else {
                hideProgress();
            }
        } else {
            hideProgress();
        }
    }

    @Override
    public void onChanceGiftProgress(ChanceGiftProgressEntity entity) {
        updateProgress(entity);
    }

    @Override
    public void onSocketMessage(SocketMessage message) {
        if (message == null) return;
        try {
            if (message.cmd == 300132) {
                // Parse errors are logged and swallowed, so a malformed body is ignored.
                GiftUpgradeOverEntity overEntity = new Gson().fromJson(message.body, GiftUpgradeOverEntity.class);
                // Only an ACTIVITY_END event is forwarded. It also updates the icon when the shown
                // gift matches its id.
                if (overEntity != null && overEntity.content != null && "ACTIVITY_END".equals(overEntity.content.eventType)) {
                    sendMessage(createMessageWithObject(205577, overEntity.content));
                    onEventMainThread(new GiftIdName(overEntity.content.giftId, overEntity.content.mobileImage));
                }
            }
        } catch (Exception e) {
            AppLog.errorWithThrowable("BaseRoomJoyMenuDelegate", e);
        }
    }

    @Override
    protected int getPendantId() {
        return 101;
    }
}
