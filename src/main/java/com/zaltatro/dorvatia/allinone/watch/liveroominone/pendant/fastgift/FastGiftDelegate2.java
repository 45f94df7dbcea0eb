package com.zaltatro.dorvatia.allinone.watch.liveroominone.pendant.fastgift;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.Dialog;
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
import com.zaltatro.dorvatia.allinone.common.utils.DialogUtils;
import com.zaltatro.dorvatia.allinone.common.utils.DialogUtils3;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.common.utils.FxToast;
import com.zaltatro.dorvatia.allinone.common.utils.NumberFormatUtils;
import com.zaltatro.dorvatia.allinone.common.utils.SpUtils;
import com.zaltatro.dorvatia.allinone.common.utils.StringUtils2;
import com.zaltatro.dorvatia.allinone.common.utils.TimeUtils;
import com.zaltatro.dorvatia.allinone.resource.R;
import com.zaltatro.dorvatia.allinone.watch.common.socket.manager.SocketManager;
import com.zaltatro.dorvatia.allinone.watch.giftstore.core.entity.ChanceGiftProgressEntity;
import com.zaltatro.dorvatia.allinone.watch.giftstore.core.entity.GiftIdName;
import com.zaltatro.dorvatia.allinone.watch.giftstore.core.entity.GiftUpgradeOverEntity;
import com.zaltatro.dorvatia.allinone.watch.giftstore.core.helper.ChanceGiftHelper;
import com.zaltatro.dorvatia.allinone.watch.kugoulive.fitsupport.helper.LiveSwitchConfig;
import com.zaltatro.dorvatia.allinone.watch.kugoulive.fitsupport.entity.FitKlGiftGuestListEntity;
import com.zaltatro.dorvatia.allinone.watch.liveroom.entity.GiftListInfo;
import com.zaltatro.dorvatia.allinone.watch.liveroom.event.LoginEvent;
import com.zaltatro.dorvatia.allinone.watch.liveroom.hepler.FansTeamHelper;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.FastGiftInfo;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.event.DismissEvent;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.event.ExitEvent;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.event.FastGiftBtnUpdateEvent;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.event.GiftSendEvent;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.event.GiftSendResultEvent;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.event.PlaceholderEvent;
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

public class FastGiftDelegate2 extends AbstractPendant implements View.OnClickListener, SocketMessageListener, ChanceGiftHelper.GiftStoreListener {

    private int defaultVisibility = View.GONE;
    private View quickSendView;
    private TextView priceText;
    private ImageView giftIconView;
    private CircleProgressBar progressBar;
    private TextView progressText;
    private Dialog confirmDialog;
    private CheckBox notifyCheckBox;
    private GiftStoreCache giftDataManager;
    private boolean animating;
    private boolean needNotify;
    private boolean notifyChecked = true;
    private long lastShowTime = 0;
    private long lastAutoSendTime;
    private boolean pulsing;
    private ScaleAnimation pulseAnimation;

    private AnimatorListenerAdapter animatorListener = new AnimatorListenerAdapter() {
        @Override
        public void onAnimationEnd(Animator animator) {
            animating = false;
        }

        @Override
        public void onAnimationStart(Animator animator) {
            animating = true;
        }
    };

    /**
     * 最近一次发送的礼物信息
     */
    private StarGiftEvent fastGiftInfo;

    public FastGiftDelegate2(Activity activity, LiveRoomHost host) {
        super(activity, host);
        this.giftDataManager = GiftStoreCache.getInstance();
        ChanceGiftHelper.getInstance().addListener(this);
    }

    @Override
    public void onTimeTick(long timestamp) {
        super.onTimeTick(timestamp);
        SocketManager.registerListener(timestamp, this, new int[]{});
    }

    @Override
    public void bindView(View view) {
        super.bindView(view);
        initViews();
    }

    private void initViews() {
        quickSendView = view.findViewById(R.id.bjJ);
        quickSendView.setVisibility(View.GONE);
        quickSendView.setOnClickListener(this);
        priceText = view.findViewById(R.id.bjK);
        giftIconView = view.findViewById(R.id.bjI);
        progressBar = view.findViewById(R.id.kP);
        progressBar.setMax(360);
        progressText = view.findViewById(R.id.kQ);
    }

