/*
 * Shows live-room widgets in one container, one at a time, and keeps later ones in a priority
 * queue until the current one leaves. Every showView overload leads to showViewOnTop. Unless a
 * widget is flagged as queued, its show is gated by per-room and per-tag counts that SpUtils keeps
 * as JSON strings and clears each new day. A widget leaves by countdown or by the user, through
 * hideViewWithAnimation, removeView and showNextWidget, and each visibility change goes out as
 * message 205360 through notifyVisibility. bindView must run before any show, since every show and
 * hide returns early while container is null.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.ui;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;

import com.zaltatro.dorvatia.allinone.adapter.CoreProvider;
import com.zaltatro.dorvatia.allinone.res.ResourceIds;
import com.zaltatro.dorvatia.allinone.base.facore.log.Logger;
import com.zaltatro.dorvatia.allinone.base.famultitask.timer.CountDownHelper;
import com.zaltatro.dorvatia.allinone.common.base.AppLog;
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant;
import com.zaltatro.dorvatia.allinone.common.utils.AnimUtils;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.common.utils.SpUtils;
import com.zaltatro.dorvatia.allinone.common.utils.TimeUtils;
import com.zaltatro.dorvatia.allinone.common.viewer.EventBus2;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.callback.IndexCallback;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.entity.WidgetConfigEntity;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.event.ViewTipEvent;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.event.ViewTipShowEvent;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.joymenu.helper.JoyMenuStarPlayingManager;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.joymenu.helper.JoyMenuStatHelper;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.LiveRoomHost;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.dialog.ResettableMediaDelegate;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.widget.SuspendWidgetView;
import com.zaltatro.dorvatia.allinone.watch.miniprogram.ui.event.MPChatInputStateEvent;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.ViewerLayoutHelper;
import com.zaltatro.dorvatia.allinone.watch.user.userstatus.UserStatusConfig;

import java.util.HashMap;
import java.util.LinkedList;

import org.json.JSONObject;

/**
 * 直播间挂件管理器
 */
public class SuspendWidgetDelegate2 extends ResettableMediaDelegate implements IndexCallback {
    /**
     * 挂件展示的容器
     */
    private ViewGroup container;

    /**
     * 默认的收起动画目标View
     */
    private View defaultView;
    /**
     * 集中礼物的挂件的View
     */
    private View giftView;
    /**
     * 伴奏录制的挂件的View
     */
    private View accomRecordView;
    /**
     * 免费礼物的挂件的View
     */
    private View freeGiftView;

    /**
     * 当前正在展示的View
     */
    private View currentView;

    private WidgetCallback listener;

    /**
     * Rebuilt on every startCountdown call; onFinish auto-hides whatever view is current at that
     * moment.
     */
    private CountDownHelper countdownTimer;

    /**
     * 日志TAG
     */
    private String logTag = "SuspendWidgetV2Delegate";

    /**
     * Views in show order, head first. The view on screen stays in this list, added by
     * showViewOnTop, until removeView takes it out.
     */
    private LinkedList<View> widgetQueue;
    /**
     * Tag and requested height per view. removeView ignores a view with no entry here, so every
     * shown or queued view must be registered.
     */
    private HashMap<View, Pair<String, Integer>> widgetInfos;
    /* 缓存各widget的配置信息 */
    private HashMap<View, WidgetConfigEntity> widgetConfigs;
    /**
     * Host hidden state from onStateChanged; while true a new show leaves the container collapsed.
     */
    private boolean hidden;
    private boolean stopped3 = false;
    /**
     * Set while a hide animation runs, so a second hide request cannot start another animation on
     * the same view.
     */
    private boolean hiding = false;
    /**
     * True from a successful show until removeView clears the current view; while true, new shows
     * are queued instead.
     */
    private boolean isWidgetShowing = false;

    /**
     * Loaded once from the enter resource and reused for every show.
     */
    private Animation showAnimation;
    private Animation hideAnimation;
    /**
     * Rebuilt for each fly-out hide; kept only so cancelAnimations can stop it.
     */
    private AnimationSet hideAnimationSet;

    /**
     * SpUtils key for the time of the last show, used to tell whether stored close counts belong
     * to today.
     */
    private String lastShowDateKey = "last_show_date_key";
    /**
     * SpUtils key holding a JSON object of close counts by business tag.
     */
    private String businessCloseCountKey = "business_close_count_key";
    /**
     * SpUtils key holding a JSON object of close counts by room id.
     */
    private String liveRoomCloseCountKey = "liveroom_close_count_key";

    /**
     * SpUtils key holding a JSON object of refusal start times by room id, in epoch milliseconds.
     */
    private String liveRoomRefuseTimeKey = "liveroom_refuse_time_key";

    /**
     * Heights in pixels for 50 dp and 121 dp, the range the container height is held to.
     */
    private int minHeight;
    private int maxHeight;

    /* 挂件自动关闭前展示的秒数 */
    private int closeDelaySeconds;
    /* 拒绝时长(毫秒) */
    private long intervalMillis;
    /* 一轮显示完，下一轮显示要间隔多少秒 */
    private int refreshDelaySeconds;

    /**
     * Adds 10 dp to the right margin set in bindView.
     */
    private boolean hasExtraOffset;

