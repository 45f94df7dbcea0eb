package com.zaltatro.dorvatia.allinone.watch.liveroominone.ui;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader;
import com.zaltatro.dorvatia.allinone.common.base.AppLog;
import com.zaltatro.dorvatia.allinone.common.base.Delegate;
import com.zaltatro.dorvatia.allinone.common.base.DorvatiaRouter;
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.common.helper.ClickThrottle;
import com.zaltatro.dorvatia.allinone.common.helper.ImageUrlHelper;
import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigManager;
import com.zaltatro.dorvatia.allinone.common.network.http.HttpRequestType;
import com.zaltatro.dorvatia.allinone.common.statistics.FAStatisticsKey;
import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents;
import com.zaltatro.dorvatia.allinone.common.thread.ThreadUtils;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.common.utils.FxToast;
import com.zaltatro.dorvatia.allinone.common.utils.SpUtils;
import com.zaltatro.dorvatia.allinone.common.utils.ui.ColorUtils2;
import com.zaltatro.dorvatia.allinone.common.viewer.EventBus2;
import com.zaltatro.dorvatia.allinone.common.widget.common.EasyTipsLayout;
import com.zaltatro.dorvatia.allinone.common.widget.common.EasyTipsViewV2;
import com.zaltatro.dorvatia.allinone.common.widget.common.TipsLinearLayout;
import com.zaltatro.dorvatia.allinone.common.widget.popup.Popup;
import com.zaltatro.dorvatia.allinone.common.widget.popup.PopupBuilder;
import com.zaltatro.dorvatia.allinone.res.R;
import com.zaltatro.dorvatia.allinone.sdk.main.browser.WebDialogParams;
import com.zaltatro.dorvatia.allinone.sdk.main.live.event.GiftSendEvent;
import com.zaltatro.dorvatia.allinone.watch.browser.event.GetCommonWebUrlEvent;
import com.zaltatro.dorvatia.allinone.watch.bossteam.BossTeamHelper;
import com.zaltatro.dorvatia.allinone.watch.common.helper.LayoutWaiter;
import com.zaltatro.dorvatia.allinone.watch.fansteam.FansTeamPlateView;
import com.zaltatro.dorvatia.allinone.watch.liveroom.hepler.FansTeamHelper;
import com.zaltatro.dorvatia.allinone.watch.giftstore.core.render.GiftListPanel;
import com.zaltatro.dorvatia.allinone.watch.guard.helper.GuardJumpHepler;
import com.zaltatro.dorvatia.allinone.watch.intimacygame.IntimacyGameProtocol;
import com.zaltatro.dorvatia.allinone.watch.intimacygame.bubble.BubbleHelper;
import com.zaltatro.dorvatia.allinone.watch.liveroom.entity.GiftListInfo;
import com.zaltatro.dorvatia.allinone.watch.liveroom.hepler.SoundEffectHelper;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.advertising.helper.VirtualAdRoomHelper;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.artpk.delegate.TopPlayerBean;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.artpk.helper.CastlePkHelper;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.bottommenu.BottomMenuManager;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.entity.IntiGameNoticeEntity;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.event.BgCallbackEvent;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.event.CallbackStateEvent;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.event.CountFlagEvent;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.event.GiftListEvent;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.helper.FansStatHelper;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.helper.LiveRoomFlags;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.helper.NightModeManager;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.littlestar.helper.StarGiftState;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.littlestar.helper.StarGuidePrefs;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.littlestar.helper.StarStatistics;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.livestream.ui.icon.LiveStreamIconHelper;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.luckygift.LuckyGiftManager;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.LiveRoomHost;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.dialog.ResettableMediaDelegate;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.widget.drawable.GradientBackground;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.user.helper.LiveRoomStateHelper;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.CountdownTipInfo;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.FollowRemindMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.event.ToggleEvent;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.event.ToggleStateEvent;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.PaintHangHelper;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.ScrollInterceptorManager;
import com.zaltatro.dorvatia.allinone.watch.official.channel.OfficialChannelHelper;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;

public class MoreTabTipsDelegate extends ResettableMediaDelegate {
    private static final String TAG = MoreTabTipsDelegate.class.getSimpleName();
    private LinkedList<TipEntity> tipQueue;
    private Handler handler;
    private PopupBuilder currentPopup;
    private PopupBuilder secondaryPopup;
    private boolean isTipPaused;
    private boolean isSuspended;
    private boolean isPaused;
    private boolean isKeyboardShown;
    private Runnable keyboardHiddenRunnable;
    private ScrollInterceptorManager.ViewerScrollCallback scrollListener;

    // Gift bar tips are anchored to the gift bar view.
    private void resolveTipAnchor(TipEntity tip) {
        switch (tip.type) {
            case 6:
            case 17:
                tip.anchorView = getActivity7().findViewById(R.id.gift_bar_anchor);
                break;
        }
    }

    private static class TipHandler extends Handler {
        private WeakReference<MoreTabTipsDelegate> ownerRef;

        public TipHandler(MoreTabTipsDelegate owner) {
            this.ownerRef = new WeakReference<>(owner);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (this.ownerRef != null && this.ownerRef.get() != null) {
                MoreTabTipsDelegate owner = this.ownerRef.get();
                switch (msg.what) {
                    case 1001:
                        owner.showNextTip();
                        return;
                    case 1002:
                        owner.dismissPopups();
                        return;
                    default:
                        return;
                }
            }
        }
    }

    public static class TipEntity {
        public boolean gravity;
        public int type;
        public boolean urgent = false;
        public long sequence;
        public int delayMs = 200;
        public long displayMs;
        public int offsetX;
        public int offsetY;
        public String text;
        public String imageUrl;
        public View.OnClickListener clickListener;
        public boolean forceNormal = false;
        public boolean waitForLayout;
        public View anchorView;
        public Object payload;
        public View contentView;
        public String extra;
        public boolean priorityFlag = false;
    }

    public MoreTabTipsDelegate(Activity activity, LiveRoomHost media) {
        super(activity, media);
        this.tipQueue = new LinkedList<>();
        this.handler = new TipHandler(this);
        this.keyboardHiddenRunnable = new Runnable() {
            @Override
            public void run() {
                onKeyboardHidden();
            }
        };
    }

    @Override
    public void bindView(View inflatedView) {
        super.bindView(inflatedView);
        this.scrollListener = new ScrollInterceptorManager.ViewerScrollCallback() {
            @Override
            public void onScrollBegin(int direction) {
                super.onScrollBegin(direction);
                dismissPopups();
            }

            @Override
            public void onScroll(int direction, float scrollX, float scrollY, int magnetState, int oldState) {
                super.onScroll(direction, scrollX, scrollY, magnetState, oldState);
                dismissPopups();
            }
        };
        ScrollInterceptorManager.getInstance().addCallback(this.scrollListener);
    }

    @Override
    public void destroy() {
        this.isPaused = false;
        clearTips();
        dismissPopups();
        ScrollInterceptorManager.getInstance().removeCallback(this.scrollListener);
        super.destroy();
    }

    @Override
    public void onDestroy2() {
        clearTips();
    }

    private void clearTips() {
        if (this.handler != null) {
            this.handler.removeCallbacksAndMessages(null);
        }
        if (this.currentPopup != null) {
            this.currentPopup.dismiss();
            this.currentPopup = null;
        }
        this.tipQueue.clear();
    }

    public void enqueueTip(TipEntity tip) {
        AppLog.verboseFormat(TAG, "receiver tips -> type = %d, content = %s", Integer.valueOf(tip.type), tip.text);
        if (LiveRoomInOneStaticCache.isLiveRoomActive()) {
            if (VirtualAdRoomHelper.isVirtualAdRoomEnabled()) {
                if (AppLog.isLoggable()) {
                    AppLog.debug(TAG, "MoreTabTipsDelegate: tryShowTips: isVirtualAdRoom return");
                    return;
                }
                return;
            }
        }
        if (21 == tip.type && containsTipType(21)) {
            AppLog.debug("new_fans", "MoreTabTipsDelegate: tryShowTips: return");
        } else if (35 != tip.type || !containsTipType(35)) {
            if (34 == tip.type && containsIntimacyGame()) {
                AppLog.debug("intimacy_game", "MoreTabTipsDelegate: tryShowTips: return");
            } else if (!LuckyGiftManager.canShowLuckyGift() || 35 == tip.type || this.view == null || this.view.findViewById(R.id.lucky_gift_anchor) != tip.anchorView) {
                if (tip.priorityFlag) {
                    if (!this.isTipPaused && !this.handler.hasMessages(1001)) {
                        this.tipQueue.addFirst(tip);
                    }
                } else if (tip.urgent) {
                    this.tipQueue.addFirst(tip);
                } else {
                    this.tipQueue.offer(tip);
                }
                if (!this.isTipPaused && !this.handler.hasMessages(1001)) {
                    this.handler.sendEmptyMessage(1001);
                }
            }
        }
    }

