/*
 * Decides for each touch gesture whether this ViewPager or its parent handles a horizontal drag.
 * On down it asks the parent not to intercept. On move, once the distance from the down point
 * passes the paging touch slop, it asks the SwipeEdgeChecker whether the pager can go that way; if
 * not, it releases the gesture to the parent and returns false without dispatching. When the touch
 * ends or is cancelled, the parent may intercept again and the EmotionTopCallback, if set, gets
 * refresh.
 */
package com.zaltatro.android.kuqun.emotion.inner;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import androidx.core.view.ViewConfigurationCompat;
import androidx.viewpager.widget.ViewPager;

import com.zaltatro.android.kuqun.emotion.top.EmotionTopCallback;
import com.zaltatro.common.utils.KgLog;

public class SlideIntercepetViewPager extends ViewPager {
    /**
     * X of the last ACTION_DOWN, the origin for the dx that each move compares against touchSlop.
     */
    private float downX;
    private int touchSlop;
    private SwipeEdgeChecker swipeChecker;
    private OnInterceptListener interceptListener;
    private EmotionTopCallback emotionListener;


    public interface SwipeEdgeChecker {
        /**
         * Return if left swipe is allowed current to left edge of the pager.
         */
        boolean canLeftSwipe();

        /**
         * Return if right swipe is allowed current to right edge of the pager.
         */
        boolean canRightSwipe();
    }

    public interface OnInterceptListener {
        void onIntercept(boolean isIntercept);
    }

    public SlideIntercepetViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Scaled paging slop for this display, taken from ViewConfiguration.
        touchSlop = ViewConfigurationCompat.getScaledPagingTouchSlop(ViewConfiguration.get(context));
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        float curX = ev.getX();
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                if (KgLog.DEBUG) {
                    KgLog.logInfoDual("xinshen_emotion", "DOWN-------x=" + ev.getX() + ",y=" + ev.getY());
                }
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                // Positive dx means the finger moved right, toward the previous page, hence
                // canLeftSwipe. With a slop of 16 pixels, a dx of 20 on the first page releases
                // the gesture to the parent.
                float dx = curX - downX;
                if (swipeChecker != null) {
                    if (dx > touchSlop && !swipeChecker.canLeftSwipe()) {
                        getParent().requestDisallowInterceptTouchEvent(false);
                        notifyIntercept(false);
                        return false;
                    }
                    if (dx < -touchSlop && !swipeChecker.canRightSwipe()) {
                        getParent().requestDisallowInterceptTouchEvent(false);
                        notifyIntercept(false);
                        return false;
                    }
                    if (dx > touchSlop || dx < -touchSlop) {
                        // 发现滑动距离足够就开始遮断父控件
                        getParent().requestDisallowInterceptTouchEvent(true);
                    }
                    if (KgLog.DEBUG) {
                        KgLog.logInfoDual("xinshen_emotion", "MOVE-------x=" + ev.getX() + ",y=" + ev.getY());
                    }
                } else {
                    // Without a checker, every move releases the gesture to the parent and returns
                    // false, so this pager never drags on its own.
                    getParent().requestDisallowInterceptTouchEvent(false);
                    return false;
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // 处理完事件后希望父控件继续拦截后面的事件
                getParent().requestDisallowInterceptTouchEvent(false);
                if (emotionListener != null) {
                    emotionListener.refresh();
                }
                if (KgLog.DEBUG) {
                    KgLog.logInfoDual("xinshen_emotion", "UP-------x=" + ev.getX() + ",y=" + ev.getY());
                }
                break;
        }
        // Every event not returned early above, including down, up and cancel, reaches ViewPager's
        // normal handling.
        return super.dispatchTouchEvent(ev);
    }

    private void notifyIntercept(boolean isIntercept) {
        if (interceptListener != null) {
            interceptListener.onIntercept(isIntercept);
        }
    }

    public void setSwipeChecker(SwipeEdgeChecker checker) {
        this.swipeChecker = checker;
    }

    public void setEmotionListener(EmotionTopCallback listener) {
        emotionListener = listener;
    }

}
