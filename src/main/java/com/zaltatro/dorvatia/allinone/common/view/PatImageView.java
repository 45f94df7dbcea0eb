/*
 * Sends touches to a gesture detector only while patting is on and the view is enabled, and to the
 * normal image-view handling otherwise. In detector mode a confirmed single tap goes through
 * performClick and a double tap goes to the pat listener, so both listeners share one touch
 * stream.
 */
package com.zaltatro.dorvatia.allinone.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * An avatar that can be "patted": while patting is enabled, a double tap on it is reported to the
 * pat listener. Single taps still reach the click listener.
 */
public class PatImageView extends AppCompatImageView {

    public interface OnPatListener {
        void onPat(PatImageView view);
    }

    /**
     * Starts false, so every touch bypasses the detector until setPatEnabled(true) is called.
     */
    private boolean patEnabled;
    private OnPatListener patListener;
    private final GestureDetector gestureDetector;

    public PatImageView(Context context) {
        this(context, null);
    }

    public PatImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PatImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Claiming the down event keeps the view receiving the rest of the gesture;
                // returning false would lose the later events that taps are detected from.
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                // A single tap is confirmed only after the double-tap timeout, so the click fires
                // late and never on the first tap of a double tap.
                return performClick();
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (patListener != null) {
                    patListener.onPat(PatImageView.this);
                }
                // With no listener the double tap is still consumed, and no click fires.
                return true;
            }
        });
    }

    public void setPatEnabled(boolean patEnabled) {
        this.patEnabled = patEnabled;
    }

    public void setOnPatListener(OnPatListener listener) {
        this.patListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A disabled view falls through to super even with patting on.
        if (patEnabled && isEnabled()) {
            return gestureDetector.onTouchEvent(event);
        }
        return super.onTouchEvent(event);
    }
}
