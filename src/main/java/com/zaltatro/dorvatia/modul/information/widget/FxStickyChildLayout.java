/*
 * Forwards vertical drags to a nested-scrolling parent so that a parent can scroll ahead of this
 * layout's children. dispatchTouchEvent starts a vertical nested scroll on each down event when
 * the layout has children. onInterceptTouchEvent takes over the gesture once the finger has moved
 * at least touchSlop from the down point. onTouchEvent then turns each move into a pre-scroll
 * dispatch and stops the nested scroll on up or cancel. dispatchTouchEvent and onTouchEvent share
 * lastRawY to measure move deltas.
 */
package com.zaltatro.dorvatia.modul.information.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.RelativeLayout;

import androidx.core.view.NestedScrollingChild;
import androidx.core.view.NestedScrollingChildHelper;

public class FxStickyChildLayout extends RelativeLayout implements NestedScrollingChild {
    private final int[] scrollConsumed = new int[2];
    private final int[] scrollOffset = new int[2];
    private NestedScrollingChildHelper childHelper;
    private ViewConfiguration viewConfig;
    private int lastRawY;
    private int interceptStartY = 0;
    /**
     * Fallback value; both constructors replace it with the system's scaled touch slop.
     */
    private int touchSlop = 10;// 最小识别滑动的距离


    public FxStickyChildLayout(Context context) {
        super(context);
        viewConfig = ViewConfiguration.get(context);
        touchSlop = viewConfig.getScaledTouchSlop();
    }

    public FxStickyChildLayout(Context context, AttributeSet set) {
        super(context, set);
        viewConfig = ViewConfiguration.get(context);
        touchSlop = viewConfig.getScaledTouchSlop();
    }

    /**
     * The helper is created on first use with nested scrolling already enabled, so the interface
     * methods work without an explicit setNestedScrollingEnabled(true).
     */
    private NestedScrollingChildHelper getChildHelper() {
        if (childHelper == null) {
            childHelper = new NestedScrollingChildHelper(this);
            childHelper.setNestedScrollingEnabled(true);
        }
        return childHelper;
    }

    @Override
    public void setNestedScrollingEnabled(boolean enable) {
        getChildHelper().setNestedScrollingEnabled(enable);
    }

    @Override
    public boolean isNestedScrollingEnabled() {
        return getChildHelper().isNestedScrollingEnabled();
    }

    @Override
    public boolean startNestedScroll(int axes) {
        return getChildHelper().startNestedScroll(axes);
    }

    @Override
    public void stopNestedScroll() {
        getChildHelper().stopNestedScroll();
    }

    @Override
    public boolean hasNestedScrollingParent() {
        return getChildHelper().hasNestedScrollingParent();
    }

    @Override
    public boolean dispatchNestedScroll(int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int[] offsetInWindow) {
        return getChildHelper().dispatchNestedScroll(dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, offsetInWindow);
    }

    @Override
    public boolean dispatchNestedPreScroll(int dx, int dy, int[] consumed, int[] offsetInWindow) {
        return getChildHelper().dispatchNestedPreScroll(dx, dy, consumed, offsetInWindow);
    }

    @Override
    public boolean dispatchNestedFling(float velocityX, float velocityY, boolean consumed) {
        return getChildHelper().dispatchNestedFling(velocityX, velocityY, consumed);
    }

    @Override
    public boolean dispatchNestedPreFling(float velocityX, float velocityY) {
        return getChildHelper().dispatchNestedPreFling(velocityX, velocityY);
    }



    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Reached when no child consumes the down event; it resets the same start point
                // dispatchTouchEvent already set.
                lastRawY = (int) event.getRawY();
                startNestedScroll(SCROLL_AXIS_VERTICAL);
                break;
            case MotionEvent.ACTION_MOVE:
                // Raw screen coordinates keep the delta unaffected when the parent moves this view
                // during the scroll. deltaY is positive for an upward drag: moving from 800 to 760
                // gives 40.
                int currentRawY = (int) event.getRawY();
                int deltaY = lastRawY - currentRawY;
                lastRawY = currentRawY;
                // Only the parent reacts to the move; the return value and the consumed amounts
                // are not used here.
                dispatchNestedPreScroll(0, deltaY, scrollOffset, scrollConsumed);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                stopNestedScroll();
                break;
        }
        // Returning true for a down event keeps the rest of the gesture coming here, even when the
        // RelativeLayout itself would not consume it.
        return super.onTouchEvent(event) || event.getAction() == MotionEvent.ACTION_DOWN;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Starting the nested scroll here, before children see the event, makes it begin even if a
        // child consumes the down event and this layout's onTouchEvent never runs.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            if (getChildCount() != 0) {
                lastRawY = (int) ev.getRawY();
                startNestedScroll(SCROLL_AXIS_VERTICAL);
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                interceptStartY = (int) ev.getRawY();
                return false;
            case MotionEvent.ACTION_MOVE:
                // interceptStartY stays at the down position, so the distance adds up over moves.
                // With a slop of 24, a finger going from 800 to 770 (30) is intercepted; later
                // moves go to onTouchEvent, whose first delta is measured from the down position.
                if (Math.abs(ev.getRawY() - interceptStartY) < touchSlop) {
                    return false;
                }
                return true;
            case MotionEvent.ACTION_UP:
                return false;
        }
        return false;
    }
}