    private boolean containsTipType(int type) {
        boolean isContain = false;
        Iterator it = this.tipQueue.iterator();
        while (it.hasNext()) {
            TipEntity tipEntity = (TipEntity) it.next();
            if (tipEntity != null && tipEntity.type == type) {
                isContain = true;
                AppLog.debug("new_fans", "MoreTabTipsDelegate: isContain: 包含");
                break;
            }
        }
        if (!isContain) {
            AppLog.debug("new_fans", "MoreTabTipsDelegate: isContain: 不包含");
        }
        return isContain;
    }

    private boolean containsIntimacyGame() {
        boolean isContain = false;
        Iterator it = this.tipQueue.iterator();
        while (it.hasNext()) {
            TipEntity tipEntity = (TipEntity) it.next();
            if (tipEntity != null && tipEntity.type == 34) {
                isContain = true;
                AppLog.debug("intimacy_game", "");
                break;
            }
        }
        return isContain;
    }

    private void removeTipsOfType(int count) {
        Iterator it = this.tipQueue.iterator();
        while (it.hasNext()) {
            if (count == ((TipEntity) it.next()).type) {
                it.remove();
            }
        }
    }

    private void showNextTip() {
        if (!(isActivityUnavailable() || this.isPaused || LiveRoomInOneStaticCache.isLinkMicConnected() || LiveRoomInOneStaticCache.isPkModeActive() || LiveRoomInOneStaticCache.isPlaybackActive() || LiveRoomInOneStaticCache.isTipBlocked() || this.isSuspended || this.tipQueue.size() <= 0)) {
            TipEntity tip = this.tipQueue.poll();
            if (tip != null) {
                dispatchTip(tip);
                if (tip.displayMs > 0) {
                    this.handler.sendEmptyMessageDelayed(1002, tip.displayMs);
                }
            }
        }
    }

    public void setPaused(boolean paused) {
        this.isPaused = paused;
    }

    public void dismissPopups() {
        if (this.currentPopup != null && this.currentPopup.isShowing()) {
            this.currentPopup.dismiss();
        }
        this.currentPopup = null;
        if (this.secondaryPopup != null && this.secondaryPopup.isShowing()) {
            this.secondaryPopup.dismiss();
        }
        this.secondaryPopup = null;
    }

    private void dispatchTip(TipEntity tip) {
        resolveTipAnchor(tip);
        switch (tip.type) {
            case 2:
                showAnchorPopup(tip);
                break;
            case 21:
                showFansPlateReceivePopup(tip);
                break;
            case 23:
                if (showFansTeamTip(tip)) {
                    FansStatHelper.setFansStatShown(false);
                }
                break;
            case 24:
                showFansTeamTip(tip);
                break;
            case 25:
                showMusicVipTip(tip);
                break;
            case 26:
                showGiftEffectTip(tip);
                break;
            case 28:
                showFollowRemindTip(tip);
                break;
            case 29:
                showInviteTip(tip);
                break;
            case 30:
                showSimpleTip(tip);
                break;
            case 31:
                showCountdownTip(tip);
                break;
            case 32:
                showVipSellShopTip(tip);
                break;
            case 34:
                showIntimacyGameTip(tip);
                break;
            case 35:
                if (showFansTeamTip(tip)) {
                    LuckyGiftManager.markLuckyTipShown();
                }
                break;
            case 36:
                showCastlePkPrizeTip(tip);
                break;
            case 37:
                showNewTaskCenterTip(tip);
                break;
            case 38:
                showIconTip(tip);
                break;
            case 39:
                if (showFansGroupTaskTip(tip)) {
                    FansStatHelper.setFansStatTipDone(true);
                }
                break;
            case 40:
                showTopPlayerTip(tip);
                break;
            case 41:
                showIconTipView(tip);
                break;
            case 42:
                showSimpleIconTip(tip);
                break;
            case 43:
                showLittleStarTip(tip);
                break;
            case 44:
                showLittleStarBanner(tip);
                break;
            default:
                showBottomTip(tip);
                break;
        }
        pauseQueue();
        EventBus2.getInstance().post(new CallbackStateEvent(this.isTipPaused, tip));
    }

