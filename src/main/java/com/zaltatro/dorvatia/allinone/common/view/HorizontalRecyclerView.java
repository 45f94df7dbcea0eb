package com.zaltatro.dorvatia.allinone.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

/**
 * RecyclerView for a horizontal strip inside vertically scrolling or sliding parents. It asks the
 * parents not to intercept its gestures; while parent intercepting is enabled (the default) a
 * mostly vertical drag is handed back to them, with it disabled the strip keeps every gesture
 * that starts on it.
 */
public class HorizontalRecyclerView extends RecyclerView {

    private boolean interceptEnabled = true;
    private final int touchSlop;
    private float downX;
    private float downY;

    public HorizontalRecyclerView(Context context) {
        this(context, null);
    }

    public HorizontalRecyclerView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HorizontalRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /** Whether the parents may take over a vertical drag that started on the strip. */
    public void setInterceptEnabled(boolean enabled) {
        this.interceptEnabled = enabled;
    }

    public boolean isInterceptEnabled() {
        return interceptEnabled;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = Math.abs(ev.getX() - downX);
                float dy = Math.abs(ev.getY() - downY);
                // A mostly vertical drag is handed back to the parents.
                if (interceptEnabled && dy > touchSlop && dy > dx) {
                    getParent().requestDisallowInterceptTouchEvent(false);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                getParent().requestDisallowInterceptTouchEvent(false);
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }
}
