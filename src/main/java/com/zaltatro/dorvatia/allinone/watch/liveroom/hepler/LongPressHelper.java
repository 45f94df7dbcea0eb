/*
 * Detects a long press on a view from its touch stream and lets a callback decide whether the
 * press counts. ACTION_DOWN records the raw position and posts this Runnable on a main-thread
 * Handler. Moving at least the touch slop away, lifting or cancelling removes the posted Runnable,
 * so run only fires for a finger held still long enough. run stores the callback's answer in
 * longPressTriggered, and the next UP or CANCEL returns true once to consume that event.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroom.hepler;

import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * 长按处理
 */
public class LongPressHelper implements View.OnTouchListener, Runnable {

    private Handler handler = new Handler(Looper.getMainLooper());
    private final float[] downPos = new float[2];
    /**
     * Optional; without it run leaves longPressTriggered false, so a held press is never consumed.
     */
    private LongPressCheck callback;
    private boolean longPressTriggered;

    public LongPressHelper() {
    }

    public LongPressHelper(LongPressCheck callback) {
        this.callback = callback;
    }

    public void setCallback(LongPressCheck callback) {
        this.callback = callback;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downPos[0] = event.getRawX();
                downPos[1] = event.getRawY();
                longPressTriggered = false;
                // Drops any press still pending, so only one run is ever queued.
                handler.removeCallbacks(this);
                // long press event will be fired after tap timeout + long press timeout, not just long press timeout
                handler.postDelayed(this, ViewConfiguration.getLongPressTimeout() + ViewConfiguration.getTapTimeout());
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = downPos[0] - event.getRawX();
                float dy = downPos[1] - event.getRawY();
                // Straight-line distance from the down point, compared with the touch slop; for
                // example, dx 3 and dy 4 give 5.
                double distance = Math.sqrt(dx * dx + dy * dy);
                if (distance >= ViewConfiguration.getTouchSlop()) {
                    handler.removeCallbacks(this);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                handler.removeCallbacks(this);
                if (longPressTriggered) {
                    longPressTriggered = false;
                    // Returning true keeps the view's own onTouchEvent from seeing this UP, so a
                    // long press is not also handled as a click. Clearing the flag lets the next
                    // gesture start fresh.
                    return true;
                }
                break;
        }
        return false;
    }

    @Override
    public void run() {
        if (callback != null) {
            longPressTriggered = callback.checkLongPress();
        }
    }

    public interface LongPressCheck {
        boolean checkLongPress();
    }
}
