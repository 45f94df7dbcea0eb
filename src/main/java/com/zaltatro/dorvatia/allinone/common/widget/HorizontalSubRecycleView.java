/*
 * Keeps a horizontal list's drag from being taken by the views that hold it until the drag turns
 * out to be vertical. dispatchTouchEvent sees each event before the RecyclerView handles it. On a
 * press it stops the parent from intercepting. On a move it hands the gesture back once the
 * vertical travel passes the touch slop and beats the horizontal travel. On a lift or cancel it
 * hands the gesture back as well.
 */
package com.zaltatro.dorvatia.allinone.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A horizontal list inside a page that scrolls or swipes itself: once a drag is more sideways than
 * up or down, the parents are kept from taking the touch, so the list scrolls.
 */
public class HorizontalSubRecycleView extends RecyclerView {

    /**
     * Distance in pixels, scaled for the screen density, that a finger must travel before a move
     * counts as a drag in one direction.
     */
    private final int touchSlop;
    /**
     * Press position in this view's coordinates; each move is measured from it, not from the
     * previous move.
     */
    private float downX;
    private float downY;

    public HorizontalSubRecycleView(Context context) {
        this(context, null);
    }

    public HorizontalSubRecycleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HorizontalSubRecycleView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                // Claimed at the press, because at that point the direction is not yet known and
                // the parent could otherwise take the gesture on its first move.
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = Math.abs(ev.getX() - downX);
                float dy = Math.abs(ev.getY() - downY);
                // Example with a slop of 8: dx 3 and dy 20 give the gesture back to the parent,
                // while dx 20 and dy 10 keep it here. Nothing claims the gesture again later in
                // the same drag.
                if (dy > touchSlop && dy > dx) {
                    getParent().requestDisallowInterceptTouchEvent(false);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Resetting here means the next gesture starts with the parent free to intercept
                // until its own press.
                getParent().requestDisallowInterceptTouchEvent(false);
                break;
        }
        // The event always reaches RecyclerView, whatever the parent flag, so the list still
        // scrolls.
        return super.dispatchTouchEvent(ev);
    }
}