    @Override
    protected void onShowStateChanged(boolean show) {
        defaultVisibility = show ? View.VISIBLE : View.GONE;
        if (LiveRoomInOneStaticCache.isFitMode() && LiveRoomInOneStaticCache.isFitQuickSendHidden()) {
            quickSendView.setVisibility(View.GONE);
            return;
        }
        if (show) {
            if (quickSendView.getVisibility() != View.VISIBLE) {
                AppLog.d("pendant_refactor", "");
                quickSendView.setVisibility(View.VISIBLE);
                animateAlpha(quickSendView, 0, 1, animatorListener);
                reportQuickSendShow();
            }
        } else {
            if (quickSendView.getVisibility() == View.VISIBLE) {
                AppLog.d("pendant_refactor", "");
                quickSendView.setVisibility(View.GONE);
            }
        }
    }

    private void animateAlpha(View target, float from, float to, AnimatorListenerAdapter listener) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(target, "alpha", from, to, to);
        animator.setDuration(300);
        animator.setInterpolator(new AccelerateInterpolator());
        if (listener != null) {
            animator.addListener(listener);
        }
        animator.start();
    }

    @Override
    public void onDestroy2() {
        if (notifyCheckBox != null) {
            notifyCheckBox.setChecked(notifyChecked);
        }
        quickSendView.setVisibility(View.GONE);
        defaultVisibility = View.GONE;
        quickSendView.setOnClickListener(null);
        quickSendView.setAlpha(0);
        priceText.setText("");
        giftIconView.setImageDrawable(null);
    }

    @Override
    public boolean canShow() {
        return super.canShow() && LiveSwitchConfig.isGiftButtonAllowed() && isShownToday();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        if (LiveRoomInOneStaticCache.isFitMode()) {
            if (hidden) {
                quickSendView.setVisibility(View.GONE);
            } else {
                quickSendView.setVisibility(defaultVisibility);
                if (defaultVisibility == View.VISIBLE) {
                    reportQuickSendShow();
                }
            }
        }
    }

    private void reportQuickSendShow() {
        StarGiftEvent fastGift = fastGiftInfo;
        if (fastGift != null && fastGift.gift != null) {
            boolean isFromStoreHouse = fastGift.giftList != null && fastGift.giftList.isFromStoreHouse;
            StatisticsEvents.onLiveRoomEvent(getActivity7(),
                    FAStatisticsKey.fx_sendgift_quicksend_show.getKey(),
                    String.valueOf(fastGift.gift.giftId),
                    String.valueOf(fastGift.count),
                    isFromStoreHouse ? "2" : "1");
        }
    }

    @Override
    public void destroy() {
        super.destroy();
        if (confirmDialog != null && confirmDialog.isShowing()) {
            confirmDialog.dismiss();
        }
        stopPulse();
    }

    @Override
    public void tryShow() {
        if (!GlobalUser.isLogin() && CoreProvider.isKugouApp()) {
            return;
        }
        if (LiveRoomInOneStaticCache.isRedPacketShown()) {
            return;
        }
        if (!animating && quickSendView != null && fastGiftInfo != null) {
            requestShow(true, new int[]{102});
        }
    }

    @Override
    public void onHide() {
        if (quickSendView != null) {
            updateShowState(false);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.bjJ) {
            RoomViewAnimHelper.getInstance().bounce();
            StarGiftEvent starGiftEvent = fastGiftInfo;
            String giftId = starGiftEvent != null && starGiftEvent.gift != null ? String.valueOf(fastGiftInfo.gift.giftId) : "";
            StatisticsEvents.onEvent(getActivity7(),
                    FAStatisticsKey.fx_click_live_room_quicksendgiftbtn.getKey(),
                    giftId,
                    "",
                    FortuneStatistics.buildCommonParams());
            if (GlobalUser.isLogin()) {
                if (ConstantConfig.getInstance().isIntercepted(getActivity7(),
                        getResources2().getString(R.string.nS))) {
                    return;
                }

                if (fastGiftInfo != null) {
                    if (fastGiftInfo.gift != null && giftDataManager != null) {
                        GiftListInfo.GiftList gift = TextUtils.isEmpty(fastGiftInfo.gift.nftId)
                                ? giftDataManager.getGiftById(fastGiftInfo.gift.giftId)
                                : giftDataManager.getGiftByNft(fastGiftInfo.gift.giftId, fastGiftInfo.gift.nftId);
                        if (gift != null) {
                            if (LiveRoomInOneStaticCache.isChannelRoom() && (gift.guardLevelLimit >= 0
                                    || gift.lGuardLevelLimit >= 0)) {
                                FxToast.showText(activity, "频道房暂不支持送特殊礼物哦", 0, 1, 0, null);
                                return;
                            } else if (gift.guardLevelLimit >= 0 && !LiveRoomInOneStaticCache.isGuardConfirmed()) {
                                new FastGiftConfirmDialog(getActivity7(), false)
                                        .show(getActivity7(), new DialogUtils.DialogClickListener() {
                                            @Override
                                            public void onOKClick(DialogInterface dialog) {
                                                if (dialog != null) {
                                                    dialog.dismiss();
                                                }
                                                sendMessage(Delegate.createMessageWithObject(
                                                        205283,
                                                        FansTeamHelper.Params.forGuard(false)));
                                            }

                                            @Override
                                            public void onCancelClick(DialogInterface dialog) {
                                                if (dialog != null) {
                                                    dialog.dismiss();
                                                }
                                            }
                                        });
                                return;
                            } else if (gift.lGuardLevelLimit >= 0 && !LiveRoomInOneStaticCache.isGuardConfirmed()
                                    && !LiveRoomInOneStaticCache.isSuperGuardConfirmed()) {
                                new FastGiftConfirmDialog(getActivity7(), true)
                                        .show(getActivity7(), new DialogUtils.DialogClickListener() {
                                            @Override
                                            public void onOKClick(DialogInterface dialog) {
                                                if (dialog != null) {
                                                    dialog.dismiss();
                                                }
                                                sendMessage(Delegate.createMessageWithObject(
                                                        205283,
                                                        FansTeamHelper.Params.forGuard(true)));
                                            }

                                            @Override
                                            public void onCancelClick(DialogInterface dialog) {
                                                if (dialog != null) {
                                                    dialog.dismiss();
                                                }
                                            }
                                        });
                                return;
                            } else if (gift.starVipLevel > 0) {
                                UserInfoWrapper userInfo = GlobalUser.getUserInfo();
                                if (userInfo == null || userInfo.getStarvipType() == 0 || userInfo
                                        .getStarvipLevel() < gift.starVipLevel) {
                                    if (userInfo != null && userInfo.getStarvipType() > 0) {
                                        DialogUtils3.showMessageDialog(activity, "", String.format("星钻等级需达%s以上才能赠送",
                                                gift.starVipLevel == 99 ? "" : String.valueOf(gift.starVipLevel)),
                                                "", new DialogUtils.DialogClickListener() {
                                                    @Override
                                                    public void onOKClick(DialogInterface dialog) {
                                                        dialog.dismiss();
                                                    }

                                                    @Override
                                                    public void onCancelClick(DialogInterface dialog) {
                                                    }
                                                });
                                    } else {
                                        new GoldLordGiftDialog(getActivity7()).show();
                                    }
                                    return;
                                }
                            }
                        }
                    }

                    boolean isFromStoreHouse = fastGiftInfo.giftList != null && fastGiftInfo.giftList.isFromStoreHouse;
                    if (needNotify && FastGiftTipHelper.needShowTip() && !isFromStoreHouse) {
                        showConfirmDialog();
                    } else {
                        sendFastGift(fastGiftInfo);
                    }
                } else {
                    if (!FastGiftTipHelper.needShowTip()) {
                        sendFastGift(createFastGiftInfo());
                    } else {
                        showConfirmDialog();
                    }
                }
            } else {
                AppFacade.startLoginDialogWithEntrance(getActivity7(), 4);
            }
            StarGiftEvent starGiftEvent2 = fastGiftInfo;
            if (starGiftEvent2 != null && starGiftEvent2.gift != null) {
                boolean isFromStoreHouse = fastGiftInfo.giftList != null && fastGiftInfo.giftList.isFromStoreHouse;
                StatisticsEvents.onLiveRoomEvent(getActivity7(),
                        FAStatisticsKey.fx_sendgift_quicksend_click.getKey(),
                        String.valueOf(fastGiftInfo.gift.giftId),
                        String.valueOf(fastGiftInfo.count),
                        isFromStoreHouse ? "2" : "1");
            }
        }
    }

    private void showConfirmDialog() {
        if (LiveRoomInOneStaticCache.getLiveRoomType() == LiveRoomType.MOBILE) {
            StatisticsEvents.onEvent(getActivity7(), FAStatisticsKey.fx_mobile_live_room_fast_btn_show_tip.getKey());
        } else {
            StatisticsEvents.onEvent(getActivity7(), FAStatisticsKey.fx_live_room_show_quicksendgift_tips.getKey());
        }
        WatchGiftFlow.sendRechargePageShowStat(AppFacade.getApplication());
        if (confirmDialog == null) {
            View layout = LayoutInflater.from(getActivity7()).inflate(R.layout.dM, null,
                    false);
            confirmDialog = DialogUtils3.showCustomDialog(getActivity7(), layout, R.id.pu, R.id.jG,
                    new DialogUtils.DialogClickListener() {
                        @Override
                        public void onOKClick(DialogInterface dialog) {
                            dialog.dismiss();
                            WatchGiftFlow.sendRechargePageClickStat(AppFacade.getApplication(), "send");
                            needNotify = !notifyCheckBox.isChecked();
                            notifyChecked = notifyCheckBox.isChecked();
                            if (fastGiftInfo == null) {
                                fastGiftInfo = createFastGiftInfo();
                            }
                            if (fastGiftInfo == null) {
                                return;
                            }
                            if (fastGiftInfo.gift == null) {
                                return;
                            }
                            fastGiftInfo.setTimestamp(System.currentTimeMillis());
                            if (fastGiftInfo.gift.isAlbum) {
                                saveObject("fx_live_room_special_fast_gift" + GlobalUser.getKugouId(), fastGiftInfo);
                            } else if (!fastGiftInfo.gift.isPk || !fastGiftInfo.gift.isMusicPkGift) {
                                removeSp("fx_live_room_special_fast_gift" + GlobalUser.getKugouId());
                                removeSp("fx_live_room_normal_fast_gift" + GlobalUser.getKugouId());
                                saveObject("fx_live_room_normal_fast_gift" + GlobalUser.getKugouId(), fastGiftInfo);
                            }
                            sendFastGift(fastGiftInfo);
                            SpUtils.put(getActivity7(), "need_notify" + GlobalUser.getKugouId(), needNotify);
                        }

                        @Override
                        public void onCancelClick(DialogInterface dialog) {
                            dialog.dismiss();
                            WatchGiftFlow.sendRechargePageClickStat(AppFacade.getApplication(), "");
                        }
                    });
            if (confirmDialog != null) {
                confirmDialog.setCanceledOnTouchOutside(false);
            }
        } else {
            notifyCheckBox.setChecked(notifyChecked);
            confirmDialog.show();
        }

        ImageView giftImage = (ImageView) confirmDialog
                .findViewById(R.id.WF);
        TextView countText = confirmDialog.findViewById(R.id.bKg);
        TextView priceText = confirmDialog.findViewById(R.id.bKh);
        notifyCheckBox = (CheckBox) confirmDialog.findViewById(R.id.kA);
        notifyCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WatchGiftFlow.sendRechargePageClickStat(AppFacade.getApplication(), "do_not_notify");
            }
        });

        GiftListInfo.GiftList giftInfo;
        if (fastGiftInfo != null && fastGiftInfo.gift != null) {
            if (fastGiftInfo.gift.imageUrl != null && fastGiftInfo.gift.imageUrl.contains("{size}")) {
                fastGiftInfo.gift.imageUrl = fastGiftInfo.gift.imageUrl.replace("{size}", String.valueOf(64));
            }
            ImageLoader.with2(getActivity7()).buildRequest(fastGiftInfo.gift.imageUrl).into(giftImage);
            countText.setText("" + fastGiftInfo.count);
            priceText.setText("" + (int) (fastGiftInfo.gift.price * fastGiftInfo.count));
            if (fastGiftInfo.gift.singCoin && FAConstant.isSingCoinEnabled()) {
                priceText.setTextColor(getResources2().getColor(R.color.dq));
                priceText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.nW,
                        0, 0, 0);
            } else {
                priceText.setTextColor(getResources2().getColor(R.color.hw));
                priceText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.zW,
                        0, 0, 0);
            }
        } else {
            giftInfo = giftDataManager.getGiftById(1);
            if (giftInfo == null) {
                return;
            }
            if (giftInfo.imageTrans != null && giftInfo.imageTrans.contains("{size}")) {
                giftInfo.imageTrans = giftInfo.imageTrans.replace("{size}", String.valueOf(64));
            }
            ImageLoader.with2(getActivity7()).buildRequest(giftInfo.imageTrans).into(giftImage);
            countText.setText("" + 5);
            priceText.setText("" + giftInfo.price * 5);
            if (giftInfo.isSingCoinGift() && FAConstant.isSingCoinEnabled()) {
                priceText.setTextColor(getResources2().getColor(R.color.dq));
                priceText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.nW,
                        0, 0, 0);
            } else {
                priceText.setTextColor(getResources2().getColor(R.color.hw));
                priceText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.zW,
                        0, 0, 0);
            }
        }
    }

    private void sendFastGift(StarGiftEvent info) {
        if (info == null || info.gift == null) {
            return;
        }
        if (info.giftList == null || !info.giftList.isFromStoreHouse) {
            GiftListInfo.GiftList gift = TextUtils.isEmpty(info.gift.nftId)
                    ? giftDataManager.getGiftById(info.gift.giftId)
                    : giftDataManager.getGiftByNft(info.gift.giftId, fastGiftInfo.gift.nftId);
            if (gift == null) {
                FxToast.show(activity, R.string.eH);
                GiftSendEvent sendEvent = new GiftSendEvent(8, GiftStoreCache.getInstance().getSpecialCategoryId());
                sendEvent.flag = true;
                EventBus2.getInstance().post(sendEvent);
                clearFastGift();
                return;
            }
        } else {
            GiftListInfo.GiftList storeGift;
            if (FAConstant.isStorageGiftEnabled()) {
                storeGift = GiftStoreCache.getInstance().getStorehouseGiftById(info.giftList.id);
            } else {
                storeGift = GiftStoreCache.getInstance().getStorehouseGiftByItemId(info.giftList.itemId);
            }
            if (storeGift == null || storeGift.num < info.count) {
                FxToast.showText(activity, "该礼物在仓库剩余数量不足，试试送出其他礼物吧～", 0, 1, 0, null);
                GiftSendEvent sendEvent = new GiftSendEvent(8, GiftStoreCache.getInstance().getSpecialCategoryId());
                sendEvent.flag = true;
                EventBus2.getInstance().post(sendEvent);
                clearFastGift();
                return;
            }
        }
        info.rankNum = 2;
        info.hourRank = 8;
        EventBus2.getInstance().post(info);
        if (info.gift.giftType == 1) {
            if (System.currentTimeMillis() - lastAutoSendTime >
                    ChanceGiftHelper.getInstance().getRequestInterval() * 1000) {
                ChanceGiftHelper.getInstance().requestProgress();
                lastAutoSendTime = System.currentTimeMillis();
            }
        }
    }

    private void clearFastGift() {
        removeSp("fx_live_room_special_fast_gift" + GlobalUser.getKugouId());
        removeSp("fx_live_room_normal_fast_gift" + GlobalUser.getKugouId());
        fastGiftInfo = null;
        onHide();
    }

    /**
     * 其他方面性的礼物刷新快捷礼物按钮
     */
    public void onEventMainThread(FastGiftBtnUpdateEvent event) {
        GiftSendResultEvent giftEvent = null;
        if (event != null) {
            giftEvent = event.getSyncGiftEvent();
        }
        if (giftEvent == null) {
            return;
        }
        if (giftEvent.hasCombo) {
            return;
        }
        if (giftEvent != null && giftEvent.gift != null && giftEvent.gift.isDisabled()) {
            return;
        }
        if (giftEvent == null || giftEvent.gift == null || giftEvent.gift.giftId == 100000000) {
            return;
        }
        if (giftEvent.count == 10) {
            return;
        }
        if (giftEvent.target != null) {
            // fit 模式下，目标不在嘉宾列表中的礼物不更新按钮
            if (LiveRoomInOneStaticCache.isFitMode()) {
                List<FitKlGiftGuestListEntity.GuestListBean> guestList = LiveRoomInOneStaticCache.getFitGuestList();
                if (guestList != null && !guestList.isEmpty()) {
                    boolean isMyGift = false;
                    for (FitKlGiftGuestListEntity.GuestListBean guestListBean : guestList) {
                        if (guestListBean.getUserId() == giftEvent.target.getUserId()) {
                            isMyGift = true;
                            break;
                        }
                    }
                    if (!isMyGift) {
                        return;
                    }
                }
            } else if (giftEvent.target.getUserId() != LiveRoomInOneStaticCache.getUserId()) {
                return;
            }
        }
        if (fastGiftInfo == null) {
            fastGiftInfo = new StarGiftEvent(null, giftEvent.gift, 5, false, GlobalUser.getKugouId());
        }
        fastGiftInfo.target = null;
        fastGiftInfo.gift = giftEvent.gift;
        fastGiftInfo.count = giftEvent.time;
        fastGiftInfo.isFree = giftEvent.fromGuard;
        fastGiftInfo.expireTime = GlobalUser.getKugouId();
        fastGiftInfo.album = giftEvent.fromChat;
        fastGiftInfo.giftList = giftEvent.gift.giftList;
        fastGiftInfo.setTimestamp(System.currentTimeMillis());
        if (giftEvent.gift.isAlbum) {
            saveObject("fx_live_room_special_fast_gift" + GlobalUser.getKugouId(), fastGiftInfo);
        } else if (!giftEvent.gift.isPk && !giftEvent.gift.isMusicPkGift) {
            removeSp("fx_live_room_special_fast_gift" + GlobalUser.getKugouId());
            removeSp("fx_live_room_normal_fast_gift" + GlobalUser.getKugouId());
            saveObject("fx_live_room_normal_fast_gift" + GlobalUser.getKugouId(), fastGiftInfo);
        }

        int giftId = giftEvent.gift.giftId;
        if (!TextUtils.isEmpty(giftEvent.gift.nftId)) {
            GiftListInfo.GiftList nftGift = giftDataManager.getGiftByNft(giftId, giftEvent.gift.nftId);
            if (nftGift != null) {
                setGiftInfo(giftEvent.time, giftId, StringUtils2.pickImage(nftGift.mobileImage,
                        nftGift.imageTrans), giftEvent.fromChat);
            }
        } else {
            setGiftInfo(fastGiftInfo.count, fastGiftInfo.gift.giftId, fastGiftInfo.gift.imageUrl, fastGiftInfo.album);
        }
        if (fastGiftInfo != null && fastGiftInfo.gift != null && fastGiftInfo.gift.giftType == 1) {
            updateProgress(ChanceGiftHelper.getInstance().getProgress());
        } else {
            hideProgress();
        }
        if (!super.canShow() && !LiveRoomInOneStaticCache.isClanPkShown() && !LiveRoomInOneStaticCache
                .isRedPacketShown()) {
            updateShowState(true);
        }
        reportQuickSendShow();
    }

    public void onEventMainThread(ExitEvent event) {
        AppLog.d("htest", "FastGiftDelegate: onEventMainThread: MallGiftLoadFinishEvent");
        if (GlobalUser.isLogin()) {
            needNotify = SpUtils.get(getActivity7(),
                    "need_notify" + GlobalUser.getKugouId(), true);
            restoreFastGift();
            if (fastGiftInfo != null
                    && fastGiftInfo.gift != null) {
                setGiftInfo(fastGiftInfo.count, fastGiftInfo.gift.giftId, fastGiftInfo.gift.imageUrl, fastGiftInfo.album);
                if (fastGiftInfo.giftList != null && fastGiftInfo.giftList.isFromStoreHouse) {
                    if (!giftDataManager.isLoaded()) {
                        EventBus2.getInstance().post(new LoginEvent());
                    }
                }
            }
        } else {
            GiftListInfo.GiftList gift = giftDataManager.getGiftById(1);
            if (gift != null) {
                setGiftInfo(5, gift.id, gift.imageTrans, false);
            }
        }
        if (!LiveRoomInOneStaticCache.isClanPkShown() && !LiveRoomInOneStaticCache.isRedPacketShown()) {
            updateShowState(true);
        }

    }

    public void onEventMainThread(DismissEvent event) {
        AppLog.d("less_coins_gift", "LiveRoomFastGiftDelegate: onEventMainThread: LiveRoomContinuousClickEvent");
        if (event != null) {
            if (GlobalUser.isLogin()) {
                needNotify = false;
                SpUtils.put(getActivity7(),
                        "need_notify" + GlobalUser.getKugouId(), needNotify);
            }
        }
    }

    public void onEventMainThread(PlaceholderEvent event) {
        GiftSendEvent sendEvent = new GiftSendEvent(8, GiftStoreCache.getInstance().getSpecialCategoryId());
        sendEvent.flag = true;
        EventBus2.getInstance().post(sendEvent);
        clearFastGift();
    }

    @Override
    public void onPkModeEntered() {
        if (fastGiftInfo != null && fastGiftInfo.gift != null && fastGiftInfo.gift.isPk) {
            clearFastGift();
        }
    }

    @Override
    public void onMusicPkModeEntered() {
        if (fastGiftInfo != null && fastGiftInfo.gift != null && fastGiftInfo.gift.isMusicPkGift) {
            clearFastGift();
        }
    }

    private void restoreFastGift() {
        fastGiftInfo = loadObject("fx_live_room_special_fast_gift" + GlobalUser.getKugouId(), StarGiftEvent.class);
        if (fastGiftInfo == null) {
            fastGiftInfo = loadObject("fx_live_room_normal_fast_gift" + GlobalUser.getKugouId(), StarGiftEvent.class);
        } else {
            GiftListInfo.GiftList gift = giftDataManager.getGiftById(fastGiftInfo.gift.giftId);
            if (gift == null) {
                fastGiftInfo = loadObject("fx_live_room_normal_fast_gift" + GlobalUser.getKugouId(), StarGiftEvent.class);
            }
        }
        if (fastGiftInfo != null && !LiveRoomStateHelper.isLiveRoomMultiMode() && fastGiftInfo.gift.hidden) {
            fastGiftInfo = null;
        }
    }

    private StarGiftEvent createFastGiftInfo() {
        GiftListInfo.GiftList gift = giftDataManager.getGiftById(1);
        if (gift == null) {
            return null;
        }
        FastGiftInfo t = new FastGiftInfo(gift.id, gift.price, false, gift.imageTrans);
        t.isAlbum = gift.isAlbum == 1;
        t.isPk = gift.isPk == 1;
        t.isMusicPkGift = gift.isMusicPkGift();
        return new StarGiftEvent(null, t, 5, false, GlobalUser.getKugouId());
    }

    public void saveObject(String key, Object object) {
        if (object != null) {
            Gson gson = new Gson();
            String json = gson.toJson(object);
            SpUtils.put(getActivity7(), key, json);
        }
    }

    public void removeSp(String key) {
        if (!TextUtils.isEmpty(key)) {
            SpUtils.remove(getActivity7(), key);
        }
    }

    public void setGiftInfo(long count, int giftId, String imageUrl, boolean isAlbum) {
        if (imageUrl != null && imageUrl.contains("{size}")) {
            imageUrl = imageUrl.replace("{size}", String.valueOf(64));
        }
        priceText.setText("" + NumberFormatUtils.formatNumber((int) count));
        ImageLoader.with2(getActivity7()).buildRequest(imageUrl).into(giftIconView);
        giftIconView.setTag(giftId);
    }

    public void onEventMainThread(GiftIdName event) {
        if (event.id > 0 && !TextUtils.isEmpty(event.name) && giftIconView.getTag() instanceof Integer) {
            int id = ((Integer) giftIconView.getTag()).intValue();
            if (event.id != id) {
                return;
            }

            ImageLoader.with2(getActivity7()).buildRequest(event.name).into(giftIconView);
        }
    }

    public <T> T loadObject(String key, Class<T> clazz) {
        try {
            String t = SpUtils.get(getActivity7(), key, "");
            Gson gson = new Gson();
            return gson.fromJson(t, clazz);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public void onLoginChanged(boolean logined) {
        AppLog.d("pendant_refactor", "FastGiftDelegate: onLoginChanged: ");
        if (logined) {
            needNotify = SpUtils.get(getActivity7(),
                    "need_notify" + GlobalUser.getKugouId(), true);
            restoreFastGift();
            if (fastGiftInfo == null) {
                GiftListInfo.GiftList gift = giftDataManager.getGiftById(1);
                if (gift != null) {
                    fastGiftInfo = createFastGiftInfo();
                    setGiftInfo(5, gift.id, gift.imageTrans, false);
                }
            } else if (fastGiftInfo.gift != null) {
                setGiftInfo(fastGiftInfo.count, fastGiftInfo.gift.giftId, fastGiftInfo.gift.imageUrl, fastGiftInfo.album);
            }
            updateLoginState(2);
        } else {
            updateLoginState(1);
        }
    }

    @Override
    protected View getPendantView() {
        return view;
    }

    private void hideProgress() {
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }
        if (progressText != null) {
            progressText.setVisibility(View.GONE);
            stopPulse();
        }
    }

    private void startPulse() {
        ChanceGiftHelper.getInstance().setCountdownShowing(true);
        if (pulsing) {
            return;
        }
        if (pulseAnimation == null) {
            pulseAnimation = new ScaleAnimation(1f, 1.2f, 1f, 1.2f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            pulseAnimation.setDuration(1000);
            pulseAnimation.setRepeatMode(Animation.REVERSE);
            pulseAnimation.setRepeatCount(Animation.INFINITE);
        }
        if (progressText != null) {
            pulseAnimation.cancel();
            progressText.clearAnimation();
            progressText.startAnimation(pulseAnimation);
            progressText.setTag(true);
            pulsing = true;
        }
        if (priceText != null) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) priceText.getLayoutParams();
            params.bottomMargin = DisplayUtils.dp2px(getContext2(), 12);
            priceText.setLayoutParams(params);
        }
    }

    private void stopPulse() {
        ChanceGiftHelper.getInstance().setCountdownShowing(false);
        pulsing = false;
        if (pulseAnimation != null) {
            pulseAnimation.cancel();
        }
        if (progressText != null) {
            progressText.clearAnimation();
            progressText.setTag(false);
        }
        if (priceText != null) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) priceText.getLayoutParams();
            params.bottomMargin = DisplayUtils.dp2px(getContext2(), 8);
            priceText.setLayoutParams(params);
        }
    }

    private void updateProgress(ChanceGiftProgressEntity progress) {
        if (fastGiftInfo == null
                || progress == null
                || fastGiftInfo.gift == null
                || fastGiftInfo.gift.giftType != 1) {
            hideProgress();
            return;
        }
        if (progress.phase == 2) {
            if (progressBar != null) {
                progressBar.setVisibility(View.VISIBLE);
                if (progress.burstTotalTime > 0) {
                    progressBar.setProgress((int) (progress.localtime * 100L /
                            progress.burstTotalTime));
                }
            }
            if (progressText != null) {
                progressText.setVisibility(View.VISIBLE);
                startPulse();
            }
        } else {
            hideProgress();
        }
    }

    private boolean isShownToday() {
        return fastGiftInfo != null && TimeUtils.isSameDay(fastGiftInfo.getTimestamp(), System.currentTimeMillis());
    }

    @Override
    protected int getPendantType() {
        return 101;
    }

    @Override
    public void onChanceGiftProgress(ChanceGiftProgressEntity progress) {
        updateProgress(progress);
    }

    @Override
    public void onReceiveMessage(SocketMessage msg) {
        if (msg == null) {
            return;
        }
        try {
            if (msg.cmd == 300132) {
                GiftUpgradeOverEntity overEntity = new Gson().fromJson(msg.body,
                        GiftUpgradeOverEntity.class);
                if (overEntity != null && overEntity.content != null && "ACTIVITY_END".equals(overEntity.content.eventType)) {
                    sendMessage(createMessageWithObject(
                            205577, overEntity.content));
                    onEventMainThread(new GiftIdName(overEntity.content.giftId, overEntity.content.mobileImage));
                }
            }
        } catch (Exception e) {
            AppLog.errorWithThrowable("BaseRoomJoyMenuDelegate", e);
        }

    }
}
