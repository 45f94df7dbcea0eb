package com.zaltatro.dorvatia.allinone.watch.mobilelive.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A view that keeps the last touch it got, so its click handler can tell where the finger was
 * (a lucky bag grabbed from the floating gift flies off from there).
 */
public class MotionEventView extends View {

    private MotionEvent lastMotionEvent;

    public MotionEventView(Context context) {
        super(context);
    }

    public MotionEventView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MotionEventView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (lastMotionEvent != null) {
            lastMotionEvent.recycle();
        }
        lastMotionEvent = MotionEvent.obtain(event);
        return super.dispatchTouchEvent(event);
    }

    /** The last touch this view got, or null before the first one. */
    public MotionEvent getLastMotionEvent() {
        return lastMotionEvent;
    }
}
