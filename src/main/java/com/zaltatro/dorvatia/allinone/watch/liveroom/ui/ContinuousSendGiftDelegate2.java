package com.zaltatro.dorvatia.allinone.watch.liveroom.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.Gson;
import com.zaltatro.dorvatia.allinone.adapter.CoreProvider;
import com.zaltatro.dorvatia.allinone.common.utils.BitmapUtil;
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoadCallback;
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader;
import com.zaltatro.dorvatia.allinone.common.base.AppFacade;
import com.zaltatro.dorvatia.allinone.common.base.Delegate;
import com.zaltatro.dorvatia.allinone.common.bi.BiStatistics;
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant;
import com.zaltatro.dorvatia.allinone.common.viewer.EventBus2;
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.common.socket.entity.SocketMessage;
import com.zaltatro.dorvatia.allinone.common.socket.listener.SocketListener;
import com.zaltatro.dorvatia.allinone.common.statistics.FAStatisticsKey;
import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.common.utils.ImageUrlUtils;
import com.zaltatro.dorvatia.allinone.common.utils.ParseUtils;
import com.zaltatro.dorvatia.allinone.common.utils.SpUtils;
import com.zaltatro.dorvatia.allinone.common.widget.common.RippleLayout;
import com.zaltatro.dorvatia.allinone.resources.ResourceIds;
import com.zaltatro.dorvatia.allinone.sdk.main.browser.WebDialogParams;
import com.zaltatro.dorvatia.allinone.sdk.main.live.event.GiftTarget;
import com.zaltatro.dorvatia.allinone.watch.browser.event.GetCommonWebUrlEvent;
import com.zaltatro.dorvatia.allinone.watch.charge.ChargeDialogBuilder;
import com.zaltatro.dorvatia.allinone.watch.common.socket.entity.DoubleGiftMsg;
import com.zaltatro.dorvatia.allinone.watch.common.socket.manager.SocketManager;
import com.zaltatro.dorvatia.allinone.watch.gift.agent.AllInOneGiftAgent;
import com.zaltatro.dorvatia.allinone.watch.gift.service.AnimationDownloadManager;
import com.zaltatro.dorvatia.allinone.watch.giftstore.core.entity.GiftStoreDto;
import com.zaltatro.dorvatia.allinone.watch.liveroom.entity.GiftListInfo;
import com.zaltatro.dorvatia.allinone.watch.liveroom.event.GiftTargetEvent;
import com.zaltatro.dorvatia.allinone.watch.liveroom.event.RoomUpdateEvent;
import com.zaltatro.dorvatia.allinone.watch.liveroom.hepler.SuperLikeController;
import com.zaltatro.dorvatia.allinone.watch.liveroom.widget.LongMultlClickStarV2ProgressBar;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.callback.RoomViewCallback;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.event.DismissEvent;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.event.ProgressEvent;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.event.SelectedTabEvent;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.event.UpdateContinuousBtnBgEvent;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.flow.WatchGiftFlow;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.giftlist.GiftStoreCache;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.gift.entity.GiftFeedBackSocketEvent;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.helper.GiftComboHelper;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.helper.RoomViewAnimHelper;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.LiveRoomHost;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.widget.slike.SuperLikeLayout;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.user.helper.LiveRoomStateHelper;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.user.helper.MobileLiveStaticCache;

import java.lang.ref.WeakReference;
import java.util.List;

public class ContinuousSendGiftDelegate2 extends SuperLikeController implements SocketListener, RoomViewCallback {

