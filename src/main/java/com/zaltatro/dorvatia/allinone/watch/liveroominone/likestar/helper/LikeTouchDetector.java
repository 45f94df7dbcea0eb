/*
 * Turns a touch stream into single taps and rapid repeated taps. onTouchEvent keeps a gesture a
 * tap only while it stays within touch slop, and handleTap then runs a small state machine. An
 * isolated tap arms state 1 and schedules both a state reset after tapTimeoutMs and a delayed
 * single-tap callback. A further tap within the timeout, near the first one or during a streak,
 * cancels the single tap and reports a like with a running count. A main-looper handler made on
 * first use carries all delayed work; the constructor registers with EventBus2 for FlagsEvent
 * insets, and release must be called to unregister and clear queued callbacks.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.likestar.helper;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import com.zaltatro.dorvatia.allinone.adapter.FactoryProvider;
import com.zaltatro.dorvatia.allinone.common.base.BaseUIActivity;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.common.viewer.EventBus2;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.follow.FollowChangeListener;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.likestar.config.LikeStarConfig;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.event.FlagsEvent;

import java.lang.ref.WeakReference;

/**
 * 轻点检测器
 *
 */
public class LikeTouchDetector implements FollowChangeListener {
    /**
     * 轻点超时时间，单位毫秒
     */
    private static long tapTimeoutMs = 200L;

    /**
     * Platform scaled touch slop in pixels; movement distances and tap ranges are measured against
     * it.
     */
    private final int touchSlop;
    private float downX;
    private float downY;
    /**
     * Down point of the last tap that armed state 1, compared with the next down point in
     * isWithinLongPressRange.
     */
    private float anchorX;
    private float anchorY;
    /**
     * Starts at 0, so the very first tap always takes the first-tap branch in handleTap.
     */
    private long lastTapTime;
    /**
     * Number of likes in the current streak; resetTapCountRunnable sets it back to 0 after the
     * config timeout.
     */
    private int tapCount;
    private int tapState = 0;//0：初始，1：已点击一次，2：连续点击
    private Context context;
    /**
     * 触发单击的回调
     */
    private final TouchCallback callback;
    private boolean isTapCandidate;
    private Handler handler;
    private SingleTapRunnable singleTapRunnable;
    /**
     * Extra bottom space in pixels taken from FlagsEvent.page and subtracted from the safe area's
     * bottom edge.
     */
    private int bottomInset = 0;

    public LikeTouchDetector(Context context, TouchCallback callback) {
        this.context = context;
        this.touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        this.callback = callback;
        this.singleTapRunnable = new SingleTapRunnable(this);
        // tapTimeoutMs is static, so this assignment changes it for every detector.
        this.tapTimeoutMs = LikeStarConfig.getTimeoutMs();
        // release is the only place that unregisters this detector again.
        EventBus2.getDefault().register(this);
    }

    public void release() {
        // Removes the single-tap dispatch and both reset runnables, then unregisters; the handler
        // reference itself is kept.
        if (handler != null) {
            handler.removeCallbacks(singleTapRunnable);
            handler.removeCallbacksAndMessages(null);
        }
        EventBus2.getDefault().unregister(this);
    }

    /**
     * 处理触摸事件
     *
     * @param event 触摸事件
     * @return 如果是轻点事件返回true否则返回false
     */
    public boolean onTouchEvent(MotionEvent event) {
        if (event == null) {
            return false;
        }
        // DOWN always returns true, and other actions return isTapCandidate. A move beyond
        // touchSlop on either axis ends candidacy for the rest of the gesture, and UP counts only
        // if still within touchSlop, so a distance exactly equal to touchSlop survives MOVE but
        // fails at UP.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                isTapCandidate = true;
                this.downX = event.getX();
                this.downY = event.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                float moveX = event.getX();
                float moveY = event.getY();
                final float dx1 = Math.abs(moveX - downX);
                final float dy1 =  Math.abs(moveY - downY);
                if (dx1 > touchSlop || dy1 > touchSlop) {
                    isTapCandidate = false;
                }
                break;
            case MotionEvent.ACTION_UP:
                float thisX = event.getX();
                float thisY = event.getY();
                final float dx =  Math.abs(thisX - downX);
                final float dy =  Math.abs(thisY - downY);
                final boolean isClick = dx < touchSlop && dy < touchSlop;
                if (isTapCandidate && isClick) {
                    handleTap(event);
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                isTapCandidate = false;
                break;
        }
        return isTapCandidate;
    }

