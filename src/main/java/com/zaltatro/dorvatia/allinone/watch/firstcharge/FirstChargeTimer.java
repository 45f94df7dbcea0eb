/*
 * Counts down a threshold on the main thread in pieces. postAfter starts counting and schedules an
 * action for the time still left; pause cancels that action and banks the time run so far, so
 * counting resumes where it stopped. Once the banked time reaches the threshold, postAfter just
 * posts the action after the given short delay. setPaused(true) turns postAfter into a no-op.
 */
package com.zaltatro.dorvatia.allinone.watch.firstcharge;

import android.os.Handler;
import android.os.Looper;

import com.zaltatro.dorvatia.allinone.common.base.AppLog;

/**
 * 首充计时器
 */

public class FirstChargeTimer {
    /**
     * Defaults are a 10 s threshold and no banked time; a startTime of -1 means the timer is not
     * counting.
     */
    private long thresholdMs;
    private long startTime;
    private long elapsedMs;
    private Handler handler;
    private Runnable pendingRunnable;
    private String tag;
    private boolean paused;

    {
        thresholdMs = 10 * 1000;
        startTime = -1;
        elapsedMs = 0;
        // Bound to the main looper, so every posted action runs on the main thread.
        handler = new Handler(Looper.getMainLooper());
        tag = "FirstChargeTimer";
    }

    public void postAfter(final Runnable action, long delayMs) {
        if (paused) {
            return;
        }
        // This direct post is not the pendingRunnable, so pause cannot cancel it.
        if (elapsedMs >= thresholdMs) {
            if (AppLog.isLoggable()) {
                AppLog.debug(tag, "+++++onStartTime-> 时间到触发首充弹窗");
            }
            if (action != null) {
                handler.postDelayed(action, delayMs);
            }
            return;
        }
        startTime = System.currentTimeMillis();
        if (handler == null) {
            return;
        }
        // Created once and reused so that removeCallbacks can find it; it wraps the action given
        // on the first call.
        if (pendingRunnable == null) {
            pendingRunnable = new Runnable() {
                @Override
                public void run() {
                    if (action != null) {
                        action.run();
                    }
                }
            };
        }
        // Drops any earlier posting so that repeated calls keep just one countdown pending.
        handler.removeCallbacks(pendingRunnable);
        if (AppLog.isLoggable()) {
            AppLog.debug(tag, "+++++onStartTime-> 时延时间:" + (thresholdMs - elapsedMs));
        }
        handler.postDelayed(pendingRunnable, thresholdMs - elapsedMs);
    }

    public void pause() {
        if (handler != null && pendingRunnable != null) {
            handler.removeCallbacks(pendingRunnable);
        }
        // Adds time only while a run is open; with a 10000 ms threshold, a run paused 4000 ms
        // after start leaves 6000 ms for the next postAfter.
        if (startTime > 0) {
            elapsedMs += System.currentTimeMillis() - startTime;
            startTime = -1;
            if (AppLog.isLoggable()) {
                AppLog.debug(tag, "+++++onEndFirstTime-> 剩余时间:" + (thresholdMs - elapsedMs));
            }
        }
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setPaused(boolean paused) {
        this.paused = paused;
    }

    public void setThresholdMs(long thresholdMs) {
        this.thresholdMs = thresholdMs;
    }
}