    private boolean animating;
    private final String albumComboKey = "ALBUM_COMBO_CONTINUOUS_TIPS_KEY";
    private int comboNum = 1;
    private ImageView comboIcon;
    private long lastSendTime;
    private Gson gson;
    private LongMultlClickStarV2ProgressBar progressBar;
    private GiftTarget giftTarget;
    private List<GiftTarget> giftTargets;
    private boolean comboRunning;
    private boolean comboActive;
    private long comboStartTime;
    private boolean mobileLive = false;
    private DoubleGiftMsg currentGiftMsg;
    private View comboContainer;
    private RippleLayout rippleLayout;
    private LinearLayout comboLayout;
    private PopupWindow longPressPopup;
    private PopupWindow comboTipPopup;
    private int longPressTipCount;
    private int comboTipCount;
    private boolean longPressTipShown;
    private boolean comboTipShown;
    private int iconSizePx;
    private GiftListInfo.GiftList giftItem;
    private String giftImageUrl;
    private View sendButtonView;
    private int giftCount;
    private boolean comboHitFlag = true;
    private GiftFeedBackSocketEvent pendingFeedBackEvent;
    private View anchorView;
    private AnimatorSet scaleAnimator;
    private SuperLikeLayout superLikeLayout;

    public ContinuousSendGiftDelegate2(Activity context, LiveRoomHost host) {
        this(context, host, false);
    }

    public ContinuousSendGiftDelegate2(Activity context, LiveRoomHost host, boolean mobileLive) {
        super(context, host);
        this.gson = new Gson();
        this.mobileLive = mobileLive;
        iconSizePx = DisplayUtils.dip2px(activity, 24.0f);
    }

    @Override
    public void destroy() {
        if (rippleLayout != null) {
            rippleLayout.stopRipple();
        }
        if (longPressPopup != null) {
            longPressPopup.dismiss();
        }
        if (comboHandler != null) {
            comboHandler.removeCallbacksAndMessages(null);
        }
        dismissComboTip();
        this.comboTipShown = false;
        super.destroy();
    }

    @Override
    public void onReset() {
        progressBar.setVisibility(View.GONE);
        progressBar.setOnClickListener(null);
        if (anchorView != null) {
            anchorView.setVisibility(View.GONE);
        }
        comboIcon.setVisibility(View.GONE);
        progressBar.setGiftDrawable((Drawable) null);
    }

    @Override
    public void bindView(View view) {
        super.bindView(view);
        comboContainer = view.findViewById(ResourceIds.IdRes.combo_container);
        progressBar = view.findViewById(ResourceIds.IdRes.combo_progress_bar);
        rippleLayout = (RippleLayout) view.findViewById(ResourceIds.IdRes.combo_ripple_layout);
        comboIcon = view.findViewById(ResourceIds.IdRes.combo_icon);
        comboLayout = (LinearLayout) view.findViewById(ResourceIds.IdRes.combo_layout);
        sendButtonView = view.findViewById(ResourceIds.IdRes.send_gift_button);
        if ((progressBar != null)) {
            progressBar.setProgressColor(-1);
            progressBar.setOnComboActionListener(new LongMultlClickStarV2ProgressBar.OnComboActionListener() {

                @Override
                public void onLongPressTick() {
                    if (anchorView != null) {
                        sendComboGift(false);
                    }
                }

                @Override
                public void onSingleClick() {
                    sendComboGift(true);
                }

                @Override
                public void onLongPressChanged(boolean isCanceled) {

                }

                @Override
                public void onPressStart() {

                }

                @Override
                public void onPressEnd() {

                }
            });
        }
    }

    public void onEventMainThread(GiftFeedBackSocketEvent event) {
        if (isActivityUnavailable()) {
            return;
        }

        if (this.comboRunning) {
            pendingFeedBackEvent = event;//先存下来，等到连击动画结束之后再展示
        } else {
            String url = event.getPopUpWindowsUrl();
            if (!TextUtils.isEmpty(url) && !LiveRoomInOneStaticCache.isPopupBlocked()) {
                WebDialogParams params = null;
                params = WebDialogParams.parseParamsByUrl(url, false);
                params.display = 1;
                EventBus2.getInstance().post((new GetCommonWebUrlEvent(url, params)));
            }
        }
    }