    /**
     * 是否靠近上次点击的位置
     */
    private boolean isWithinLongPressRange() {
        // Example: with a touchSlop of 24 px, the new down point must lie within 96 px of the
        // anchor on both axes.
        return Math.abs(anchorX - downX) < touchSlop * 4
               && Math.abs(anchorY - downY) < touchSlop * 4;
    }

    /**
     * 处理轻点事件
     *
     * @param event 触摸事件
     */
    private void handleTap(MotionEvent event) {
        // Trace with tapTimeoutMs 200: a tap at t=0 takes the else branch, arms state 1 and queues
        // a single tap at 300 ms. A tap at t=150 within range sets state 2, cancels that single
        // tap and reports a like with count 1. handleFirstTap then re-arms state 1, so a third tap
        // before the next timeout reports count 2 without the range check.
        final long inTapTime = System.currentTimeMillis();
        final long deltaTime = inTapTime - lastTapTime;
        // In this flag combination tapState is forced to 0, so every tap takes the first-tap
        // branch and no like click is reported from here.
        if (!LiveRoomInOneStaticCache.isRestrictedUser() &&
                LiveRoomInOneStaticCache.isForcedLikeMode()
                 && LiveRoomInOneStaticCache.isRestrictedMode()) {
            tapState =  0;
        }

        if (deltaTime < tapTimeoutMs && tapState == 1) {
            if (tapCount > 0 || (tapCount == 0 && isWithinLongPressRange())) {
                tapState = 2;
                // State 2 lasts only until handleFirstTap below sets it back to 1.
                if (handler == null || singleTapRunnable == null) {
                } else {
                    handler.removeCallbacks(singleTapRunnable);
                }
                notifyLikeClick(event);
            }
            handleFirstTap(event);
        } else if (deltaTime >= tapTimeoutMs || tapState == 0) {
            markTapPending(event);
            // The handler exists by now, because markTapPending posted through postCallback. The
            // single tap is skipped when the cache disables it or the touch lies outside the safe
            // area; likes do not check the area.
            if (handler == null|| singleTapRunnable == null
                    || LiveRoomInOneStaticCache.isSingleTapDisabled()
                    || isOutsideSafeArea(event)
            ) {
            } else {
                // 延时派发单击，期间再次点击会取消
                handler.postDelayed(singleTapRunnable, 300);
            }
        }

        // Recorded for every tap, including ones that reported a like.
        lastTapTime = inTapTime;
    }

    /**
     * Only checks touches whose context is a BaseUIActivity. Example: 1080 px wide at density 3
     * gives edges 30 and 1050, so a raw x of 20 is outside. A height of 2400 with a 156 px footer,
     * a 126 px navigation bar and no inset puts the bottom edge at 2118. Each axis is tested only
     * when its far edge exceeds 500 px, and the vertical test is skipped in restricted mode.
     */
    private boolean isOutsideSafeArea(MotionEvent event) {
        if (event == null || context == null || !(context instanceof BaseUIActivity)) {
            return false;
        }
        final float x = event.getRawX();
        final float y = event.getRawY();
        int leftMargin = DisplayUtils.dip2px(context, 10f);
        int rightMaring = DisplayUtils.getScreenWidth(context) - DisplayUtils.dip2px(context, 10f);
        int navigationHeight = DisplayUtils.getNavigationBarHeight(context);
        int statusHeight = DisplayUtils.getStatusBarHeight(context);
        int footHeight = DisplayUtils.dip2px(context, 52f);
        int bottomMaring = DisplayUtils.getScreenHeight(context) - footHeight - navigationHeight - bottomInset;
        // A cached top boundary is used only when it is above 100; otherwise the edge is 119 dp
        // below the status bar.
        int topMaring = LiveRoomInOneStaticCache.getLikeTopBoundary() >100 ? LiveRoomInOneStaticCache.getLikeTopBoundary() : DisplayUtils.dip2px(context, 119f) + statusHeight;
        if (rightMaring > 500) {
            if (x < leftMargin) {
                return true;
            }
            if (x > rightMaring) {
                return true;
            }
        }
        if (bottomMaring > 500 && !LiveRoomInOneStaticCache.isRestrictedMode()) {
            if (y < topMaring) {
                return true;
            }
            if (y > bottomMaring) {
                return true;
            }
        }
        return false;
    }
    /**
     * Posted tapTimeoutMs + 10 ms after each armed tap; it returns the state to 0 so the next tap
     * starts fresh.
     */
    private final Runnable resetTapStateRunnable = new Runnable() {
        @Override
        public void run() {
            // 超时后重置点击状态
            tapState = 0;
        }
    };