    public SuspendWidgetDelegate2(Activity context, LiveRoomHost host, boolean hasExtraOffset) {
        super(context, host);
        this.hasExtraOffset = hasExtraOffset;
        widgetQueue = new LinkedList<>();
        widgetInfos = new HashMap<>();
        widgetConfigs = new HashMap<>();

        // Convert once here so later clamps compare pixel values directly.
        minHeight = DisplayUtils.dip2px(context, 50f);
        maxHeight = DisplayUtils.dip2px(context, 121f);
        isWidgetShowing = false;
        closeDelaySeconds = FAConstant.getLiveRoomNewSuspendWidgetShowDuration();
        refreshDelaySeconds = FAConstant.getLiveRoomWidgetResumeSec();
        // A configured value of zero or below falls back to 60 minutes.
        int intervalMinute = FAConstant.getLiveRoomWidgetRejectionMinute() > 0 ? FAConstant.getLiveRoomWidgetRejectionMinute() : 60;
        // Values of an hour or more are rounded down to whole hours, e.g. 150 becomes 120 and 59
        // stays 59.
        if (intervalMinute >= 60) {
            intervalMinute = intervalMinute / 60 * 60;
        }
        // E.g. 120 minutes gives 120 * 60 * 1000 = 7,200,000 ms, the span a room refusal lasts.
        intervalMillis = intervalMinute * 60 * 1000;
        // Clears shared playing state in the singleton manager when the delegate is created, and
        // again in onDestroy2.
        JoyMenuStarPlayingManager.Companion.getInstance().clearStarPlaying();
    }