    //连击按钮点击事件
    private void sendComboGift(boolean isSingleClick) {
        if ((giftTarget != null && giftTarget.getUserId() > 0) && giftItem != null) {
            EventBus2.getInstance().post(new DismissEvent());
            BiStatistics.onEvent(activity, FAStatisticsKey.fx_live_room_click_continuesendgift_btn.getKey());

            if (!isSingleClick) {
                BiStatistics.onEvent(activity, FAStatisticsKey.fx_room_longpress_sendgift_click.getKey());
            }

            double consumeAmount = giftCount * giftItem.price;
            // 礼物消费的是绒币还是星币
            double fxCoinNum = GlobalUser.getStarCoin();
            if (FAConstant.isSingCoinEnabled() && giftItem.isSingCoinGift()) {
                fxCoinNum = GlobalUser.getSingCoin();
            }
            if (fxCoinNum < consumeAmount) {
                // 如果礼物不是来自库房，而且余额不足，则弹充值框，否则允许发送，客户端可以当成功处理，不作提示
                if (!giftItem.isFromStoreHouse) {
                    ChargeDialogBuilder.with(activity).setShowBalanceTip(true).setCoinType(FAConstant.isSingCoinEnabled() && giftItem.isSingCoinGift() ? 2 : 0).setNeedAmount((long) consumeAmount).show();
                    return;
                }
            }

            Message msg = createMessage(3300);
            //记录点击节点
            if (System.currentTimeMillis() - lastSendTime > getComboIntervalMillis()) {
                comboNum = 1;
            } else {
                comboNum++;
            }

            msg.obj = new GiftStoreDto.GiftStoreDtoBuilder(giftItem, giftCount, comboNum).withTargets(giftTargets).withGiftTarget(giftTarget).withSendFrom(2)
                    .withSendIndex(3).build();

            sendMessage(msg);

            //如果是来自库房的礼物，不需要在本地扣星币余额，这里判断余额是否足够
            if (giftItem.isFromStoreHouse) {
                GiftStoreCache storeCache = GiftStoreCache.getInstance();
                if (storeCache == null) {
                    return;
                }
                GiftListInfo.GiftList item = null;
                if (FAConstant.isStorageGiftEnabled()) {
                    item = storeCache.getGiftById(giftItem.id);
                } else {
                    item = storeCache.getStorehouseGiftByItemId(giftItem.itemId);
                }
                //当前储备余额不足，不允许连击
                if (item == null || item.num < giftCount) {
                    return;
                }
            }

            // 更新连击起始点
            comboStartTime = 0L;
            rippleLayout.startRipple();

            if (isAnchorAlbumGift()) {
                StatisticsEvents.onEvent(activity, FAStatisticsKey.fx_album_gift_combo_click.getKey(), currentGiftMsg.content.giftNum < GiftComboHelper.getInstance().getComboTipGiftNum() ? "1" : "2");
            }

            playIconPulse();
            //连击统计
            if (comboHitFlag) {
                StatisticsEvents.onLiveRoomEvent(AppFacade.getContext(), FAStatisticsKey.fx_sendgift_doublehit_click.getKey(), !isSingleClick ? "2" : "1");
            }

            comboHitFlag = isSingleClick;
        }
    }

    private void setComboBackground(int comboNum) {
        if ((comboIcon != null) && (progressBar != null)) {
            if (comboNum < 10) {
                comboIcon.setBackgroundResource(ResourceIds.DrawableRes.combo_bg_level1);
                progressBar.setBackgroundResource(ResourceIds.DrawableRes.combo_bg_level1);
            } else if (comboNum < 20) {
                comboIcon.setBackgroundResource(ResourceIds.DrawableRes.combo_bg_level2);
                progressBar.setBackgroundResource(ResourceIds.DrawableRes.combo_bg_level2);
            } else {
                comboIcon.setBackgroundResource(ResourceIds.DrawableRes.combo_bg_level3);
                progressBar.setBackgroundResource(ResourceIds.DrawableRes.combo_bg_level3);
            }
        }
    }