    private boolean showCountdownTip(final TipEntity tip) {
        if (isActivityUnavailable()) {
            return false;
        }
        if (this.isKeyboardShown || tip == null || tip.anchorView == null) {
            return false;
        }
        if (tip.payload instanceof CountdownTipInfo) {
            final View contentView = View.inflate(getActivity7(), R.layout.countdown_tips, null);
            final EasyTipsViewV2 tipsView = (EasyTipsViewV2) contentView.findViewById(R.id.tips_text);
            int countDown = (int) ((((CountdownTipInfo) tip.payload).getEndTime() - System.currentTimeMillis()) / 1000);
            int onGoing = ((CountdownTipInfo) tip.payload).isOrderTipEnabled() ? 1 : 0;
            if (NightModeManager.getInstance().isNightMode()) {
                tipsView.setBgColor(getContext2().getResources().getColor(R.color.tips_bg_night));
                tipsView.setTextColor(getContext2().getResources().getColor(R.color.tips_text_night));
            } else {
                tipsView.setBgColor(getContext2().getResources().getColor(R.color.tips_bg_day));
                tipsView.setTextColor(getContext2().getResources().getColor(R.color.tips_text_normal));
            }
            tipsView.setText(PaintHangHelper.buildOrderTip(countDown, onGoing != 0));
            tipsView.setAnchorView(tip.anchorView);
            this.currentPopup = PopupBuilder.create(this.activity).setContentView(contentView).setOutsideTouchable(true).setFocusable(tip.gravity).setClippingEnabled(false).setType(tip.type).build();
            final int pauseDelay = tip.delayMs;
            this.currentPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    if (contentView != null) {
                        Object tag = contentView.getTag();
                        if (tag instanceof Runnable) {
                            contentView.removeCallbacks((Runnable) tag);
                        }
                    }
                    MoreTabTipsDelegate.this.scheduleNextTip(pauseDelay);
                }
            });
            if (countDown >= 0) {
                this.currentPopup.showAt(tip.anchorView, 1, 0);
                runCountdown(contentView, tipsView, (CountdownTipInfo) tip.payload, this.currentPopup);
            }
        }
        return true;
    }

    private void runCountdown(final View contentView, final EasyTipsViewV2 textView, final CountdownTipInfo payload, final PopupBuilder popup) {
        if (contentView != null && payload != null && popup != null) {
            if (!(popup == null || payload == null)) {
                if (payload.getEndTime() <= 0 && popup.isShowing()) {
                    popup.dismiss();
                    return;
                }
            }
            Object obj = contentView.getTag();
            if (obj instanceof Runnable) {
                contentView.removeCallbacks((Runnable) obj);
            }
            // Refreshes the countdown text once per second while the popup is shown.
            Runnable showTimeRunnable = new Runnable() {
                @Override
                public void run() {
                    if (contentView != null && payload != null) {
                        int countDown = (int) ((payload.getEndTime() - System.currentTimeMillis()) / 1000);
                        if (popup != null && popup.getType() == 31) {
                            if (countDown <= 0) {
                                if (popup.isShowing()) {
                                    popup.dismiss();
                                    return;
                                }
                            }
                            textView.setText(PaintHangHelper.buildOrderTip(countDown, payload.isOrderTipEnabled()));
                            textView.setAnchorView(contentView);
                            contentView.postDelayed(this, 1000);
                        }
                    }
                }
            };
            contentView.postDelayed(showTimeRunnable, 1000);
            contentView.setTag(showTimeRunnable);
        }
    }

    private boolean showSimpleTip(TipEntity tip) {
        if (isActivityUnavailable()) {
            return false;
        }
        if (this.isKeyboardShown || tip == null || tip.anchorView == null || TextUtils.isEmpty(tip.text)) {
            return false;
        }
        View contentView = View.inflate(getActivity7(), R.layout.simple_tips, null);
        EasyTipsViewV2 tipsView = (EasyTipsViewV2) contentView.findViewById(R.id.tips_text);
        tipsView.setText(tip.text);
        tipsView.setAnchorView(tip.anchorView);
        if (NightModeManager.getInstance().isNightMode()) {
            tipsView.setBgColor(getContext2().getResources().getColor(R.color.tips_bg_night));
            tipsView.setTextColor(getContext2().getResources().getColor(R.color.tips_text_night));
        } else {
            tipsView.setBgColor(getContext2().getResources().getColor(R.color.tips_bg_day));
            tipsView.setTextColor(getContext2().getResources().getColor(R.color.tips_text_normal));
        }
        this.currentPopup = PopupBuilder.create(this.activity).setContentView(contentView).setOutsideTouchable(true).setFocusable(tip.gravity).setClippingEnabled(false).setType(tip.type).build();
        final int pauseDelay = tip.delayMs;
        this.currentPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                MoreTabTipsDelegate.this.scheduleNextTip(pauseDelay);
            }
        });
        this.currentPopup.showAt(tip.anchorView, 1, 0);
        return true;
    }

    private boolean showInviteTip(TipEntity tip) {
        if (isActivityUnavailable()) {
            return false;
        }
        if (this.isKeyboardShown || tip == null || tip.anchorView == null) {
            return false;
        }
        View contentView = View.inflate(getActivity7(), R.layout.invite_tips, null);
        ImageView imageView = (ImageView) contentView.findViewById(R.id.invite_avatar);
        String text = LiveRoomInOneStaticCache.getNickName() + " 邀请你玩《主播画像》 ";
        ImageLoader.with2(this.activity).load(ImageUrlHelper.buildUrl(LiveRoomInOneStaticCache.getUserLogo(), "")).circleCrop().placeholder(R.drawable.default_avatar).into(imageView);
        EasyTipsViewV2 tipsView = (EasyTipsViewV2) contentView.findViewById(R.id.tips_text);
        tipsView.setText(text);
        tipsView.setAnchorView(tip.anchorView);
        contentView.findViewById(R.id.invite_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ClickThrottle.tryAcquire1000ms()) {
                    return;
                }
                PaintHangHelper.openIndexDialog("");
            }
        });
        if (NightModeManager.getInstance().isNightMode()) {
            tipsView.setBgColor(getContext2().getResources().getColor(R.color.tips_bg_night));
            tipsView.setTextColor(getContext2().getResources().getColor(R.color.tips_text_night));
        } else {
            tipsView.setBgColor(getContext2().getResources().getColor(R.color.tips_bg_day));
            tipsView.setTextColor(getContext2().getResources().getColor(R.color.tips_text_normal));
        }
        this.currentPopup = PopupBuilder.create(this.activity).setContentView(contentView).setOutsideTouchable(true).setFocusable(tip.gravity).setClippingEnabled(false).setType(tip.type).build();
        final int pauseDelay = tip.delayMs;
        this.currentPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                MoreTabTipsDelegate.this.scheduleNextTip(pauseDelay);
            }
        });
        this.currentPopup.showAt(tip.anchorView, 1, 0);
        return true;
    }

    private void showAnchorPopup(final TipEntity tip) {
        dismissPopups();
        if (tip == null || tip.anchorView == null || tip.contentView == null || tip.contentView.getParent() != null) {
            return;
        }
        this.currentPopup = PopupBuilder.create().setContentView(tip.contentView).setOutsideTouchable(true).setFocusable(tip.gravity).setClippingEnabled(false).setShowArrow(false).setActivity(this.activity).setType(tip.type).build();
        final int pauseDelay = tip.delayMs;
        this.currentPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                MoreTabTipsDelegate.this.scheduleNextTip(pauseDelay);
            }
        });
        if (tip.waitForLayout) {
            final PopupBuilder popup = this.currentPopup;
            final LayoutWaiter waiter = new LayoutWaiter();
            waiter.waitFor(tip.anchorView, new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    if (popup != MoreTabTipsDelegate.this.currentPopup) {
                        waiter.release();
                        return;
                    }
                    if (tip.anchorView.getWidth() >= 0) {
                        int[] coordinate = new int[2];
                        tip.anchorView.getLocationOnScreen(coordinate);
                        popup.showAtPosition(tip.anchorView, 0, coordinate[0] + tip.offsetX, coordinate[1] + tip.offsetY);
                        waiter.release();
                    }
                }
            });
        } else {
            this.currentPopup.showAtOffset(tip.anchorView, 1, 0, tip.offsetX, DisplayUtils.dpToPx(getContext2(), 5.0f));
        }
    }

    private void showLittleStarTip(final TipEntity tip) {
        dismissPopups();
        if (tip == null || tip.anchorView == null || tip.contentView == null || tip.contentView.getParent() != null) {
            return;
        }
        this.currentPopup = PopupBuilder.create().setContentView(tip.contentView).setOutsideTouchable(true).setFocusable(tip.gravity).setClippingEnabled(false).setShowArrow(false).setActivity(this.activity).setType(tip.type).build();
        final int pauseDelay = tip.delayMs;
        this.currentPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                MoreTabTipsDelegate.this.scheduleNextTip(pauseDelay);
            }
        });
        if (tip.waitForLayout) {
            final PopupBuilder popup = this.currentPopup;
            final LayoutWaiter waiter = new LayoutWaiter();
            waiter.waitFor(tip.anchorView, new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    if (popup != MoreTabTipsDelegate.this.currentPopup) {
                        waiter.release();
                        return;
                    }
                    if (tip.anchorView.getWidth() >= 0) {
                        int[] coordinate = new int[2];
                        tip.anchorView.getLocationOnScreen(coordinate);
                        popup.showAtPosition(tip.anchorView, 0, coordinate[0] + tip.offsetX, coordinate[1] + tip.offsetY);
                    }
                    waiter.release();
                    StarGuidePrefs.INSTANCE.showLittleStarPanel();
                    StarGiftState.INSTANCE.setGiftSent(true);
                    MoreTabTipsDelegate.this.handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            StarGiftState.INSTANCE.setGiftSent(false);
                        }
                    }, 5000);
                }
            });
        } else {
            this.currentPopup.showAtOffset(tip.anchorView, 1, 0, tip.offsetX, DisplayUtils.dpToPx(getContext2(), 5.0f));
        }
    }

    private void showLittleStarBanner(TipEntity tip) {
        dismissPopups();
        if (tip == null || tip.anchorView == null || tip.contentView == null || tip.contentView.getParent() != null) {
            return;
        }
        this.currentPopup = PopupBuilder.create().setContentView(tip.contentView).setOutsideTouchable(true).setFocusable(tip.gravity).setClippingEnabled(false).setShowArrow(false).setActivity(this.activity).setType(tip.type).build();
        final int pauseDelay = tip.delayMs;
        this.currentPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                MoreTabTipsDelegate.this.scheduleNextTip(pauseDelay);
            }
        });
        this.currentPopup.showAtOffset(tip.anchorView, 2, 0, tip.offsetX, DisplayUtils.dpToPx(getContext2(), 5.0f));
        StarStatistics.reportStarTipShow(getContext2(), LiveRoomInOneStaticCache.getKugouId2());
        StarGuidePrefs.INSTANCE.onLittleStarTipShown();
    }

    private void showBottomTip(final TipEntity tip) {
        if (this.secondaryPopup != null) {
            if (this.secondaryPopup.isShowing()) {
                this.secondaryPopup.dismiss();
            }
            this.secondaryPopup = null;
        }
        if (tip == null || tip.anchorView == null || TextUtils.isEmpty(tip.text)) {
            return;
        }
        int linePadding = DisplayUtils.dpToPx(getActivity7(), 10.0f);
        int borderPadding = DisplayUtils.dpToPx(getActivity7(), 5.0f);
        if (this.secondaryPopup == null) {
            boolean darkTheme;
            if (!NightModeManager.getInstance().isNightMode()
                    && !LiveRoomInOneStaticCache.isVerticalLive()
                    && !LiveRoomInOneStaticCache.isLandscape()) {
                darkTheme = false;
            } else {
                darkTheme = true;
            }
            View popupView;
            if (tip.type == 6 && tip.payload instanceof GiftListInfo.GiftList) {
                int color = darkTheme ? R.color.tips_bg_dark : R.color.tips_bg_normal;
                popupView = LayoutInflater.from(this.activity).inflate(R.layout.expire_gift_tips, null);
                TipsLinearLayout contentView = (TipsLinearLayout) popupView.findViewById(R.id.expire_gift_tips_layout);
                contentView.setColor(getResources2().getColor(color));
                TextView text = (TextView) contentView.findViewById(R.id.expire_gift_title);
                TextView number = (TextView) contentView.findViewById(R.id.expire_gift_desc);
                ImageView icon = (ImageView) contentView.findViewById(R.id.expire_gift_icon);
                contentView.findViewById(R.id.expire_gift_send_button).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        StatisticsEvents.onLiveRoomEvent(MoreTabTipsDelegate.this.activity, "fx_giftbar_expiregifttips_send_click", "1", "");
                        if (tip.payload instanceof GiftListInfo.GiftList) {
                            GiftListInfo.GiftList g = (GiftListInfo.GiftList) tip.payload;
                            if (g.expireGiftNum > 0) {
                                EventBus2.getInstance().post(new GiftListEvent(g));
                            }
                        }
                        if (MoreTabTipsDelegate.this.secondaryPopup != null && MoreTabTipsDelegate.this.secondaryPopup.isShowing()) {
                            MoreTabTipsDelegate.this.secondaryPopup.dismiss();
                        }
                    }
                });
                if (darkTheme) {
                    text.setTextColor(getResources2().getColor(R.color.gift_title_dark));
                    number.setTextColor(getResources2().getColor(R.color.gift_desc_dark));
                } else {
                    text.setTextColor(getResources2().getColor(R.color.tips_text_normal));
                    number.setTextColor(getResources2().getColor(R.color.gift_desc_normal));
                }
                number.setText(tip.text);
                if (tip.payload instanceof GiftListInfo.GiftList) {
                    GiftListInfo.GiftList gift = (GiftListInfo.GiftList) tip.payload;
                    text.setText(gift.name + "" + gift.expireGiftNum + "" + (gift.price * gift.expireGiftNum) + "");
                    ImageLoader.with2(this.activity).load(GiftListPanel.buildGiftImage(gift, icon, this.activity)).placeholder(R.drawable.gift_placeholder).into(icon);
                }
                contentView.setAnchorView(tip.anchorView);
                if (tip.clickListener != null) {
                    contentView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            StatisticsEvents.onLiveRoomEvent(MoreTabTipsDelegate.this.activity, "fx_giftbar_expiregifttips_send_click", "0", "");
                            if (tip.clickListener != null) {
                                tip.clickListener.onClick(v);
                            }
                            if (MoreTabTipsDelegate.this.secondaryPopup != null && MoreTabTipsDelegate.this.secondaryPopup.isShowing()) {
                                MoreTabTipsDelegate.this.secondaryPopup.dismiss();
                            }
                        }
                    });
                }
            } else {
                if (tip.forceNormal) {
                    darkTheme = false;
                }
                int tipColor = darkTheme ? R.color.tips_bg_dark : R.color.tips_bg_normal;
                EasyTipsViewV2 tipsView = new EasyTipsViewV2(getActivity7(), getResources2().getColor(tipColor), 2, 0.8f, linePadding, borderPadding, linePadding, linePadding);
                popupView = tipsView;
                int tipTextColor = darkTheme ? R.color.tips_text_dark : R.color.tips_text_normal;
                tipsView.setTextColor(getResources2().getColor(tipTextColor));
                tipsView.setTypeface(Typeface.defaultFromStyle(1));
                tipsView.setTextSize(12.0f);
                tipsView.setText(tip.text);
                tipsView.setAnchorView(tip.anchorView);
                if (tip.clickListener != null) {
                    tipsView.setOnClickListener(tip.clickListener);
                }
            }
            this.secondaryPopup = PopupBuilder.create().setContentView(popupView).setOutsideTouchable(true).setFocusable(tip.gravity).setClippingEnabled(false).setShowArrow(false).setActivity(this.activity).setType(tip.type).build();
            final int pauseDelay = tip.delayMs;
            this.secondaryPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    MoreTabTipsDelegate.this.scheduleNextTip(pauseDelay);
                }
            });
        }
        this.secondaryPopup.showAtOffset(tip.anchorView, 1, 0, tip.offsetX, -borderPadding);
    }

    private void pauseQueue() {
        this.isTipPaused = true;
    }

    // The delay before the next tip is kept between 200 and 5000 ms.
    private void scheduleNextTip(int delay) {
        delay = Math.max(200, Math.min(delay, 5000));
        this.isTipPaused = false;
        EventBus2.getInstance().post(new CallbackStateEvent(this.isTipPaused, null));
        if (this.handler != null) {
            this.handler.sendEmptyMessageDelayed(1001, (long) delay);
        }
    }

    private void showFansPlateReceivePopup(final TipEntity tip) {
        dismissPopups();
        if (this.isKeyboardShown) {
            return;
        }
        AppLog.debug("new_fans", "MoreTabTipsDelegate: showFansPlateReceivePopup: ");
        final FansTeamPlateView plateView = new FansTeamPlateView(getContext2());
        this.currentPopup = PopupBuilder.create(this.activity).setContentView(plateView.getView()).setOutsideTouchable(true).setFocusable(tip.gravity).setClippingEnabled(false).setType(tip.type).setAnimStyle(R.style.fans_plate_popup_anim).build();
        final int pauseDelay = tip.delayMs;
        this.currentPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                MoreTabTipsDelegate.this.scheduleNextTip(pauseDelay);
                plateView.release();
            }
        });
        this.currentPopup.setOnShowListener(new Popup.PopupShowListener() {
            @Override
            public void onPopupShow(Popup popup, int x, int y, int width, int height) {
                MoreTabTipsDelegate.this.handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!MoreTabTipsDelegate.this.isTipPaused) {
                            AppLog.debug("new_fans", "MoreTabTipsDelegate: run: 气泡已经收回");
                        } else if (LiveRoomInOneStaticCache.isLandscape()) {
                            AppLog.debug("new_fans", "MoreTabTipsDelegate: run: 处于横屏模式");
                        } else if (LiveRoomInOneStaticCache.isFansTeamMember()) {
                            AppLog.debug("new_fans", "MoreTabTipsDelegate: run: 已是粉团成员");
                        } else {
                            plateView.refresh();
                        }
                    }
                }, 5000);
            }
        });
        this.currentPopup.showAtOffset(tip.anchorView, 1, 0, 0, DisplayUtils.dpToPx(getContext2(), 10.0f));
        FansTeamHelper.markTipShown();
    }

    private boolean showIconTip(final TipEntity tip) {
        if (this.isKeyboardShown) {
            return false;
        }
        if (tip == null || tip.anchorView == null || TextUtils.isEmpty(tip.text)) {
            return false;
        }
        int xPad = DisplayUtils.dpToPx(this.activity, 3.0f);
        int yPad = DisplayUtils.dpToPx(this.activity, 3.0f);
        View contentView = View.inflate(getActivity7(), R.layout.fans_team_tips, null);
        contentView.setPadding(xPad, yPad * 2, xPad * 3, 0);
        EasyTipsViewV2 tipsView = (EasyTipsViewV2) contentView.findViewById(R.id.fans_team_tips_text);
        tipsView.setContentPadding(DisplayUtils.dpToPx(this.activity, 33.0f), 0, DisplayUtils.dpToPx(this.activity, 13.0f), 0);
        tipsView.setGradient(getResources2().getColor(R.color.tips_gradient_start), getResources2().getColor(R.color.tips_gradient_middle), getResources2().getColor(R.color.tips_gradient_end), getResources2().getColor(R.color.tips_gradient_end), new float[]{0.0f, 0.18f, 0.76f});
        ImageView imageView = (ImageView) contentView.findViewById(R.id.fans_team_tips_icon);
        ImageLoader.with2(getActivity7()).placeholder(R.color.image_placeholder).error(R.color.image_placeholder).load(tip.imageUrl).into(imageView);
        imageView.setTranslationY((float) (-yPad * 2));
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        tipsView.setText(tip.text);
        tipsView.setTextColor(getResources2().getColor(R.color.tips_text_normal));
        tipsView.setAnchorView(tip.anchorView);
        this.currentPopup = PopupBuilder.create(this.activity).setContentView(contentView).setOutsideTouchable(true).setFocusable(tip.gravity).setClippingEnabled(false).setType(tip.type).build();
        final int pauseDelay = tip.delayMs;
        this.currentPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                MoreTabTipsDelegate.this.scheduleNextTip(pauseDelay);
            }
        });
        this.currentPopup.showAtOffset(tip.anchorView, 1, 0, tip.offsetX, tip.offsetY);
        return true;
    }

    private boolean showFansTeamTip(final TipEntity tip) {
        AppLog.debug("new_fans", "MoreTabTipsDelegate: showFansTeamTipsPopup: ");
        if (this.isKeyboardShown || tip == null || tip.anchorView == null || TextUtils.isEmpty(tip.text)) {
            AppLog.debug("new_fans", "MoreTabTipsDelegate: showFansTeamTipsPopup: return");
            return false;
        }
        View contentView = View.inflate(getActivity7(), R.layout.fans_team_tips, null);
        EasyTipsViewV2 tipsView = (EasyTipsViewV2) contentView.findViewById(R.id.fans_team_tips_text);
        ImageView icon = (ImageView) contentView.findViewById(R.id.fans_team_tips_icon);
        View close = contentView.findViewById(R.id.fans_team_tips_close);
        if (tip.type == 35) {
            LuckyGiftManager.logBubbleTipsShow(getContext2());
            icon.setImageResource(R.drawable.lucky_gift_tips_icon);
            close.setVisibility(View.VISIBLE);
        }
        tipsView.setText(tip.text);
        tipsView.setAnchorView(tip.anchorView);
        if (NightModeManager.getInstance().isNightMode()) {
            tipsView.setBgColor(Color.parseColor(""));
            tipsView.setTextColor(Color.parseColor(""));
        } else {
            tipsView.setBgColor(Color.parseColor(""));
            tipsView.setTextColor(Color.parseColor(""));
        }
        this.currentPopup = PopupBuilder.create(this.activity).setContentView(contentView).setOutsideTouchable(true).setFocusable(tip.gravity).setClippingEnabled(false).setType(tip.type).build();
        final int pauseDelay = tip.delayMs;
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (tip.type == 35) {
                    LuckyGiftManager.logBubbleTipsClose(MoreTabTipsDelegate.this.getContext2());
                }
                MoreTabTipsDelegate.this.currentPopup.dismiss();
            }
        });
        this.currentPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                MoreTabTipsDelegate.this.scheduleNextTip(pauseDelay);
            }
        });
        this.currentPopup.showAt(tip.anchorView, 1, 0);
        return true;
    }

    private boolean showFansGroupTaskTip(final TipEntity tip) {
        if (this.isKeyboardShown || tip == null || tip.anchorView == null || TextUtils.isEmpty(tip.text)) {
            return false;
        }
        View contentView = View.inflate(getActivity7(), R.layout.fans_group_task_tips, null);
        EasyTipsViewV2 tipsView = (EasyTipsViewV2) contentView.findViewById(R.id.fans_group_task_tips_text);
        ImageView icon = (ImageView) contentView.findViewById(R.id.fans_group_task_tips_icon);
        View close = contentView.findViewById(R.id.fans_group_task_tips_close);
        tipsView.setText(tip.text);
        tipsView.setAnchorView(tip.anchorView);
        if (NightModeManager.getInstance().isNightMode()) {
            tipsView.setBgColor(ColorUtils2.parseColorOrDefault("", 0));
            tipsView.setTextColor(ColorUtils2.parseColorOrDefault("", -1));
        } else {
            tipsView.setBgColor(ColorUtils2.parseColorOrDefault("", 0));
            tipsView.setTextColor(ColorUtils2.parseColorOrDefault("", -1));
        }
        this.currentPopup = PopupBuilder.create(this.activity).setContentView(contentView).setOutsideTouchable(true).setFocusable(tip.gravity).setClippingEnabled(false).setType(tip.type).build();
        final int pauseDelay = tip.delayMs;
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MoreTabTipsDelegate.this.currentPopup.dismiss();
            }
        });
        this.currentPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                MoreTabTipsDelegate.this.scheduleNextTip(pauseDelay);
            }
        });
        this.currentPopup.showAt(tip.anchorView, 1, 0);
        StatisticsEvents.onEvent(getContext2(), "fx_room_fansgrouptasktips_show", String.valueOf(LiveRoomStateHelper.getStatUserType()));
        return true;
    }

    private boolean showNewTaskCenterTip(final TipEntity tip) {
        AppLog.debug("NewTaskCenter", "MoreTabTipsDelegate: showNewTaskCenterTipsPopup: ");
        if (this.isKeyboardShown || tip == null || tip.anchorView == null || TextUtils.isEmpty(tip.text)) {
            AppLog.debug("NewTaskCenter", "MoreTabTipsDelegate: showNewTaskCenterTipsPopup: return");
            return false;
        }
        View contentView = View.inflate(getActivity7(), R.layout.new_task_center_tips, null);
        EasyTipsViewV2 tipsView = (EasyTipsViewV2) contentView.findViewById(R.id.new_task_center_tips_text);
        tipsView.setText(tip.text);
        tipsView.setAnchorView(tip.anchorView);
        if (NightModeManager.getInstance().isNightMode()) {
            tipsView.setBgColor(Color.parseColor(""));
            tipsView.setTextColor(Color.parseColor(""));
        } else {
            tipsView.setBgColor(Color.parseColor(""));
            tipsView.setTextColor(Color.parseColor(""));
        }
        this.currentPopup = PopupBuilder.create(this.activity).setContentView(contentView).setOutsideTouchable(true).setFocusable(tip.gravity).setClippingEnabled(false).setType(tip.type).build();
        final int pauseDelay = tip.delayMs;
        this.currentPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                MoreTabTipsDelegate.this.scheduleNextTip(pauseDelay);
            }
        });
        this.currentPopup.showAt(tip.anchorView, 1, 0);
        SpUtils.putValue(getContext2(), "SP_NEW_TASK_CENTER_TIPS_KEY", Boolean.valueOf(true));
        return true;
    }

    private boolean showMusicVipTip(final TipEntity tip) {
        AppLog.debug("", "MoreTabTipsDelegate: showMusicVipTipsPopup: ");
        if (this.isKeyboardShown || tip == null || tip.anchorView == null || TextUtils.isEmpty(tip.text)) {
            AppLog.debug("", "MoreTabTipsDelegate: showMusicVipTipsPopup: return");
            return false;
        }
        View contentView = View.inflate(getActivity7(), R.layout.music_vip_tips, null);
        ViewGroup itemView = (ViewGroup) View.inflate(getActivity7(), R.layout.music_vip_tips_content, null);
        ((TextView) itemView.findViewById(R.id.music_vip_tips_text)).setText(tip.text);
        ImageView icon = (ImageView) itemView.findViewById(R.id.music_vip_tips_icon);
        ImageLoader.with2(getContext2()).load(tip.imageUrl).placeholder(R.drawable.music_vip_placeholder).into(icon);
        ((TextView) itemView.findViewById(R.id.music_vip_tips_button)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GiftSendEvent event = new GiftSendEvent();
                event.needRefresh = true;
                event.eventType = -3;
                EventBus2.getInstance().post(event);
                if (MoreTabTipsDelegate.this.currentPopup != null && MoreTabTipsDelegate.this.currentPopup.isShowing()) {
                    MoreTabTipsDelegate.this.currentPopup.dismiss();
                }
                StatisticsEvents.onEvent(MoreTabTipsDelegate.this.getContext2(), "fx_musicbox_musicvip_giftbartips_click", StatisticsEvents.buildUserParams(LiveRoomStateHelper.getKugouId(), LiveRoomStateHelper.getRoomId()));
            }
        });
        EasyTipsLayout containerView = (EasyTipsLayout) contentView.findViewById(R.id.music_vip_tips_container);
        containerView.addView(itemView);
        containerView.setAnchorView(tip.anchorView);
        this.currentPopup = PopupBuilder.create(this.activity).setContentView(contentView).setOutsideTouchable(true).setFocusable(tip.gravity).setClippingEnabled(false).setType(tip.type).build();
        final int pauseDelay = tip.delayMs;
        this.currentPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                MoreTabTipsDelegate.this.scheduleNextTip(pauseDelay);
            }
        });
        this.currentPopup.showAt(tip.anchorView, 1, 0);
        StatisticsEvents.onEvent(getContext2(), "fx_musicbox_musicvip_giftbartips_show", StatisticsEvents.buildUserParams(LiveRoomStateHelper.getKugouId(), LiveRoomStateHelper.getRoomId()));
        return true;
    }

    private boolean showIntimacyGameTip(final TipEntity tip) {
        IntiGameNoticeEntity.SingleNotice singleNotice = null;
        AppLog.debug("intimacy_game", "MoreTabTipsDelegate: showIntimacyGameTipsPopup: ");
        if (this.isKeyboardShown || tip == null || tip.anchorView == null) {
            AppLog.debug("intimacy_game", "MoreTabTipsDelegate: showIntimacyGameTipsPopup: return");
            return false;
        }
        if (tip.payload instanceof IntiGameNoticeEntity.SingleNotice) {
            singleNotice = (IntiGameNoticeEntity.SingleNotice) tip.payload;
        }
        if (singleNotice == null) {
            return true;
        }
        View contentView = View.inflate(getActivity7(), R.layout.intimacy_game_tips, null);
        final ViewGroup contentLayout = (ViewGroup) contentView.findViewById(R.id.intimacy_game_content);
        ImageView headImgView = (ImageView) contentLayout.findViewById(R.id.intimacy_game_avatar);
        TextView titleView = (TextView) contentLayout.findViewById(R.id.intimacy_game_title);
        TextView contentView2 = (TextView) contentLayout.findViewById(R.id.intimacy_game_desc);
        final ImageView closeView = (ImageView) contentView.findViewById(R.id.intimacy_game_close);
        if (!TextUtils.isEmpty(singleNotice.getAssistantPic())) {
            ImageLoader.with2(getContext2()).load(singleNotice.getAssistantPic()).roundCorner(DisplayUtils.dpToPx(getContext2(), 5.0f)).placeholder(R.color.image_placeholder).error(R.drawable.intimacy_avatar_default).into(headImgView);
        }
        titleView.setText(singleNotice.getTitle());
        final IntiGameNoticeEntity.SingleNotice singleNotice2 = singleNotice;
        contentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String baseUrl = FxConfigManager.getInstance().getConfigValue(HttpRequestType.BIG_BOSS_URL);
                String str = GuardJumpHepler.appendParam(GuardJumpHepler.appendParam(GuardJumpHepler.appendParam(GuardJumpHepler.appendParam(TextUtils.isEmpty(baseUrl)
                        ? "https://live-web.example/cterm/big_boss/m/views/index.html" : baseUrl, "type", "half"),
                        "messageType", String.valueOf(singleNotice2.getType())), "roomId",
                        LiveRoomInOneStaticCache.getRoomIdString()), "audioSession", "1");
                AppLog.debug("intimacy_game", "MoreTabTipsDelegate: onClick: url=" + str);
                WebDialogParams webDialogParams = WebDialogParams.parseParamsByUrl(str, false);
                webDialogParams.display = 1;
                EventBus2.getInstance().post(new GetCommonWebUrlEvent(str, webDialogParams));
                if (MoreTabTipsDelegate.this.currentPopup != null) {
                    MoreTabTipsDelegate.this.currentPopup.dismiss();
                }
                StatisticsEvents.onEvent(MoreTabTipsDelegate.this.getContext2(), "fx_intimacy_game_room_message_click", String.valueOf(singleNotice2.getType()), StatisticsEvents.buildUserParams(LiveRoomInOneStaticCache.getKugouId2(), LiveRoomInOneStaticCache.getRoomId3()));
            }
        });
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (MoreTabTipsDelegate.this.currentPopup != null) {
                    MoreTabTipsDelegate.this.currentPopup.dismiss();
                }
            }
        });
        EasyTipsLayout containerView = (EasyTipsLayout) contentView.findViewById(R.id.intimacy_game_tips_layout);
        containerView.setAnchorView(tip.anchorView);
        this.currentPopup = PopupBuilder.create(this.activity).setContentView(contentView).setOutsideTouchable(true).setFocusable(tip.gravity).setClippingEnabled(false).setType(tip.type).build();
        final int pauseDelay = tip.delayMs;
        this.currentPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                MoreTabTipsDelegate.this.scheduleNextTip(pauseDelay);
            }
        });
        this.currentPopup.showAt(tip.anchorView, 1, 0);
        StatisticsEvents.onEvent(getContext2(), "fx_intimacy_game_room_message_show", String.valueOf(singleNotice.getType()), StatisticsEvents.buildUserParams(LiveRoomInOneStaticCache.getKugouId2(), LiveRoomInOneStaticCache.getRoomId3()));
        if (NightModeManager.getInstance().isNightMode()) {
            containerView.setColor2(getContext2().getResources().getColor(R.color.intimacy_tips_bg_night));
            closeView.setImageResource(R.drawable.tips_close_night);
            titleView.setTextColor(getContext2().getResources().getColor(R.color.tips_text_night));
        } else {
            containerView.setColor2(getContext2().getResources().getColor(R.color.tips_bg_normal));
            closeView.setImageResource(R.drawable.tips_close_day);
            titleView.setTextColor(getContext2().getResources().getColor(R.color.tips_text_normal));
        }
        IntimacyGameProtocol.INSTANCE.reportTipsViewed(singleNotice.getType(), singleNotice.getTime());
        BubbleHelper.INSTANCE.recordBubbleShown();
        if (singleNotice.isCreateTips()) {
            BubbleHelper.INSTANCE.setClickEnabled(false);
        }
        return true;
    }

    private boolean showVipSellShopTip(final TipEntity tip) {
        AppLog.debug("", "MoreTabTipsDelegate: showVipSellShopTipsPopup: ");
        if (this.isKeyboardShown || tip == null || tip.anchorView == null || TextUtils.isEmpty(tip.text)) {
            AppLog.debug("", "MoreTabTipsDelegate: showVipSellShopTipsPopup: return");
            return false;
        }
        View entrance;
        boolean entranceVisible;
        if (this.view != null && (entrance = this.view.findViewById(R.id.vip_shop_entrance)) != null
                && entrance.getVisibility() == View.VISIBLE) {
            entranceVisible = true;
        } else {
            entranceVisible = false;
        }
        if (!entranceVisible) {
            return false;
        }
        Map<String, String> map = new HashMap<>();
        map.put("", String.valueOf(LiveRoomInOneStaticCache.getUserId()));
        map.put("", String.valueOf(LiveRoomInOneStaticCache.getRoomId3()));
        if (tip.payload != null && !(tip.payload instanceof String)) {
            LayoutInflater inflater = LayoutInflater.from(getContext2());
            int maxWidth = DisplayUtils.dpToPx(getContext2(), 192.0f);
            this.currentPopup = PopupBuilder.create().setContentView(inflater.inflate(R.layout.vip_shop_tips, null)).setWidth(maxWidth).setHeight(DisplayUtils.dpToPx(getContext2(), 70.0f)).setOutsideTouchable(true).setFocusable(true).setClippingEnabled(true).setAnimStyle(R.style.vip_shop_popup_anim).setShowArrow(false).setActivity(this.activity).build();
            View popupBody = this.currentPopup.findViewById(R.id.vip_shop_tips_body);
            ImageView aiv = (ImageView) this.currentPopup.findViewById(R.id.vip_shop_tips_image);
            TextView tov = (TextView) this.currentPopup.findViewById(R.id.vip_shop_tips_text);
            ImageView civ = (ImageView) this.currentPopup.findViewById(R.id.vip_shop_tips_close);
            TextView ntv = (TextView) this.currentPopup.findViewById(R.id.vip_shop_tips_name);
            String nickName = LiveRoomInOneStaticCache.getNickName();
            if (TextUtils.isEmpty(nickName)) {
                nickName = "";
            }
            if (ntv != null) {
                ntv.setText(nickName);
            }
            tov.setText(tip.text);
            String imageUrl = tip.imageUrl == null ? "" : tip.imageUrl;
            ImageLoader.with2(getContext2()).load(imageUrl).resize(DisplayUtils.dpToPx(getContext2(), 38.0f), DisplayUtils.dpToPx(getContext2(), 52.0f)).scaleType(ImageView.ScaleType.CENTER_CROP).placeholder(R.drawable.vip_shop_placeholder).into(aiv);
            civ.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MoreTabTipsDelegate.this.dismissPopups();
                }
            });
            final GradientBackground background = new GradientBackground();
            background.setArrowPosition(3);
            background.attachTo(popupBody, tip.anchorView);
            background.setArrowSize(DisplayUtils.dpToPx(DorvatiaRouter.getApplication(), 10.0f), DisplayUtils.dpToPx(DorvatiaRouter.getApplication(), 5.0f));
            int color1 = ColorUtils2.parseColorOrDefault("", -1);
            int color2 = ColorUtils2.parseColorOrDefault("", -1);
            int color3 = ColorUtils2.parseColorOrDefault("", -1);
            Shader shader = new LinearGradient(0.0f, 0.0f, (float) maxWidth, 0.0f, new int[]{color1, color2, color3}, null, Shader.TileMode.CLAMP);
            background.setShader(shader);
            popupBody.setBackgroundDrawable(background);
            final int pauseDelay = tip.delayMs;
            this.currentPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    MoreTabTipsDelegate.this.scheduleNextTip(pauseDelay);
                    MoreTabTipsDelegate.this.sendTipMessage(2, Boolean.valueOf(false));
                    background.recycle();
                }
            });
            sendTipMessage(2, Boolean.valueOf(true));
            this.currentPopup.showAtOffset(tip.anchorView, 1, 1, DisplayUtils.dpToPx(getContext2(), 100.0f), -DisplayUtils.dpToPx(getContext2(), 2.0f));
            StatisticsEvents.onEvent(getContext2(), FAStatisticsKey.fx_virtual_goods_User_entrancetoast_show.getKey(), "2", map);
        } else {
            LayoutInflater inflater = LayoutInflater.from(getContext2());
            int maxWidth = DisplayUtils.dpToPx(getContext2(), 192.0f);
            this.currentPopup = PopupBuilder.create().setContentView(inflater.inflate(R.layout.vip_shop_tips, null)).setWidth(maxWidth).setHeight(DisplayUtils.dpToPx(getContext2(), 70.0f)).setOutsideTouchable(true).setFocusable(true).setClippingEnabled(true).setAnimStyle(R.style.vip_shop_popup_anim).setShowArrow(false).setActivity(this.activity).build();
            View popupBody = this.currentPopup.findViewById(R.id.vip_shop_tips_body);
            ImageView aiv = (ImageView) this.currentPopup.findViewById(R.id.vip_shop_tips_image);
            TextView tov = (TextView) this.currentPopup.findViewById(R.id.vip_shop_tips_text);
            ImageView civ = (ImageView) this.currentPopup.findViewById(R.id.vip_shop_tips_close);
            TextView ntv = (TextView) this.currentPopup.findViewById(R.id.vip_shop_tips_name);
            String nickName = LiveRoomInOneStaticCache.getNickName();
            if (TextUtils.isEmpty(nickName)) {
                nickName = "";
            }
            if (ntv != null) {
                ntv.setText(nickName);
            }
            tov.setText(tip.text == null ? "" : tip.text);
            String imageUrl = tip.imageUrl == null ? "" : tip.imageUrl;
            ImageLoader.with2(getContext2()).load(imageUrl).resize(DisplayUtils.dpToPx(getContext2(), 38.0f), DisplayUtils.dpToPx(getContext2(), 52.0f)).scaleType(ImageView.ScaleType.CENTER_CROP).placeholder(R.drawable.vip_shop_placeholder).into(aiv);
            civ.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MoreTabTipsDelegate.this.dismissPopups();
                }
            });
            final GradientBackground background = new GradientBackground();
            background.setArrowPosition(3);
            background.attachTo(popupBody, tip.anchorView);
            background.setArrowSize(DisplayUtils.dpToPx(DorvatiaRouter.getApplication(), 10.0f), DisplayUtils.dpToPx(DorvatiaRouter.getApplication(), 5.0f));
            int color1 = ColorUtils2.parseColorOrDefault("", -1);
            int color2 = ColorUtils2.parseColorOrDefault("", -1);
            int color3 = ColorUtils2.parseColorOrDefault("", -1);
            Shader shader = new LinearGradient(0.0f, 0.0f, (float) maxWidth, 0.0f, new int[]{color1, color2, color3}, null, Shader.TileMode.CLAMP);
            background.setShader(shader);
            popupBody.setBackgroundDrawable(background);
            final int pauseDelay = tip.delayMs;
            this.currentPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    MoreTabTipsDelegate.this.scheduleNextTip(pauseDelay);
                    MoreTabTipsDelegate.this.sendTipMessage(2, Boolean.valueOf(false));
                    background.recycle();
                }
            });
            sendTipMessage(2, Boolean.valueOf(true));
            this.currentPopup.showAtOffset(tip.anchorView, 1, 1, DisplayUtils.dpToPx(getContext2(), 100.0f), -DisplayUtils.dpToPx(getContext2(), 2.0f));
            sendTipMessage(1, tip);
            StatisticsEvents.onEvent(getContext2(), FAStatisticsKey.fx_virtual_goods_User_entrancetoast_show.getKey(), "1", map);
        }
        return true;
    }

    private void sendTipMessage(int type, Object object) {
        switch (type) {
            case 1:
                if (object instanceof TipEntity) {
                    Object payload = ((TipEntity) object).payload;
                    if ((payload instanceof String) && this.media != null) {
                        this.media.handleMessage(createMessageWithObj(205447, type, 0, (String) payload));
                        return;
                    }
                    return;
                }
                return;
            case 2:
                if ((object instanceof Boolean) && this.media != null) {
                    this.media.handleMessage(createMessageWithObj(205447, type, 0, object));
                    return;
                }
                return;
            default:
                return;
        }
    }

    private void showCastlePkPrizeTip(TipEntity tipEntity) {
        if (!this.isKeyboardShown && tipEntity != null && tipEntity.anchorView != null && !TextUtils.isEmpty(tipEntity.text)) {
            try {
                Object payload = tipEntity.payload;
                if ((payload instanceof Boolean) && ((Boolean) payload).booleanValue() && getContext2() != null) {
                    SpUtils.putValue(getContext2(), "castle_pk_prize_bottom_bar_tips_date_tag", CastlePkHelper.INSTANCE.getDayKey(System.currentTimeMillis()));
                }
            } catch (Exception e) {
            }
            this.currentPopup = PopupBuilder.create().setContentView(LayoutInflater.from(getContext2()).inflate(R.layout.castle_pk_prize_tips, null)).setWidth(-2).setHeight(DisplayUtils.dpToPx(getContext2(), 39.0f)).setOutsideTouchable(true).setFocusable(true).setClippingEnabled(false).setShowArrow(false).setActivity(this.activity).build();
            TextView textView = (TextView) this.currentPopup.findViewById(R.id.castle_pk_prize_tips_text);
            if (textView != null) {
                textView.setText(tipEntity.text);
            }
            View popupBody = this.currentPopup.getContentView();
            GradientBackground background = null;
            if (popupBody != null) {
                background = new GradientBackground();
                background.setArrowPosition(3);
                background.attachTo(popupBody, tipEntity.anchorView);
                background.setArrowSize(DisplayUtils.dpToPx(DorvatiaRouter.getApplication(), 10.0f), DisplayUtils.dpToPx(DorvatiaRouter.getApplication(), 5.0f));
                background.setSolidColor(ColorUtils2.parseColorOrDefault("", -1));
                popupBody.setBackground(background);
            }
            final int pauseDelay = tipEntity.delayMs;
            final GradientBackground localBackground = background;
            this.currentPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    MoreTabTipsDelegate.this.scheduleNextTip(pauseDelay);
                    MoreTabTipsDelegate.this.handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            MoreTabTipsDelegate.this.forwardMessage(Delegate.createMessageWithObject(205460, Boolean.valueOf(false)));
                        }
                    }, 500);
                    if (localBackground != null) {
                        localBackground.recycle();
                    }
                }
            });
            forwardMessage(createMessageWithObject(205460, Boolean.valueOf(true)));
            this.currentPopup.showAt(tipEntity.anchorView, 1, 0);
            if (getContext2() != null) {
                StatisticsEvents.onEvent(getContext2(), "fx_blpk_aggregate_page_task_reward_unclaimed_show");
            }
        }
    }

    private void showTopPlayerTip(final TipEntity tip) {
        if (this.isKeyboardShown || tip == null || tip.anchorView == null) {
            return;
        }
        try {
            TopPlayerBean bean;
            if (tip.payload instanceof TopPlayerBean) {
                bean = (TopPlayerBean) tip.payload;
            } else {
                bean = null;
            }
            if (bean == null) {
                return;
            }
            View contentView = View.inflate(getContext2(), R.layout.top_player_tips, null);
            ImageView btnClose = (ImageView) contentView.findViewById(R.id.top_player_tips_close);
            EasyTipsViewV2 tipContent = (EasyTipsViewV2) contentView.findViewById(R.id.top_player_tips_text);
            TextView tvEntrance = (TextView) contentView.findViewById(R.id.top_player_tips_entrance);
            final String showTipStr = bean.getShowTipStr();
            final Integer type = bean.getType();
            if (TextUtils.isEmpty(showTipStr) || type == null) {
                return;
            }
            if (tipContent != null) {
                tipContent.setText(showTipStr);
            }
            if (tvEntrance != null) {
                GradientDrawable entranceBackground = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, new int[]{ColorUtils2.parseColorOrDefault("", -65536), ColorUtils2.parseColorOrDefault("", -65536)});
                entranceBackground.setCornerRadius((float) DisplayUtils.dpToPx(getContext2(), 9.0f));
                tvEntrance.setBackground(entranceBackground);
                final Long soldierId = bean.getSoldierId();
                tvEntrance.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (ClickThrottle.tryAcquire500ms()) {
                            switch (type.intValue()) {
                                case 1:
                                    Map<String, String> map = null;
                                    if (soldierId != null) {
                                        map = new HashMap<>(1);
                                        map.put("soldierId", String.valueOf(soldierId));
                                    }
                                    CastlePkHelper.INSTANCE.openUrlWithParams(CastlePkHelper.INSTANCE.getDaShenUrl(), map);
                                    break;
                                case 2:
                                    CastlePkHelper.INSTANCE.openUrlWithParams(CastlePkHelper.INSTANCE.getSummaryUrl(), null);
                                    break;
                                case 3:
                                    CastlePkHelper.INSTANCE.openUrlWithParams(CastlePkHelper.INSTANCE.getSkinUrl(), null);
                                    break;
                                default:
                                    break;
                            }
                            if (type.intValue() > 0) {
                                StatisticsEvents.onEvent(MoreTabTipsDelegate.this.getContext2(), "fx_blpk_bubble_entrance_click", String.valueOf(type));
                            }
                        }
                    }
                });
            }
            if (btnClose != null) {
                btnClose.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MoreTabTipsDelegate.this.currentPopup.dismiss();
                    }
                });
            }
            this.currentPopup = PopupBuilder.create(getActivity7()).setContentView(contentView).setOutsideTouchable(true).setFocusable(tip.gravity).setClippingEnabled(false).setType(tip.type).build();
            final int pauseDelay = tip.delayMs;
            this.currentPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    MoreTabTipsDelegate.this.scheduleNextTip(pauseDelay);
                }
            });
            this.currentPopup.showAt(tip.anchorView, 1, 0);
            switch (type.intValue()) {
                case 1:
                    CastlePkHelper.INSTANCE.saveDaShenList(getContext2(), CastlePkHelper.INSTANCE.getWeekKey(System.currentTimeMillis()));
                    break;
                case 2:
                    CastlePkHelper.INSTANCE.saveSummaryList(getContext2(), CastlePkHelper.INSTANCE.getMonthKey(System.currentTimeMillis()));
                    break;
                case 3:
                    CastlePkHelper.INSTANCE.saveSkinPage(getContext2(), CastlePkHelper.INSTANCE.getWeekKey(System.currentTimeMillis()));
                    break;
            }
        } catch (Exception e) {
        }
    }

    private void showIconTipView(final TipEntity tipEntity) {
        if (tipEntity != null && tipEntity.anchorView != null) {
            View layout = View.inflate(getContext2(), R.layout.icon_tips, null);
            layout.findViewById(R.id.icon_tips_close).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MoreTabTipsDelegate.this.currentPopup.dismiss();
                }
            });
            layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MoreTabTipsDelegate.this.media.handleMessage(Delegate.createMessage(39090));
                    MoreTabTipsDelegate.this.currentPopup.dismiss();
                }
            });
            ImageView topIcon = (ImageView) layout.findViewById(R.id.icon_tips_icon);
            TextView tipText = (TextView) layout.findViewById(R.id.icon_tips_text);
            if (tipEntity.payload instanceof Integer) {
                int type = ((Integer) tipEntity.payload).intValue();
                topIcon.setImageResource(LiveStreamIconHelper.getIconRes(type));
                tipText.setText(SoundEffectHelper.getInstance().getText(type));
            }
            this.currentPopup = PopupBuilder.create(getActivity7()).setContentView(layout).setOutsideTouchable(true).setFocusable(true).setClippingEnabled(false).setType(tipEntity.type).build();
            final int pauseDelay = tipEntity.delayMs;
            this.currentPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    MoreTabTipsDelegate.this.scheduleNextTip(pauseDelay);
                }
            });
            this.currentPopup.showAtOffset(tipEntity.anchorView, 1, 4, 0, DisplayUtils.dpToPx(getContext2(), 5.0f));
        }
    }

    private void showSimpleIconTip(final TipEntity tipEntity) {
        if (tipEntity == null || tipEntity.anchorView == null) {
            return;
        }
        View layout = View.inflate(getContext2(), R.layout.simple_icon_tips, null);
        ImageView ivClose = (ImageView) layout.findViewById(R.id.simple_icon_tips_close);
        if (ivClose != null) {
            ivClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MoreTabTipsDelegate.this.currentPopup.dismiss();
                }
            });
        }
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MoreTabTipsDelegate.this.media.handleMessage(Delegate.createMessageWithArgs(3908, 1, 1));
                MoreTabTipsDelegate.this.currentPopup.dismiss();
            }
        });
        this.currentPopup = PopupBuilder.create(getActivity7()).setContentView(layout).setOutsideTouchable(true).setFocusable(true).setClippingEnabled(false).setType(tipEntity.type).build();
        final int pauseDelay = tipEntity.delayMs;
        this.currentPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                MoreTabTipsDelegate.this.scheduleNextTip(pauseDelay);
            }
        });
        this.currentPopup.showAtOffset(tipEntity.anchorView, 1, 4, 0, DisplayUtils.dpToPx(getContext2(), 5.0f));
    }

    private void showFollowRemindTip(final TipEntity tipEntity) {
        dismissPopups();
        this.isTipPaused = false;
        if (tipEntity == null) {
            return;
        }
        if (!(tipEntity.payload instanceof FollowRemindMsg) || tipEntity.contentView == null) {
            return;
        }
        long userId;
        if (LiveRoomInOneStaticCache.isOfficialChannelRoom()) {
            userId = OfficialChannelHelper.getChannelUserId();
        } else {
            userId = LiveRoomInOneStaticCache.getUserId();
        }
        if (userId != ((FollowRemindMsg) tipEntity.payload).userId || userId == GlobalUser.getCurrentUserId() || LiveRoomInOneStaticCache.isFollowing()) {
            showNextTip();
            return;
        }
        // The queue stays paused while the follow remind view is attached.
        tipEntity.contentView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                if (tipEntity.contentView == v) {
                    MoreTabTipsDelegate.this.pauseQueue();
                }
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                if (tipEntity.contentView == v) {
                    tipEntity.contentView.removeOnAttachStateChangeListener(this);
                    MoreTabTipsDelegate.this.scheduleNextTip(tipEntity.delayMs);
                }
            }
        });
        Message msg = createMessage(205336);
        msg.obj = new FollowRemindDelegate.FollowRemindHolder(tipEntity.payload, tipEntity.contentView);
        forwardMessage(msg);
    }

    public void onEventMainThread(ToggleEvent event) {
        if (event.enabled) {
            dismissPopups();
        }
    }

    public void onEventMainThread(BgCallbackEvent event) {
        if (!isActivityUnavailable() && event != null && event.callback != null) {
            enqueueTip(event.callback);
        }
    }

    public void resumeTipQueue() {
        if (!isActivityUnavailable() && this.tipQueue != null && this.tipQueue.size() > 0 && !this.isTipPaused && this.handler != null) {
            this.handler.sendEmptyMessage(1001);
        }
    }

    public void onEventMainThread(CountFlagEvent event) {
        if (!isActivityUnavailable() && event != null) {
            if (this.currentPopup != null && this.currentPopup.isShowing()) {
                if (this.currentPopup.getType() == 0 || event.count == -1 || this.currentPopup.getType() == event.count) {
                    this.currentPopup.dismiss();
                }
            }
            if (event.flag) {
                removeTipsOfType(event.count);
            }
            if (this.secondaryPopup != null && this.secondaryPopup.isShowing()) {
                if (this.secondaryPopup.getType() == 0 || event.count == -1 || this.secondaryPopup.getType() == event.count) {
                    this.secondaryPopup.dismiss();
                }
            }
        }
    }

    public void onEventMainThread(ToggleStateEvent event) {
        if (!isActivityUnavailable() && event != null) {
            this.isSuspended = event.enabled;
            if (!event.enabled) {
                showNextTip();
            }
        }
    }

    @Override
    public void onStateChanged(boolean inited) {
        dismissPopups();
    }

    private void showGiftEffectTip(TipEntity tip) {
        if (this.isKeyboardShown || tip == null || tip.anchorView == null || TextUtils.isEmpty(tip.text)) {
            return;
        }
        if (this.currentPopup != null && this.currentPopup.isShowing()) {
            this.currentPopup.dismiss();
        }
        View contentView = LayoutInflater.from(getContext2()).inflate(R.layout.gift_effect_tips, null, false);
        contentView.findViewById(R.id.gift_effect_tips_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LiveRoomFlags.setEnabled(false);
                MoreTabTipsDelegate.this.forwardMessage(Delegate.createMessageWithObject(12023, Boolean.valueOf(false)));
                BottomMenuManager.getInstance().setIconChecked("giftEffect", !LiveRoomFlags.isEnabled());
                FxToast.show(MoreTabTipsDelegate.this.getContext2(), LiveRoomFlags.isEnabled() ? "礼物效果已开启" : "礼物效果已屏蔽", 0, 1);
                if (MoreTabTipsDelegate.this.currentPopup != null && MoreTabTipsDelegate.this.currentPopup.getType() == 26 && MoreTabTipsDelegate.this.currentPopup.isShowing()) {
                    MoreTabTipsDelegate.this.currentPopup.dismiss();
                }
                if (LiveRoomStateHelper.isNewBottomMenu()) {
                    BottomMenuManager.getInstance().setShowing(false);
                }
            }
        });
        EasyTipsViewV2 tipsView = (EasyTipsViewV2) contentView.findViewById(R.id.gift_effect_tips_text);
        tipsView.setText(tip.text);
        tipsView.setAnchorView(tip.anchorView);
        if (NightModeManager.getInstance().isNightMode()) {
            tipsView.setBgColor(getContext2().getResources().getColor(R.color.gift_effect_tips_bg_night));
            tipsView.setTextColor(getContext2().getResources().getColor(R.color.gift_effect_tips_text_night));
        } else {
            tipsView.setBgColor(getContext2().getResources().getColor(R.color.gift_effect_tips_bg_day));
            tipsView.setTextColor(getContext2().getResources().getColor(R.color.tips_text_normal));
        }
        this.currentPopup = PopupBuilder.create(this.activity).setContentView(contentView).setOutsideTouchable(true).setFocusable(tip.gravity).setClippingEnabled(false).setType(tip.type).build();
        final int pauseDelay = tip.delayMs;
        this.currentPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                MoreTabTipsDelegate.this.scheduleNextTip(pauseDelay);
            }
        });
        this.currentPopup.showAt(tip.anchorView, 1, 0);
        if (LiveRoomStateHelper.isNewBottomMenu()) {
            BottomMenuManager.getInstance().setShowing(true);
        }
        SpUtils.putValue(getContext2(), "KEY_SHOW_CLEAN_GIFT_ANIM_TIPS_TIME", Long.valueOf(System.currentTimeMillis()));
    }

    public void onKeyboardStateChanged(boolean open) {
        AppLog.debug("", "onKeyboardStateChange==" + (open ? "true" : "false"));
        this.isKeyboardShown = open;
        if (open) {
            dismissPopups();
        }
        if (BossTeamHelper.isBossTeamEnabled()) {
            if (open) {
                onKeyboardShown();
                return;
            }
            ThreadUtils.removeCallbacks(this.keyboardHiddenRunnable);
            ThreadUtils.postDelayed(this.keyboardHiddenRunnable, 500);
        }
    }

    private void onKeyboardShown() {
    }

    private void onKeyboardHidden() {
    }
}
