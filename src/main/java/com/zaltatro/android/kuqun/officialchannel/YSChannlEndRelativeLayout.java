/*
 * A RelativeLayout that consumes every touch itself, turning vertical finger movement into
 * step-by-step dy reports for a DragListener while still firing a click when the finger stays
 * within touch slop. On down it asks the grandparent not to intercept, records the start in screen
 * coordinates and marks a possible click. Moves past the slop cancel the click, and up performs
 * the click if it survived.
 */
package com.zaltatro.android.kuqun.officialchannel;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.RelativeLayout;

public class YSChannlEndRelativeLayout extends RelativeLayout {
    private final int touchSlop;
    private DragListener dragListener;
    private int downX;
    private int downY;
    private int lastY;
    private boolean dragging;
    private boolean clickCandidate;

    public YSChannlEndRelativeLayout(Context context) {
        super(context);
        touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
    }

    public YSChannlEndRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
    }

    public YSChannlEndRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

    public void setDragListener(DragListener dragListener) {
        this.dragListener = dragListener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // The grandparent, not the direct parent, is asked to stop intercepting, so a
                // scrolling container two levels up cannot take over the drag.
                if (getParent() != null && getParent().getParent() != null) {
                    getParent().getParent().requestDisallowInterceptTouchEvent(true);
                }
                downX = (int) ev.getRawX();
                downY = (int) ev.getRawY();
                clickCandidate = true;
                lastY = (int) ev.getRawY();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (Math.abs(downX - ev.getRawX()) > touchSlop || Math.abs(downY - ev.getRawY()) > touchSlop) {
                    clickCandidate = false;
                }
                // dragging is set only when a listener exists, so without one the intercept
                // renewal below never runs.
                if (dragListener != null) {
                    final int curY = (int) ev.getRawY();
                    // Reports movement since the previous event, not since down. Example: down at
                    // raw Y 300, moves to 312 then 305, giving dy 12 then -7.
                    dragListener.moveDy(curY - lastY);
                    lastY = curY;
                    dragging = true;
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                return true;
            case MotionEvent.ACTION_UP:
                dragging = false;
                if (clickCandidate) {
                    downX = (int) ev.getX();
                    downY = (int) ev.getY();
                    performClick();
                }
                return true;
        }
        // Any other action is consumed too, so touches never fall through to views underneath.
        return true;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // While a drag is in progress, every intercept pass renews the no-intercept request on the
        // grandparent.
        if (dragging && getParent() != null && getParent().getParent() != null) {
            getParent().getParent().requestDisallowInterceptTouchEvent(true);
        }
        return super.onInterceptTouchEvent(ev);
    }

    public interface DragListener {
        void moveDy(int dy);
    }
}