    @Override
    public void onTimeTick(long tickNum) {
        SocketManager.register(tickNum, this, new int[0]);
    }

    @Override
    protected View getTargetView() {
        return progressBar;
    }

    public void onEventMainThread(GiftTargetEvent event) {
        if (!comboActive || (event.count * event.gift.price) >= FAConstant.getGiftComboThresholdFallback()) {
            giftTarget = event.target;
            giftTargets = event.targets;
            giftItem = event.gift;
            giftCount = event.count;
        }
    }

    @Override
    public void onReceiveMessage(SocketMessage message) {
        if ((message == null) || (TextUtils.isEmpty(message.content)) || (LiveRoomInOneStaticCache.isComboMsgIgnored())) {
            return;
        }
        if (WatchGiftFlow.shouldShowPendant()) {
            return;
        }
        if (message.cmd == 99992) {
            DoubleGiftMsg giftMsg = gson.fromJson(message.content, DoubleGiftMsg.class);
            if ((giftMsg != null) && (giftMsg.content != null)) {
                if (!giftMsg.content.isAllIn && !AllInOneGiftAgent.isNewVerGiftAllowed(giftMsg.content.giftId, giftMsg.content.showInNewVer == 1)) {
                    if (giftMsg.content.comboSum == 1) {
                        Message msg = Message.obtain();
                        msg.obj = giftMsg;
                        msg.what = 512;
                        comboHandler.sendMessage(msg);
                    } else if ((giftMsg.content.comboSum > 1) && (this.currentGiftMsg != null) && (this.comboRunning) && (this.currentGiftMsg.content != null)) {
                        //连击数+1
                        if (giftMsg.content.comboSum == this.currentGiftMsg.content.comboSum + 1) {
                            DoubleGiftMsg.Content content = this.currentGiftMsg.content;
                            content.comboSum = giftMsg.content.comboSum;

                            String extra = "{\\\"gift_id\\\":" + giftMsg.content.giftId + ",\\\"gift_num\\\":" + giftMsg.content.giftNum + ",\\\"lianji_cnt\\\":" + giftMsg.content.comboSum + "}";
                            String consumeId = "{\\\"send_source\\\":" + (giftMsg.content.isFromStoreHouse ? "2" : "1") + ",\\\"consume_id\\\":" + giftMsg.content.sendResultGlobalId + "}";

                            //连击统计
                            StatisticsEvents.onLiveRoomEvent(AppFacade.getContext(), FAStatisticsKey.fx_sendgift_doublehit_success_click.getKey(), comboHitFlag ? "1" : "2", extra, consumeId);
                        }
                    }
                }
            }
            lastSendTime = System.currentTimeMillis();
        }
    }

    private final ComboHandler comboHandler = new ComboHandler(this);

