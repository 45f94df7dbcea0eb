package com.zaltatro.common.widget.flash;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

/**
 * Makes a view flash: after the callback's start delay its alpha toggles between full and dim
 * every interval, until stop.
 */
public class FlashHelper {

    /** What a flashing view tells the helper: milliseconds before the first flash and between flashes. */
    public interface Callback {
        int getStartDelay();

        long getInterval();
    }

    /** Used when the callback gives no interval of its own. */
    private static final long DEFAULT_INTERVAL = 500;
    private static final float DIM_ALPHA = 0.3f;

    private final Callback callback;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean running;
    private boolean dimmed;

    private final Runnable flashTask = new Runnable() {
        @Override
        public void run() {
            if (!running) {
                return;
            }
            dimmed = !dimmed;
            applyAlpha(dimmed ? DIM_ALPHA : 1f);
            handler.postDelayed(this, interval());
        }
    };

    public FlashHelper(Callback callback) {
        this.callback = callback;
    }

    public void start() {
        if (running) {
            return;
        }
        running = true;
        dimmed = false;
        handler.postDelayed(flashTask, Math.max(0, callback.getStartDelay()));
    }

    public void stop() {
        running = false;
        handler.removeCallbacks(flashTask);
        dimmed = false;
        applyAlpha(1f);
    }

    public boolean isRunning() {
        return running;
    }

    private long interval() {
        long interval = callback.getInterval();
        return interval > 0 ? interval : DEFAULT_INTERVAL;
    }

    private void applyAlpha(float alpha) {
        if (callback instanceof View) {
            ((View) callback).setAlpha(alpha);
        }
    }
}
