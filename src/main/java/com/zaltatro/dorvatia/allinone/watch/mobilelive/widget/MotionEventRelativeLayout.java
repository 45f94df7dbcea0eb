package com.zaltatro.dorvatia.allinone.watch.mobilelive.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

/**
 * A RelativeLayout that keeps the last touch it got, so its click handler can tell where the
 * finger was (a lucky bag grabbed from the gift bar flies off from there).
 */
public class MotionEventRelativeLayout extends RelativeLayout {

    private MotionEvent lastMotionEvent;

    public MotionEventRelativeLayout(Context context) {
        super(context);
    }

    public MotionEventRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MotionEventRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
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

    /** The last touch this layout got, or null before the first one. */
    public MotionEvent getLastMotionEvent() {
        return lastMotionEvent;
    }
}