    public void showComboGift(final DoubleGiftMsg giftMsg) {
        if ((giftMsg == null) || (giftMsg.content == null)) {
            return;
        }

        if ((this.currentGiftMsg != null) && this.currentGiftMsg.content != null) {

            boolean isAlbumGift = this.currentGiftMsg.content.isAlbum == 1 || this.currentGiftMsg.content.isAlbum == 3;

            if (this.comboRunning && isAlbumGift && (!giftMsg.content.isFromContinuousGift)) {
                DoubleGiftMsg.Content content = this.currentGiftMsg.content;
                int num = content.giftNum * content.comboSum;
                if (num > 0) {
                    long fxId = mobileLive ? MobileLiveStaticCache.getRoomId() : LiveRoomInOneStaticCache.getRoomId();
                    long showId = mobileLive ? GlobalUser.getUserId() : LiveRoomInOneStaticCache.getStarUserId();
                    EventBus2.getInstance().post(new RoomUpdateEvent(content.albumId,num,content.giftName,content.giftImage,content.image,fxId,showId));
                }
            }
        }

        this.currentGiftMsg = giftMsg;
        comboActive = true;
        String url = giftMsg.content.mobileImage.isEmpty() ? giftMsg.content.image : giftMsg.content.mobileImage;
        if (url.contains("{size}")) {
            url = url.replace("{size}", String.valueOf(64));
        }
        comboNum = 1;

        BiStatistics.onEvent(activity, FAStatisticsKey.fx_live_room_show_continuesendgift_btn.getKey());

        giftImageUrl = ImageUrlUtils.getFullUrl(activity, url);

        ImageLoader.with(getHostActivity()).load(giftImageUrl).addListener(new ImageLoadCallback() {
            @Override
            public void onResult(Object o) {
                a((Bitmap) o);
            }

            public void a(Bitmap bitmap) {
                if (isActivityUnavailable()) {
                    return;
                }
                Bitmap resultBitmap = bitmap;
                if (bitmap != null && !bitmap.isRecycled() && (!TextUtils.isEmpty(giftMsg.content.makeId))) {
                    resultBitmap = BitmapUtil.scaleBitmap(resultBitmap, DisplayUtils.dip2px(activity, 53), DisplayUtils.dip2px(activity, 53));
                }
                progressBar.setGiftDrawable(new BitmapDrawable(resultBitmap));
                comboStartTime = 0L;
                if (!comboRunning) {
                    if ((sendButtonView != null) && (sendButtonView.getVisibility() == View.VISIBLE) && (sendButtonView.getAlpha() == 1.0f)) {
                        progressBar.setSendButtonVisible(true);
                    } else {
                        progressBar.setSendButtonVisible(false);
                    }
                    runComboAnimation();
                    comboRunning = true;
                    comboHandler.sendEmptyMessage(256);
                    setComboBackground(comboNum);
                }
            }

            @Override
            public void onError(boolean isMemoryCache) {
                super.onError(isMemoryCache);
                if (isMemoryCache || isActivityUnavailable()) {
                    return;
                }

                if (giftMsg != null && giftMsg.content != null) {
                    DoubleGiftMsg.Content c = giftMsg.content;
                    int gNum = c.giftNum * c.comboSum;
                    if (gNum > 0) {
                        long fxId = mobileLive ? MobileLiveStaticCache.getRoomId() : LiveRoomInOneStaticCache.getRoomId();
                        long showId = mobileLive ? GlobalUser.getUserId() : LiveRoomInOneStaticCache.getStarUserId();
                        EventBus2.getInstance().post(new RoomUpdateEvent(c.albumId,gNum,c.giftName,c.giftImage,c.image,fxId,showId));
                    }
                }
            }
        }).submitDirect();
    }

