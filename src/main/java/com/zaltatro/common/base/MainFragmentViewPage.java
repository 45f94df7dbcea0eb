/*
 * A ViewPager that shares horizontal swipes with its parent. On touch down it forbids the parent
 * from intercepting. On moves it hands the gesture back when the finger has passed the paging
 * touch slop in a direction the callback reports it cannot scroll, or at once when no callback is
 * set. Up and cancel always release the parent. Whether the pager itself intercepts is still
 * decided by ViewPager.
 */
package com.zaltatro.common.base;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import androidx.core.view.ViewConfigurationCompat;

import com.zaltatro.common.utils.KgLog;

/**
 * 用于处理滚动冲突的ViewPager
 */
public class MainFragmentViewPage extends ViewPager {
    /**
     * Scaled paging touch slop in pixels, read once at construction.
     */
    private int touchSlop;
    /**
     * This is set only on ACTION_DOWN, so each MOVE measures the total displacement since the
     * finger went down, not the change from the previous event.
     */
    private float downX;

    private PageScrollCallback scrollCallback;

    public MainFragmentViewPage(Context context, AttributeSet attrs) {
        super(context, attrs);

        initialize(context);
    }

    private void initialize(Context context) {
        customTouchMode = true;

        ViewConfiguration configuration = ViewConfiguration.get(context);
        touchSlop = ViewConfigurationCompat.getScaledPagingTouchSlop(configuration);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        float x = ev.getX();
        // getAction is unmasked, so secondary-pointer events carry pointer-index bits, match no
        // case here, and go straight to super.
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                if (KgLog.debugEnabled) {
                    KgLog.logInfoDual("MotionEvent", "DOWN-------x=" + ev.getX() + ",y=" + ev.getY());
                }
                if (scrollCallback != null) {
                    scrollCallback.onTouchDown();
                }
                // The request travels up through all ancestors. ViewGroup clears it on the next
                // ACTION_DOWN before this code runs again.
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                getParent().requestDisallowInterceptTouchEvent(false);
                if (KgLog.debugEnabled) {
                    KgLog.logInfoDual("MotionEvent", "UP-------x=" + ev.getX() + ",y=" + ev.getY());
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Example with touchSlop 16 and downX 100: x 120 gives dx 20, a rightward swipe
                // that is checked against canScrollLeft. Any x from 84 to 116 stays within the
                // slop and keeps the parent blocked.
                float dx = x - downX;
                if (scrollCallback != null) {
                    if (dx > touchSlop && !scrollCallback.canScrollLeft()) {
                        getParent().requestDisallowInterceptTouchEvent(false);
                    } else if (dx < -touchSlop && !scrollCallback.canScrollRight()) {
                        getParent().requestDisallowInterceptTouchEvent(false);
                    }
                } else {
                    // Without a callback the parent is released on the first MOVE, even inside the
                    // slop.
                    getParent().requestDisallowInterceptTouchEvent(false);
                }
                if (KgLog.debugEnabled) {
                    KgLog.logInfoDual("MotionEvent", "MOVE-------x=" + ev.getX() + ",y=" + ev.getY());
                }
                break;
        }
        // The disallow requests only affect ancestors. The pager's own intercept result always
        // comes from ViewPager.
        return super.onInterceptTouchEvent(ev);
    }

    public void setScrollCallback(PageScrollCallback scrollCallback) {
        this.scrollCallback = scrollCallback;
    }

    /**
     * onTouchDown fires on each ACTION_DOWN seen in onInterceptTouchEvent. canScrollLeft is
     * queried only when the finger moves right past the slop, and canScrollRight only when it
     * moves left past the slop.
     */
    public interface PageScrollCallback {
        void onTouchDown();

        boolean canScrollLeft();

        boolean canScrollRight();
    }
}
