package com.zaltatro.dorvatia.allinone.base.util;

import android.view.MotionEvent;
import android.view.VelocityTracker;

/**
 * Turns the touches on a renderer's view into grab gestures for a native scene: begin, move and
 * end of a one-finger grab, and a fling when the finger leaves fast. Points are in the renderer's
 * coordinates: x from the left, y from the bottom of the view (hence the view height).
 */
public class GestureDetector2 {

    /** Pixels per second above which a release counts as a fling. */
    private static final float FLING_MIN_VELOCITY = 1000f;

    public interface OnGestureListener {
        /** velocity: pixels per second of the release. */
        void onFling(int x, int y, float velocity);

        /** legalStart: the grab began inside the view. */
        void onGrabBegin(int x, int y, boolean legalStart);

        void onGrabUpdate(int x, int y);

        void onGrabEnd();
    }

    private final OnGestureListener listener;
    private int viewHeight;
    private VelocityTracker velocityTracker;
    private boolean grabbing;

    public GestureDetector2(int viewHeight, OnGestureListener listener) {
        this.viewHeight = viewHeight;
        this.listener = listener;
    }

    public void setViewHeight(int viewHeight) {
        this.viewHeight = viewHeight;
    }

    public void onTouchEvent(MotionEvent event) {
        if (listener == null || event == null) {
            return;
        }
        int x = (int) event.getX(0);
        int y = viewHeight - (int) event.getY(0);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (velocityTracker == null) {
                    velocityTracker = VelocityTracker.obtain();
                } else {
                    velocityTracker.clear();
                }
                velocityTracker.addMovement(event);
                grabbing = true;
                listener.onGrabBegin(x, y, y >= 0 && y <= viewHeight);
                break;
            case MotionEvent.ACTION_MOVE:
                if (!grabbing) {
                    return;
                }
                if (velocityTracker != null) {
                    velocityTracker.addMovement(event);
                }
                listener.onGrabUpdate(x, y);
                break;
            case MotionEvent.ACTION_UP:
                if (!grabbing) {
                    return;
                }
                if (velocityTracker != null) {
                    velocityTracker.addMovement(event);
                    velocityTracker.computeCurrentVelocity(1000);
                    float vx = velocityTracker.getXVelocity();
                    float vy = velocityTracker.getYVelocity();
                    float velocity = (float) Math.hypot(vx, vy);
                    if (velocity >= FLING_MIN_VELOCITY) {
                        listener.onFling(x, y, velocity);
                    }
                }
                endGrab();
                break;
            case MotionEvent.ACTION_CANCEL:
                if (grabbing) {
                    endGrab();
                }
                break;
            default:
                break;
        }
    }

    private void endGrab() {
        grabbing = false;
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
        listener.onGrabEnd();
    }
}