    private void runComboAnimation() {

        RoomViewAnimHelper.getInstance().dismiss(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                EventBus2.getInstance().post(new ProgressEvent(111));
                if (animating) {
                    animating = false;
                    RoomViewAnimHelper.getInstance().slideOut(null);
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if (LiveRoomInOneStaticCache.isTipsBlocked()) {
                    return;
                }
                int longClickTipCount = (int) SpUtils.get(getHostActivity(), "key_ContinuousSendGiftDelegate_long_click_key", 0);
                if (longClickTipCount < LONG_CLICK_TIPS_MAX) {
                    showLongPressTip();
                } else {
                    showComboTip();
                }
            }
        });
        //连击统计
        StatisticsEvents.onLiveRoomEvent(AppFacade.getContext(), FAStatisticsKey.fx_sendgift_doublehit_show.getKey());
    }

    private static final int LONG_CLICK_TIPS_MAX = 3;
    private static final int COMBO_BTN_TIPS_MAX = 3;

    private void showComboTip() {
        if (LiveRoomInOneStaticCache.getUserInfo() == null) {
            return;
        }

        if (comboTipShown) {
            return;
        }

        if (progressBar == null) {
            return;
        }

        //判断礼物资源是否下载成功
        if (!AnimationDownloadManager.getInstance().hasResource(10000002)) {
            return;
        }
        //小于指定数量的礼物不弹出连击动画
        if (!isAnchorAlbumGift() || ParseUtils.parseInt(currentGiftMsg.content.price, 0) < GiftComboHelper.getInstance().getComboTipPriceLimit()) {
            return;
        }

        comboTipCount = (int) SpUtils.get(getHostActivity(), albumComboKey, 0);
        if (comboTipCount >= COMBO_BTN_TIPS_MAX) {
            return;
        }

        comboTipShown = true;
        SpUtils.put(getHostActivity(), albumComboKey, comboTipCount + 1);

        TextView tv = new TextView(activity);
        String showText = "单次赠送超过" + GiftComboHelper.getInstance().getComboTipGiftNum() + "张，有炫酷连击动画哦";

        tv.setText(showText);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12.0f);
        tv.setTextColor(activity.getResources().getColor(ResourceIds.ColorIds.combo_tip_text));
        tv.setBackgroundResource(ResourceIds.DrawableRes.combo_tip_bg);
        tv.setPadding(DisplayUtils.dip2px(activity, 10.0f), DisplayUtils.dip2px(activity, 10.0f), DisplayUtils.dip2px(activity, 10.0f), 0);
        comboTipPopup = new PopupWindow(tv, ViewGroup.LayoutParams.WRAP_CONTENT, DisplayUtils.dip2px(activity, 40.0f));

        comboTipPopup.setFocusable(true);
        comboTipPopup.setTouchable(true);
        comboTipPopup.setOutsideTouchable(true);
        comboTipPopup.setClippingEnabled(false);
        comboTipPopup.setBackgroundDrawable(new BitmapDrawable());
        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                comboTipPopup.dismiss();
            }
        });

        TextPaint textPaint = new TextPaint();
        textPaint.setTextSize(DisplayUtils.dip2px(activity, 12));

        //显示在控件左侧
        comboTipPopup.showAsDropDown(progressBar, progressBar.getMeasuredWidth() - (((int) textPaint.measureText(showText)) + DisplayUtils.dip2px(activity, 20)), -DisplayUtils.dip2px(activity, 100));

        comboHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                dismissComboTip();
            }
        }, 3 * 1000);
    }

    private void dismissComboTip() {
        if (comboTipPopup != null && comboTipPopup.isShowing()) {
            comboTipPopup.dismiss();
        }
    }

    private void endComboAnimation() {

        RoomViewAnimHelper.getInstance().hideBottomAndRestore(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                EventBus2.getInstance().post(new ProgressEvent(222));
                if ((longPressPopup != null) && (longPressPopup.isShowing())) {
                    longPressPopup.dismiss();
                    longPressPopup = null;
                }
                if (comboLayout != null) {
                    comboLayout.setVisibility(View.GONE);
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
            }
        });

        sendMessage(createMessage(1301));
        if (comboIcon != null) {
            comboIcon.setVisibility(View.GONE);
        }
    }

    private void showLongPressTip() {
        if (longPressTipShown) {
            return;
        }

        if (progressBar == null) {
            return;
        }

        longPressTipCount = (int) SpUtils.get(getHostActivity(), "key_ContinuousSendGiftDelegate_long_click_key", 0);
        if (longPressTipCount >= LONG_CLICK_TIPS_MAX) {
            return;
        }
        longPressTipShown = true;
        SpUtils.put(getHostActivity(), "key_ContinuousSendGiftDelegate_long_click_key", longPressTipCount + 1);

        TextView tv = new TextView(activity);
        String showText = "长按可连击送礼了哦";
        tv.setText(showText);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12.0f);
        tv.setTextColor(activity.getResources().getColor(ResourceIds.ColorIds.combo_tip_text));
        tv.setBackgroundResource(ResourceIds.DrawableRes.combo_tip_bg);
        tv.setPadding(DisplayUtils.dip2px(activity, 10.0f), DisplayUtils.dip2px(activity, 10.0f), DisplayUtils.dip2px(activity, 10.0f), 0);

        longPressPopup = new PopupWindow(tv, ViewGroup.LayoutParams.WRAP_CONTENT, DisplayUtils.dip2px(activity, 40.0f));

        longPressPopup.setClippingEnabled(false);
        longPressPopup.setOutsideTouchable(true);
        longPressPopup.setBackgroundDrawable(new BitmapDrawable());
        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                longPressPopup.dismiss();
            }
        });

        TextPaint textPaint = new TextPaint();
        textPaint.setTextSize(DisplayUtils.dip2px(activity, 12));

        final int[] location = new int[2];
        if (isActivityUnavailable()) {
            return;
        }

        progressBar.post(new Runnable() {
            @Override
            public void run() {
                progressBar.getLocationOnScreen(location);
                //显示在控件下侧
                longPressPopup.showAtLocation(view, Gravity.BOTTOM | Gravity.RIGHT, DisplayUtils.dip2px(activity, 10),
                        DisplayUtils.getScreenHeight(getHostContext()) - location[1] + DisplayUtils.dip2px(activity, 5));
            }
        });
    }

    @Override
    public void showSuperLike(SuperLikeLayout superLikeLayout) {
        this.superLikeLayout = superLikeLayout;
    }

    @Override
    public void bindView2(View view) {
        anchorView = view;
        hide();
    }

    @Override
    public Delegate getDelegate() {
        return this;
    }

    @Override
    public void hide() {
        if (anchorView != null) {
            if (LiveRoomStateHelper.isFeatureDisabled()) {
                anchorView.setVisibility(View.GONE);
            } else {
                anchorView.setVisibility(View.VISIBLE);
            }
        }
    }

    private long getComboIntervalMillis() {
        if (isAnchorAlbumGift() && GiftComboHelper.getInstance().isComboGift(currentGiftMsg.content.giftNum, ParseUtils.parseInt(currentGiftMsg.content.price, 0))) {
            return GiftComboHelper.getInstance().getComboInterval();
        } else {
            return FAConstant.getComboInterval();
        }
    }

    private boolean isAnchorAlbumGift() {
        return currentGiftMsg != null && currentGiftMsg.content != null && currentGiftMsg.content.isAnchorAlbum();
    }

    public void onEventBackgroundThread(SelectedTabEvent event) {
        if (isActivityUnavailable() && event == null) {
            return;
        }
        this.animating = (event.tab == 111);
    }

    public void onEventMainThread(UpdateContinuousBtnBgEvent event) {
        if (isActivityUnavailable() && event == null) {
            return;
        }
        setComboBackground(event.getComboSum());
        if (event.getComboSum() % 10 == 0) {
            ImageLoader.with(getHostActivity()).load(giftImageUrl).targetSize(iconSizePx, iconSizePx)
                    .addListener(new ImageLoadCallback() {
                        @Override
                        public void onResult(Object o) {
                            a((Bitmap) o);
                        }

                        public void a(Bitmap bitmap) {
                            if (isActivityUnavailable()) {
                                return;
                            }
                            int ex = (int) (anchorView.getX() + anchorView.getWidth() / 2);
                            int ey = (int) (anchorView.getY() + anchorView.getHeight() / 2);
                            if (CoreProvider.isDorvatiaMode()) {
                                ex = (int) (anchorView.getX() + anchorView.getWidth() - iconSizePx);
                                ey = (int) (anchorView.getY() + anchorView.getHeight() - iconSizePx);
                            }
                            superLikeLayout.addLikeAt(ex, ey, bitmap);
                        }

                        @Override
                        public void onError(boolean isMemoryCache) {
                            super.onError(isMemoryCache);
                            if (isActivityUnavailable()) {
                                return;
                            }
                            int ex = (int) (anchorView.getX() + anchorView.getWidth() / 2);
                            int ey = (int) (anchorView.getY() + anchorView.getHeight() / 2);
                            if (CoreProvider.isDorvatiaMode()) {
                                ex = (int) (anchorView.getX() + anchorView.getWidth() - iconSizePx);
                                ey = (int) (anchorView.getY() + anchorView.getHeight() - iconSizePx);
                            }
                            superLikeLayout.addLikeAt(ex, ey, null);
                        }

                    }).submitDirect();

            if (progressBar != null) {
                progressBar.playComboEffect(true);
            }
        }
    }

    private void playIconPulse() {
        if (comboIcon != null) {
            if (scaleAnimator == null) {
                ObjectAnimator animatorX = ObjectAnimator.ofFloat(comboIcon, View.SCALE_X, 1.0f, 1.3f);
                ObjectAnimator animatorY = ObjectAnimator.ofFloat(comboIcon, View.SCALE_Y, 1.0f, 1.3f);
                ObjectAnimator animatorO = ObjectAnimator.ofFloat(comboIcon, View.ALPHA, 1.0f, 0.0f);

                scaleAnimator = new AnimatorSet();
                scaleAnimator.setDuration(250).playTogether(animatorX, animatorY, animatorO);
            }
            scaleAnimator.start();
            comboIcon.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 连击动画循环
     */
    private static class ComboHandler extends Handler {
        private WeakReference<ContinuousSendGiftDelegate2> delegateRef;

        public ComboHandler(ContinuousSendGiftDelegate2 delegate) {
            delegateRef = new WeakReference<>(delegate);
        }

        @Override
        public void handleMessage(Message msg) {
            ContinuousSendGiftDelegate2 delegate = delegateRef.get();
            if ((delegate == null) || (delegate.activity.isFinishing())) {
                return;
            }
            if (msg.what == 256) {
                if (delegate.comboStartTime <= 0L) {
                    delegate.comboStartTime = System.currentTimeMillis();
                }
                long l = System.currentTimeMillis();
                long interval = delegate.getComboIntervalMillis();
                int percent = 0;
                if (interval > 0L) {
                    percent = (int) ((l - delegate.comboStartTime) * 360L / interval);
                }
                if (percent >= 360 && delegate.giftItem != null) {
                    delegate.comboRunning = false;
                    delegate.endComboAnimation();
                    if (delegate.pendingFeedBackEvent != null) {
                        String url = delegate.pendingFeedBackEvent.getPopUpWindowsUrl();
                        if (!TextUtils.isEmpty(url) && !LiveRoomInOneStaticCache.isPopupBlocked()) {
                            WebDialogParams params = null;
                            params = WebDialogParams.parseParamsByUrl(url, false);
                            params.display = 1;
                            EventBus2.getInstance().post((new GetCommonWebUrlEvent(url, params)));
                        }
                        delegate.pendingFeedBackEvent = null;
                    }
                    if (delegate.currentGiftMsg != null && delegate.currentGiftMsg.content != null) {
                        boolean isAlbumGift = delegate.currentGiftMsg.content.isAlbum == 1 || delegate.currentGiftMsg.content.isAlbum == 3;
                        if (isAlbumGift) {
                            DoubleGiftMsg.Content c = delegate.currentGiftMsg.content;
                            int gNum = c.giftNum * c.comboSum;
                            if (gNum > 0) {
                                long fxId = delegate.mobileLive ? MobileLiveStaticCache.getRoomId() : LiveRoomInOneStaticCache.getRoomId();
                                long showId = delegate.mobileLive ? GlobalUser.getUserId() : LiveRoomInOneStaticCache.getStarUserId();
                                EventBus2.getInstance().post(new RoomUpdateEvent(c.albumId, gNum, c.giftName,c.giftImage,c.image,fxId,showId));
                            }
                        }
                    }
                } else {
                    delegate.progressBar.setProgressDegree((float) percent);
                    sendEmptyMessage(256);
                }
            } else if (msg.what == 512) {
                delegate.showComboGift((DoubleGiftMsg) msg.obj);
            }
        }
    }
}
