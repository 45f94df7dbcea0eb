package com.zaltatro.dorvatia.allinone.watch.liveroominone.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

/**
 * A FrameLayout that shows each touch to its listener before its children get it; the listener
 * takes the touch for this layout by returning true.
 */
public class InterceptLayout extends FrameLayout {

    public interface OnInterceptListener {
        boolean onIntercept(MotionEvent event);
    }

    private OnInterceptListener onInterceptListener;

    public InterceptLayout(Context context) {
        super(context);
    }

    public InterceptLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public InterceptLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnInterceptListener(OnInterceptListener listener) {
        this.onInterceptListener = listener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (onInterceptListener != null && onInterceptListener.onIntercept(ev)) {
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }
}
