/*
 * Passes every touch that reaches the layout to a GestureDetector first and then dispatches it to
 * the children as usual, so a tap is seen even when a child consumes the events. When the detector
 * finds a tap-up, it calls the single-tap listener and then the gesture-click listener, each only
 * if set.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.FrameLayout;

/**
 * A container that reports a single tap anywhere on it (its children included) to its listeners,
 * while the children still get every touch event.
 */
public class GestureLayout extends FrameLayout {

    public interface OnSingleTapListener {
        void onSingleTap();
    }

    public interface OnGestureClickListener {
        void onGestureClick();
    }

    /** A tap on the layout (see CardActionButton.setClickCallback). */
    public interface OnClickCallback {
        void click();
    }

    private OnSingleTapListener singleTapListener;
    private OnGestureClickListener gestureClickListener;
    private final GestureDetector detector;

    public GestureLayout(Context context) {
        this(context, null);
    }

    public GestureLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GestureLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Claims the down inside the detector; the layout's own result comes from
                // dispatchTouchEvent, not from this value.
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // Fires on the finger lifting after a short tap, without waiting to rule out a
                // double tap.
                if (singleTapListener != null) {
                    singleTapListener.onSingleTap();
                }
                if (gestureClickListener != null) {
                    gestureClickListener.onGestureClick();
                }
                return true;
            }
        });
    }

    /**
     * One listener per kind: a new call replaces the old one, and null removes it.
     */
    public void setOnSingleTapListener(OnSingleTapListener listener) {
        this.singleTapListener = listener;
    }

    public void setOnGestureClickListener(OnGestureClickListener listener) {
        this.gestureClickListener = listener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The detector's return value is ignored, because it is fed only so it can recognise the
        // tap.
        detector.onTouchEvent(ev);
        // While a listener is set, the event counts as handled even when no child took it; this
        // keeps ACTION_DOWN claimed, so the following move and up events keep coming here and the
        // detector can see the up.
        return super.dispatchTouchEvent(ev) || singleTapListener != null || gestureClickListener != null;
    }
}