    @Override
    public void bindView(View root) {
        super.bindView(root);
        // The root passed in is the widget container itself; all later view work goes through it.
        container = (ViewGroup) root;
        if (container != null) {
            // The margin is only set when the layout params support margins; otherwise the
            // existing layout stays.
            if (container.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) container.getLayoutParams();
                if (container.getContext() != null) {
                    // The right margin is 84 or 94 dp, replaced by the layout helper's value in
                    // compact mode, plus 10 dp more when the extra offset was requested.
                    int offset = UserStatusConfig.isStatusEnabled() ? 84 : 94;
                    if (ViewerLayoutHelper.isCompactMode()) offset = ViewerLayoutHelper.getRightMarginDp();
                    if (hasExtraOffset) offset += 10;
                    params.rightMargin = DisplayUtils.dip2px(container.getContext(), offset);
                }
            }
            // Only a SuspendWidgetView reports touches, and each touch-down records a click stat
            // for the tag of the widget on screen.
            if (container instanceof SuspendWidgetView) {
                ((SuspendWidgetView) container).setTouchListener(new SuspendWidgetView.TouchListener() {
                    @Override
                    public void onTouchDown() {
                        // Errors are swallowed so a failing stat call cannot break touch handling.
                        try {
                            if (currentView != null && widgetInfos != null) {
                                final Pair<String, Integer> pair = widgetInfos.get(currentView);
                                if (pair != null) {
                                    String tag = pair.first;
                                    JoyMenuStatHelper.onNoticeClickEvent(getContext(), tag);
                                }
                            }
                        } catch (Exception e) {

                        }
                    }
                });
            }
            // Width depends on fold state, so it is set at bind time and again in onFoldChanged.
            updateWidth();
        }
    }

    @Override
    protected boolean shouldRegisterFold() {
        return true;
    }

    @Override
    protected void onFoldChanged() {
        updateWidth();
    }

    /**
     * Leaves the width alone while the static cache blocks widgets.
     */
    private void updateWidth() {
        if (!LiveRoomInOneStaticCache.isSuspendWidgetBlocked()) {
            if (DisplayUtils.isUnfolded()) {
                // On an unfolded screen the container takes half the width, e.g. 1080 px becomes
                // 540; otherwise it fills the parent.
                setWidth((int) (DisplayUtils.getScreenWidth(getContext()) * 0.5f));
            } else {
                setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            }
        }
    }

    @Override
    public void onDestroy2() {
        if (container != null) {
            // Runs while container is still set, since a hide animation's end listener calls
            // removeView, which does nothing once container is null.
            cancelAnimations();
            currentView = null;
            container.removeAllViews();
            setContainerVisible(false);
            container = null;
        }
        if (widgetQueue != null) {
            widgetQueue.clear();
        }
        if (widgetInfos != null) {
            widgetInfos.clear();
        }
        if (widgetConfigs != null) {
            widgetConfigs.clear();
        }
        stopped3 = false;
        hiding = false;
        isWidgetShowing = false;
        listener = null;
        cancelCountdown();
        JoyMenuStarPlayingManager.Companion.getInstance().clearStarPlaying();
    }

    private void cancelAnimations() {
        if (null != showAnimation) {
            showAnimation.cancel();
        }

        if (null != hideAnimation) {
            hideAnimation.cancel();
        }

        if (null != hideAnimationSet) {
            hideAnimationSet.cancel();
        }
    }

    @Override
    public void onInitData() {
        super.onInitData();
    }

    @Override
    public void onInitView() {
        super.onInitView();
    }

    @Override
    public void destroy() {
        super.destroy();
        cancelCountdown();
        cancelAnimations();
    }

    @Override
    public void onIndexChanged2(int index) {

    }

    public void setDefaultView(View view) {
        defaultView = view;
    }

    public void setGiftView(View view) {
        giftView = view;
    }

    public void setAccomRecordView(View view) {
        accomRecordView = view;
    }

    public void setFreeGiftView(View view) {
        freeGiftView = view;
    }

    /**
     * The tag comes from the view's own tag. A view whose tag is not a String gets an empty tag,
     * and showViewOnTop drops it.
     */
    public void showView(View view, boolean isQueue, boolean nextOrAfter) {
        String tag = "";
        if (view != null && view.getTag() instanceof String) {
            tag = (String) view.getTag();
        }
        showViewOnTop(view, tag, minHeight, ResourceIds.Anim.widgetEnter, isQueue, nextOrAfter, false, 0);
    }

    public void showView(View view, String tag, int height, boolean isQueue) {
        showViewOnTop(view, tag, height, ResourceIds.Anim.widgetEnter, isQueue, false, false, 0);
    }

    /**
     * With connect true the widget stays duration seconds, or has no auto-hide when duration is
     * zero or less.
     */
    public void showView(View view, String tag, int height, boolean isQueue, boolean connect, int duration) {
        showViewOnTop(view, tag, height, ResourceIds.Anim.widgetEnter, isQueue, false, connect, duration);
    }

    public void showView(View view, String tag, int height, boolean isQueue, boolean nextOrAfter) {
        showViewOnTop(view, tag, height, ResourceIds.Anim.widgetEnter, isQueue, nextOrAfter, false, 0);
    }

    public void showView(View view, String tag, int height, boolean isQueue, boolean nextOrAfter, boolean connect, int duration) {
        showViewOnTop(view, tag, height, ResourceIds.Anim.widgetEnter, isQueue, nextOrAfter, connect, duration);
    }

    /**
     * 展示 View
     *
     * @param view View
     */
    private void showViewOnTop(View view, String tag, int height, int animId, boolean isQueue, boolean nextOrAfter, boolean connect, int duration) {
        Logger.debug("FAMP", "SuspendWidgetDelegate showViewOnTop 1");
        // Views without a tag are dropped, because queueing, close counts and stats are all keyed
        // by tag.
        if (view == null || container == null || TextUtils.isEmpty(tag)) {
            return;
        }
        /* 限制容器高度 */
        if (height <= 0) {
            // Only zero, negative and too-large heights are clamped here. A small positive height
            // such as 30 px is kept for the child, while calcHeight still sizes the container to
            // minHeight.
            height = minHeight;
        } else if (height > maxHeight) {
            height = maxHeight;
        }
        /* 首先判断日期，如果不是今天先把数据清空 */
        if (!isShownToday()) {
            // Close counts are daily: the first show on a new day, or with no stored date, wipes
            // both count maps before they are checked.
            clearCloseCounts();
        }
        // Queued widgets skip all three refusal checks. Others are turned away with a ViewTipEvent
        // when the room is in a refusal window, the tag has reached its close limit, or the room
        // has.
        if (!isQueue) {
            /* 日期相同,判断房间拒绝时间 */
            if (isRoomRefused()) {
                EventBus2.getDefault().post(new ViewTipEvent(view, tag));
                return;
            }
            /* 业务拒绝 */
            if (isBusinessClosed(tag)) {
                EventBus2.getDefault().post(new ViewTipEvent(view, tag));
                return;
            }
            /* 无拒绝，判断房间挂件候触发次数 */
            if (isOverCloseLimit()) {
                EventBus2.getDefault().post(new ViewTipEvent(view, tag));
                return;
            }
        }
        if (isWidgetShowing || LiveRoomInOneStaticCache.isSuspendWidgetBlocked()) {//当前正在展示其它挂件，本挂件加入排队列表
            // Queued without checking the refusal rules again; a tag already in the queue is
            // dropped by enqueueWidget.
            enqueueWidget(view, tag, height, nextOrAfter, connect, duration, isQueue);
            return;
        }
        /*
         * 存入日期
         */
        SpUtils.put(getContext(), lastShowDateKey, System.currentTimeMillis());
        Logger.debug("FAMP", "SuspendWidgetDelegate showViewOnTop 2");
        // A show while the host is hidden still adds the view and runs the timer, but the
        // container stays collapsed until onStateChanged reveals it.
        if (!hidden) {
            setContainerVisible(true);
        }

        // A view reached through showNextWidget is already registered, so this only adds views
        // shown directly.
        if (!isWidgetQueued(tag)) {
            if (widgetQueue != null) {
                widgetQueue.add(view);
            }
            if (widgetInfos != null) {
                widgetInfos.put(view, new Pair<String, Integer>(tag, height));
            }
            if (widgetConfigs != null) {
                widgetConfigs.put(view, new WidgetConfigEntity(connect, duration, isQueue));
            }
        }
        // The child gets the clamped height, while the container height comes from calcHeight via
        // notifyVisibility.
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
        container.addView(view, params);
        currentView = view;
        view.setVisibility(View.VISIBLE);
        if (currentView == view) {
            if (animId != 0) {
                // The loaded animation is cached, so a changed animId after the first show has no
                // effect.
                if (showAnimation == null) {
                    showAnimation = AnimationUtils.loadAnimation(getContext(), animId);
                }
                view.startAnimation(showAnimation);
            }
        }

        // Must run after currentView is set, because setContainerVisible sizes the container from
        // the current view's height.
        notifyVisibility(true, height);
        isWidgetShowing = true;
        EventBus2.getDefault().post(new ViewTipShowEvent(view, tag, true));
        // Connected widgets use their own duration, e.g. 5 gives 5000 ms. Others use the
        // configured close delay, or 8 seconds when that is zero or less.
        if (connect) {
            if (duration > 0) {
                startCountdown(duration * 1000);
            }
        } else {
            startCountdown((closeDelaySeconds <= 0 ? 8 : closeDelaySeconds) * 1000);
        }
        // Only tags starting with "notice" send message 205363, with the tag as its object.
        if (tag != null && tag.startsWith("notice")) {
            sendMessage(createMessageWithObject(205363, tag));
        }
        JoyMenuStatHelper.onNoticeShowEvent(getContext(), tag);
    }

    /**
     * Hiding also collapses the height to 0, so the container takes no space in its parent.
     */
    private void setContainerVisible(boolean visible) {
        if (container == null) return;
        // Assumes margin layout params, as bindView expects.
        ViewGroup.MarginLayoutParams paramsW = (ViewGroup.MarginLayoutParams) container.getLayoutParams();
        int height = visible ? calcHeight() : 0;
        paramsW.height = height;
        container.setLayoutParams(paramsW);
        container.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void hideView(final View target, final boolean autoOut) {
        // Always uses the animated path, so a current target plays out before it is removed.
        hideViewWithAnimation(target, autoOut, true);
    }

    /**
     * 隐藏 View
     *
     * @param target View
     */
    public void hideViewWithAnimation(final View target, final boolean autoOut, final boolean withAni) {
        // Nothing to hide unless a view is attached to the container.
        if (target == null || container == null || container.getChildCount() <= 0) {
            return;
        }
        String tag = "";
        Pair<String, Integer> pair;
        if (widgetInfos != null && (pair = widgetInfos.get(target)) != null) {
            tag = pair.first;
        }
        // Only the view on screen with animation requested goes through the animated path; any
        // other view is removed at once.
        if (target == currentView && withAni) {
            // Only a user close counts against the limits, and tag "suspendTips" is never counted.
            // Both the tag count and the room count go up by one.
            if (!autoOut && !"suspendTips".equals(tag)) {
                //手动关闭
                incrementBusinessCloseCount(tag);
                incrementRoomCloseCount();
            }
            EventBus2.getDefault().post(new ViewTipShowEvent(target, tag, false));
        } else {
            // For a queued but not shown view this only removes it from the queue maps, not from
            // the container.
            removeView(target, autoOut);
            return;
        }
        // A repeat call during a running hide returns here after the close counts and the hide
        // event above have already run again.
        if (hiding) return;
        hiding = true;
        // Stops the auto-hide timer so it cannot start a second hide during the animation.
        cancelCountdown();
        final String finalTag = tag;
        JoyMenuStatHelper.onNoticeDisappearEvent(getContext(), tag, autoOut);
        int location[] = new int[2];
        // The fly-out target is the anchor view for the tag, and its window position is read only
        // while it is visible. Otherwise location stays at 0,0.
        if ("gift".equals(finalTag)) {
            if (giftView != null && giftView.getVisibility() == View.VISIBLE)
                giftView.getLocationInWindow(location);
        } else if ("AccomRecord".equals(finalTag)) {
            if (accomRecordView != null && accomRecordView.getVisibility() == View.VISIBLE)
                accomRecordView.getLocationInWindow(location);
        } else if ("FreeGift".equals(finalTag)) {
            if (freeGiftView != null && freeGiftView.getVisibility() == View.VISIBLE)
                freeGiftView.getLocationInWindow(location);
        } else {
            if (defaultView != null && defaultView.getVisibility() == View.VISIBLE)
                defaultView.getLocationInWindow(location);
        }
        try {
            // The fly-out plays when the user closed the widget or the high-contrast config is on,
            // and only if no fly block is set and the tag is special.
            if ((!autoOut || FAConstant.isLiveRoomNewSuspendWidgetHighContrastAnimate()) &&
                    canShowWidget() && isSpecialWidget(tag)) {
                // E.g. an anchor at x = 900 px on a 3x screen gives 900 + 30 = 930 px of sideways
                // travel; an anchor at x 0 gives none.
                float xDelta = location[0] > 0 ? location[0] + DisplayUtils.dip2px(getContext(), 10f) : 0;
                ScaleAnimation animation = new ScaleAnimation(1, 0, 1, 0);
                // The view shrinks to nothing while it moves right by xDelta and down by 60 dp.
                TranslateAnimation translateAnimation = new TranslateAnimation(0, xDelta, 0, DisplayUtils.dip2px(getContext(), 60f));
                hideAnimationSet = new AnimationSet(true);
                hideAnimationSet.addAnimation(animation);
                hideAnimationSet.addAnimation(translateAnimation);
                // The 300 ms applies to both the scale and the translate in the set.
                hideAnimationSet.setDuration(300);
                hideAnimationSet.setFillBefore(true);
                hideAnimationSet.setAnimationListener(new AnimUtils.AnimationEndListener() {
                    @Override
                    public void onAnimationEnd(Animation animation) {
                        if (target != null) {
                            target.clearAnimation();
                        }
                        removeView(target, autoOut);
                        // After the fly-out, AccomRecord sends nothing, gift and FreeGift send
                        // 205355, and every other tag sends 205356.
                        if (!finalTag.equals("AccomRecord")) {
                            if (finalTag.equals("gift") || finalTag.equals("FreeGift")) {
                                sendMessage(createMessage(205355));
                            } else {
                                sendMessage(createMessage(205356));
                            }
                        }
                    }
                });
                target.startAnimation(hideAnimationSet);
            } else {
                // Plain exit animation, loaded once; its listener is replaced on each hide so it
                // refers to the current target.
                if (hideAnimation == null) {
                    hideAnimation = AnimationUtils.loadAnimation(getContext(), ResourceIds.Anim.widgetExit);
                }
                hideAnimation.setFillBefore(true);
                hideAnimation.setAnimationListener(new AnimUtils.AnimationEndListener() {
                    @Override
                    public void onAnimationEnd(Animation animation) {
                        if (target != null) {
                            target.clearAnimation();
                        }
                        removeView(target, autoOut);
                    }
                });
                target.startAnimation(hideAnimation);
            }

        } catch (Exception e) {
        }


    }

    /**
     * Takes the view's tag and height before removeFromQueue deletes them; the height is passed on
     * when visibility is reported.
     */
    private void removeView(final View target, boolean autoOut) {
        String tag = "";
        int height = minHeight;
        Pair<String, Integer> pair;
        if (widgetInfos != null && (pair = widgetInfos.get(target)) != null) {
            tag = pair.first;
            height = pair.second;
        }
        // A view with no registered tag is left as it is.
        if (container == null || target == null || TextUtils.isEmpty(tag)) {
            return;
        }
        removeFromQueue(target);
        // Only the view on screen changes the container and flags. For a queued view, dropping it
        // from the queue is all that happens.
        if (currentView == target) {
            currentView = null;
            container.removeView(target);
            isWidgetShowing = false;
            hiding = false;
            // During a room refusal the whole queue is dropped and the container hidden, so
            // nothing else shows.
            if (isRoomRefused()) {
                if (widgetQueue != null) widgetQueue.clear();
                if (widgetInfos != null) widgetInfos.clear();
                if (widgetConfigs != null) widgetConfigs.clear();
                notifyVisibility(false, height);
                return;
            }
            // After an auto-hide the next queued widget follows straight away.
            if (autoOut) {
                showNextWidget(height);
            } else {
                // When the room reaches its close limit after a user close, message 205365 is
                // sent. notifyVisibility is not called in this case, and the queue is kept as is.
                if (isOverCloseLimit()) {
                    sendMessage(createMessage(205365));
                } else {
                    notifyVisibility(false, height);
                    if (widgetQueue != null && widgetQueue.size() > 0) {
                        final int finalHeight = height;
                        // After a user close the next widget waits refreshDelaySeconds, or 60 s
                        // when that is zero or less, e.g. 30 gives 30,000 ms.
                        container.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                showNextWidget(finalHeight);
                            }
                        }, (refreshDelaySeconds <= 0 ? 60 : refreshDelaySeconds) * 1000);
                    }
                }
            }
        }
    }

    /**
     * Takes the head of the queue and shows it again with its stored tag, height and config.
     */
    private void showNextWidget(int height) {
        if (widgetQueue != null && widgetQueue.size() > 0) {
            View nextView = widgetQueue.getFirst();
            if (widgetInfos == null || widgetInfos.get(nextView) == null) {
                notifyVisibility(false, height);
                return;
            }
            Pair<String, Integer> pair = widgetInfos.get(nextView);
            // Without a config map a default config is used, with no connect, no duration and not
            // queued.
            final WidgetConfigEntity config = widgetConfigs != null ? widgetConfigs.get(nextView) : new WidgetConfigEntity(false, 0, false);
            if (pair == null || config == null) {
                notifyVisibility(false, height);
                return;
            }
            // The head view is already registered, so showViewOnTop does not add it again but
            // makes it current.
            showView(nextView, pair.first, pair.second, config.isForceShow(), config.isCustomDuration(), config.getDuration());
            // When the head was refused, so it is not current and nothing else is showing, it is
            // dropped and the next one is tried. Each pass shortens the queue, so this ends.
            if (container != null && currentView != nextView && !isWidgetShowing && !LiveRoomInOneStaticCache.isSuspendWidgetBlocked()) {
                removeFromQueue(nextView);
                showNextWidget(height);
            }
        } else {
            // An empty queue collapses the container and reports it hidden.
            notifyVisibility(false, height);
        }
    }


    /**
     * 隐藏其它的挂件
     *
     * @param isShow 是否显示
     * @param height 高度
     */
    public void notifyVisibility(boolean isShow, int height) {
        // Clears the static suspend-widget flag on every change, whether showing or hiding.
        LiveRoomInOneStaticCache.setSuspendWidgetFlag(false);
        setContainerVisible(isShow);

        Bundle bundle = new Bundle();
        bundle.putBoolean("isShow", isShow);
        bundle.putInt("height", height);
        // Others get the state and height in a bundle under "isShow" and "height".
        sendMessage(createMessageWithObject(205360, bundle));
    }

    /**
     * Any existing timer is cancelled first, so a new timer is always built with the given
     * length.
     */
    public void startCountdown(int millis) {
        cancelCountdown();
        if (countdownTimer == null) {
            // Ticks every second, but only onFinish acts.
            countdownTimer = new CountDownHelper(millis, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                }

                @Override
                public void onFinish() {
                    // Uses the view current when time runs out, as an auto-hide that does not add
                    // to close counts.
                    if (currentView != null) hideView(currentView, true);
                }
            };
        }
        countdownTimer.start();
    }

    public void cancelCountdown() {
        if (countdownTimer != null) {
            countdownTimer.cancel();
            countdownTimer = null;
        }
    }

    @Override
    public void onStateChanged(boolean hidden) {
        super.onStateChanged(hidden);
        // Kept so later shows and pauseWidget respect the host's hidden state.
        this.hidden = hidden;
        // The container is shown or collapsed only when it holds a child.
        if (container != null && container.getChildCount() > 0) {
            setContainerVisible(!hidden);
        }
        if (!hidden && !isWidgetShowing) {
            if (widgetQueue != null && widgetQueue.size() > 0) {
                // When the host becomes visible with nothing on screen, queued widgets resume
                // after 500 ms.
                container.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showNextWidget(0);
                    }

                }, 500);
            }
        }

    }

    /**
     * Only sets stopped3 and reapplies the hidden state to the container.
     */
    public void pauseWidget() {
        stopped3 = true;
        if (container != null && container.getChildCount() > 0) {
            setContainerVisible(!hidden);
        }
    }

    /**
     * Skipped when no layout params are set yet.
     */
    public void setWidth(int width) {
        if (container == null) return;
        ViewGroup.LayoutParams params = container.getLayoutParams();
        if (params != null) {
            params.width = width;
            container.setLayoutParams(params);
        }
    }

    /**
     * The container height is the current view's height held to minHeight..maxHeight. E.g. with
     * minHeight 150 and maxHeight 363, 120 gives 150 and 400 gives 363; no current view gives
     * minHeight.
     */
    private int calcHeight() {
        int height = minHeight;
        if (currentView != null && widgetInfos != null) {
            Pair<String, Integer> pair = widgetInfos.get(currentView);
            if (pair != null && pair.second > 0) {
                if (pair.second < minHeight) {
                    height = Math.max(pair.second, minHeight);
                } else if (pair.second > minHeight) {
                    height = Math.min(pair.second, maxHeight);
                }
            }
        }
        return height;
    }

    public void onEventMainThread(MPChatInputStateEvent event) {
        // While chat input is open the container collapses, and it returns when input closes. The
        // hidden flag is not checked here.
        if (isActivityUnavailable() || event == null) return;
        if (container != null && container.getChildCount() > 0) {
            setContainerVisible(!event.isChatInputShow);
        }
    }

    /**
     * The user tapped the widget shown under tag: it stays up, so its auto-hide countdown stops.
     * A tap on a view that is not the one on screen changes nothing.
     */
    public void onViewClick(View v, String tag) {
        if (v != null && v == currentView) {
            cancelCountdown();
        }
    }

    /**
     * Drops a view from the queue only if some other view is on screen, and never touches the one
     * shown.
     */
    public void hideIfNotCurrent(View v, String tag) {
        if (currentView != null && v != null) {
            if (currentView != v) {
                removeView(v, true);
            }
        }
    }

    /* 判断当前时间是不是在同一天内 */
    private boolean isShownToday() {
        // A missing date or a failed read counts as not today, so the caller clears the counts.
        boolean isToday = false;
        try {
            long time = SpUtils.get(getContext(), lastShowDateKey, 0L);
            if (time > 0) {
                isToday = TimeUtils.isSameDay(System.currentTimeMillis(), time);
            }
        } catch (Exception ignored) {
        }
        return isToday;
    }


    /**
     * 判断当前房间活动连接触发是否超过最大次数
     */
    private boolean isOverCloseLimit() {
        // A limit of zero or below makes this true for any count, so every non-queued show is
        // refused.
        int limit = FAConstant.getLiveRoomWidgetTotalLimit();
        int count = getRoomCloseCount();
        if (AppLog.printLog) {
            AppLog.debug(logTag, "获取当前房间关闭次数" + LiveRoomInOneStaticCache.getRoomId() + "_" + count);
        }
        return count >= limit;
    }

    /* 获取当前房间关闭次数 */
    private int getRoomCloseCount() {
        int count = 0;
        // No room id means no count, so the room limit is reached only when the limit itself is
        // zero or below.
        if (LiveRoomInOneStaticCache.getRoomId() <= 0) {
            return count;
        }
        try {
            // The stored value maps room id strings to counts; a missing room reads as 0.
            String json = SpUtils.get(activity, liveRoomCloseCountKey, "");
            if (!TextUtils.isEmpty(json)) {
                JSONObject jsonObject = new JSONObject(json);
                if (AppLog.printLog) {
                    AppLog.debug(logTag, "获取所有房间关闭次数" + jsonObject.toString());
                }
                count = jsonObject.optInt(String.valueOf(LiveRoomInOneStaticCache.getRoomId()), 0);
            }
        } catch (Exception ignored) {
        }
        return count;
    }

    /**
     * 增加当前房间关闭次数
     */
    private void incrementRoomCloseCount() {
        if (LiveRoomInOneStaticCache.getRoomId() <= 0) {
            return;
        }
        String roomId = String.valueOf(LiveRoomInOneStaticCache.getRoomId());
        try {
            String json = SpUtils.get(activity, liveRoomCloseCountKey, "");
            // Read, change and write back the whole map, so counts for other rooms are kept.
            JSONObject jsonObject = TextUtils.isEmpty(json) ? new JSONObject() : new JSONObject(json);
            int count = jsonObject.optInt(roomId, 0);
            if (AppLog.printLog && !TextUtils.isEmpty(json)) {
                AppLog.debug(logTag, "缓存房间关闭次数更新前" + jsonObject.toString());
            }
            jsonObject.put(roomId, ++count);
            if (AppLog.printLog) {
                AppLog.debug(logTag, "缓存房间关闭次数更新后" + jsonObject.toString());
            }
            SpUtils.put(activity, liveRoomCloseCountKey, jsonObject.toString());
        } catch (Exception ignored) {
        }
    }

    /**
     * 判断当前房间是否触发拒收连接指令
     */
    private boolean isRoomRefused() {
        // With no room id or no activity there is never a refusal.
        if (LiveRoomInOneStaticCache.getRoomId() <= 0 || activity == null) {
            return false;
        }
        String roomId = String.valueOf(LiveRoomInOneStaticCache.getRoomId());
        try {
            String json = SpUtils.get(activity, liveRoomRefuseTimeKey, "");
            if (!TextUtils.isEmpty(json)) {
                JSONObject jsonObject = new JSONObject(json);
                long refuseStartTime = jsonObject.optLong(roomId, 0L);
                long currentTime = System.currentTimeMillis();
                long time = currentTime - refuseStartTime;
                // E.g. with a 3,600,000 ms window, a refusal marked 10 minutes ago (600,000 ms) is
                // still active.
                if (refuseStartTime > 0 && time < intervalMillis) {
                    return true;
                } else {
                    // An expired refusal is deleted and the room count reset to 0. An elapsed time
                    // exactly equal to the window does neither and returns false.
                    if (refuseStartTime > 0 && time > intervalMillis) {
                        resetRoomCloseCount();
                        jsonObject.remove(roomId);
                        SpUtils.put(activity, liveRoomRefuseTimeKey, jsonObject.toString());
                    }
                }
            }
        } catch (Exception ignored) {
        }
        return false;
    }

    /**
     * 判断是否是被业务拒绝
     */
    private boolean isBusinessClosed(String tag) {
        // An empty tag counts as closed, so it is always refused.
        if (TextUtils.isEmpty(tag)) {
            return true;
        }

        int total = JoyMenuStarPlayingManager.Companion.getInstance().getWidgetLimit(tag);
        AppLog.debug(logTag, "获取业务配置总关闭次数" + tag + "_" + total);

        int count = getBusinessCloseCount(tag);
        AppLog.debug(logTag, "获取业务关闭次数" + tag + "_" + count);

        // A tag whose limit is zero or below is refused from the first show.
        return count >= total;
    }

    /* 获取当前业务关闭次数 */
    private int getBusinessCloseCount(String tag) {
        int count = 0;
        try {
            String json = SpUtils.get(activity, businessCloseCountKey, "");
            // An empty stored string does not parse, and the exception leaves the count at 0.
            JSONObject jsonObject = new JSONObject(json);
            count = jsonObject.optInt(tag, 0);
        } catch (Exception ignored) {
        }
        return count;
    }

    /* 增加当前业务 挂件提示 关闭次数 */
    private void incrementBusinessCloseCount(String tag) {
        try {
            String json = SpUtils.get(activity, businessCloseCountKey, "");
            // A tag not yet stored starts at 0, so its first close writes 1.
            JSONObject jsonObject = TextUtils.isEmpty(json) ? new JSONObject() : new JSONObject(json);
            int count = jsonObject.optInt(tag, 0);
            if (AppLog.printLog && !TextUtils.isEmpty(json)) {
                AppLog.debug(logTag, "缓存业务关闭次数更新前" + jsonObject.toString());
            }
            jsonObject.put(tag, ++count);
            if (AppLog.printLog) {
                AppLog.debug(logTag, "缓存业务关闭次数更新后" + jsonObject.toString());
            }
            SpUtils.put(activity, businessCloseCountKey, jsonObject.toString());
        } catch (Exception ignored) {
        }
    }

    /* 重置当前房间 挂件提示 关闭次数 */
    public void resetRoomCloseCount() {
        // Sets the room's count back to 0 and keeps other rooms' counts.
        if (LiveRoomInOneStaticCache.getRoomId() <= 0) {
            return;
        }
        String roomId = String.valueOf(LiveRoomInOneStaticCache.getRoomId());
        try {
            String json = SpUtils.get(activity, liveRoomCloseCountKey, "");
            JSONObject jsonObject = TextUtils.isEmpty(json) ? new JSONObject() : new JSONObject(json);
            jsonObject.put(roomId, 0);
            if (AppLog.printLog) {
                AppLog.debug(logTag, "重置当前房间关闭次数" + jsonObject.toString());
            }
            SpUtils.put(activity, liveRoomCloseCountKey, jsonObject.toString());
        } catch (Exception ignored) {
        }
    }

    /* 标记当前房间，进入后面一段时间有拒绝连接指令 */
    public void markRoomRefused() {
        // Records now as the start of this room's refusal window, replacing any earlier start;
        // isRoomRefused measures intervalMillis from it.
        if (LiveRoomInOneStaticCache.getRoomId() <= 0) {
            return;
        }
        String roomId = String.valueOf(LiveRoomInOneStaticCache.getRoomId());
        try {
            String json = SpUtils.get(activity, liveRoomRefuseTimeKey, "");
            JSONObject jsonObject = TextUtils.isEmpty(json) ? new JSONObject() : new JSONObject(json);
            jsonObject.put(roomId, System.currentTimeMillis());
            if (AppLog.printLog) {
                AppLog.debug(logTag, "缓存房间不再接收开始时间" + jsonObject.toString());
            }
            SpUtils.put(activity, liveRoomRefuseTimeKey, jsonObject.toString());
        } catch (Exception ignored) {
        }
    }

    /**
     * Empties both count maps, but refusal times are kept, so an active refusal lasts past
     * midnight.
     */
    private void clearCloseCounts() {
        try {
            SpUtils.put(activity, businessCloseCountKey, "");
            SpUtils.put(activity, liveRoomCloseCountKey, "");
        } catch (Exception e) {
        }
    }

    /**
     * Only these eight tags can use the fly-out hide animation toward an anchor.
     */
    private boolean isSpecialWidget(String finalTag) {
        if (TextUtils.isEmpty(finalTag)) {
            return false;
        }
        return "gift".equals(finalTag) || "miniProgram".equals(finalTag) || "titleSong".equals(finalTag)
                || "gameVideo".equals(finalTag) || "birthCelebrate".equals(finalTag) || "topicInfo".equals(finalTag) || "FreeGift".equals(finalTag) || "AccomRecord".equals(finalTag);
    }

    /**
     * Any one of the three static fly blocks rules out the fly-out animation.
     */
    private boolean canShowWidget() {
        return !LiveRoomInOneStaticCache.isFlyAnimationBlockedByMode() && !LiveRoomInOneStaticCache.isFlyAnimationBlockedByLayout() && !LiveRoomInOneStaticCache.isFlyAnimationBlockedByState();
    }

    /**
     * Matches by tag, not by view, so a second view with a queued tag counts as already present.
     */
    private boolean isWidgetQueued(String tag) {
        if (widgetQueue.isEmpty() || widgetInfos.isEmpty() || TextUtils.isEmpty(tag)) return false;
        for (View view : widgetQueue) {
            Pair<String, Integer> pair = widgetInfos.get(view);
            if (pair != null && tag.equals(pair.first)) {
                return true;
            }
        }
        return false;
    }

    /**
     * The queued flag is stored as part of the config and passed back when showNextWidget shows
     * the view.
     */
    private void enqueueWidget(View v, String tag, int height, boolean nextOrAfter, boolean connect, int duration, boolean isForceShow) {
        if (widgetQueue == null || widgetInfos == null || isWidgetQueued(tag)) {
            return;
        }

        // Without nextOrAfter the place is set by badge count from the manager, with higher counts
        // nearer the head.
        if (!nextOrAfter) {
            int priority = JoyMenuStarPlayingManager.Companion.getInstance().getBadgeCount(tag);
            int tagIndex = -1;
            for (View view : widgetQueue) {
                Pair<String, Integer> pair = widgetInfos.get(view);
                if (pair == null) continue;
                int queuePriority = JoyMenuStarPlayingManager.Companion.getInstance().getBadgeCount(pair.first);
                // Inserts before the first entry with a lower count, so equal counts keep arrival
                // order. E.g. counts 5, 3, 1 plus a new 4 give 5, 4, 3, 1.
                if (priority > queuePriority) {
                    tagIndex = widgetQueue.indexOf(view);
                    break;
                }
            }
            if (tagIndex >= 0) {
                widgetQueue.add(tagIndex, v);
            } else {
                widgetQueue.add(v);
            }
        } else {
            // nextOrAfter puts the view at the head, so it is shown next.
            widgetQueue.add(0, v);
        }
        if (widgetConfigs != null) {
            WidgetConfigEntity config = new WidgetConfigEntity(connect, duration, isForceShow);
            widgetConfigs.put(v, config);
        }
        widgetInfos.put(v, new Pair<>(tag, height));
    }

    /**
     * Removes the view from all three collections together, keeping them in step.
     */
    private void removeFromQueue(View v) {
        if (widgetQueue != null) {
            widgetQueue.remove(v);
        }
        if (widgetInfos != null) {
            widgetInfos.remove(v);
        }
        if (widgetConfigs != null) {
            widgetConfigs.remove(v);
        }
    }

    /**
     * Null when nothing is on screen, including between removeView and the next show.
     */
    public View getCurrentView() {
        return currentView;
    }

    public interface WidgetCallback {

    }
}