    private final Runnable resetTapCountRunnable = new Runnable() {
        @Override
        public void run() {
            // 超时后重置连续点击计数
            tapCount = 0;
        }
    };

    /**
     * Tracks a bottom inset only when FactoryProvider is enabled; a hidden flag restores 0.
     */
    public void onEventMainThread(FlagsEvent event) {
        if (event == null) {
            return;
        }
        if (!FactoryProvider.isEnabled()) {
            return;
        }
        if (event.shown) {
            bottomInset = event.page;
        } else {
            bottomInset = 0;
        }
    }
    /**
     * 重新开始点击计时
     *
     * @param event 触摸事件
     */
    private void handleFirstTap(MotionEvent event) {
        // Cancels the pending state reset so that the one markTapPending posts is the only one
        // queued.
        postCallbackRemove(resetTapStateRunnable);
        markTapPending(event);
    }

    /**
     * 记录点击锚点并进入等待状态
     *
     * @param event 触摸事件
     */
    private void markTapPending(MotionEvent event) {
        // Anchors at the down point, not the up point.
        anchorX = downX;
        anchorY = downY;
        tapState = 1;
        postCallback(resetTapStateRunnable, tapTimeoutMs + 10);
    }

    /**
     * 通知点击事件
     *
     * @param event 触摸事件
     */
    private void notifySingleTap(MotionEvent event) {
        if (callback != null) {
            callback.onSingleTap(event);
        }
    }

    /**
     * 通知喜欢点击事件
     *
     * @param event 触摸事件
     */
    private void notifyLikeClick(MotionEvent event) {
        // The count rises with each like, and its reset is pushed back after every one, so a
        // streak keeps counting while likes keep arriving within the config timeout.
        tapCount++;
        postCallbackRemove(resetTapCountRunnable);
        if (callback != null) {
            callback.onLikeClick(event, tapCount);
        }
        postCallback(resetTapCountRunnable, LikeStarConfig.getTimeoutMs());
    }

    private void postCallbackRemove(Runnable runnable) {
        if (handler != null && runnable != null) {
            handler.removeCallbacks(runnable);
        }
    }

    private void postCallback(Runnable runnable, long delay) {
        // Negative delays are ignored, and the handler is created on the main looper at the first
        // post.
        if (runnable == null || delay < 0) {
            return;
        }
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }
        handler.postDelayed(runnable, delay);
    }

    @Override
    public void onFollowChanged(boolean followed) {
        // Drops the gesture in progress, so its UP is not treated as a tap.
        isTapCandidate = false;
    }
    /**
     * 触摸事件回调接口
     */
    public interface TouchCallback {
        /**
         * 实现单击回调
         *
         * @param event
         */
        void onSingleTap(MotionEvent event);

        /**
         * 实现飞星回调
         *
         * @param event
         * @param count
         */
        void onLikeClick(MotionEvent event, int count);
    }

    /**
     * Holds the detector weakly and calls notifySingleTap with a null event, so onSingleTap
     * receivers get no MotionEvent.
     */
    private final class SingleTapRunnable implements Runnable {
        WeakReference<LikeTouchDetector> detectorRef;
        public SingleTapRunnable(LikeTouchDetector detector) {
            detectorRef = new WeakReference<>(detector);
        }

        @Override
        public void run() {
            if (detectorRef != null) {
                LikeTouchDetector detector = detectorRef.get();
                if (detector != null) {
                    detector.notifySingleTap(null);
                }
            }

        }
    }
}
