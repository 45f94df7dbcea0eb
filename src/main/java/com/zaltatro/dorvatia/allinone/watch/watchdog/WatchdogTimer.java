package com.zaltatro.dorvatia.allinone.watch.watchdog;

import android.os.Handler;
import android.os.Looper;

import com.zaltatro.dorvatia.allinone.common.utils.kugou.ErrorLogger;

import java.util.Map;
import java.util.concurrent.TimeoutException;

/**
 * Watches one step that should end within the given number of seconds: start() arms it and stop()
 * disarms it. A step that has not stopped in time is reported (ErrorLogger.report) with its type
 * and the extra params as they stand then.
 */
public class WatchdogTimer {

    private final long timeoutMillis;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private int type;
    private Map<String, Object> extraParams;
    private boolean running;

    private final Runnable timeoutTask = new Runnable() {
        @Override
        public void run() {
            if (!running) {
                return;
            }
            running = false;
            ErrorLogger.report(new TimeoutException("watchdog type=" + type + " not stopped within "
                    + timeoutMillis + " ms, params=" + extraParams));
        }
    };

    public WatchdogTimer(int timeoutSeconds) {
        this.timeoutMillis = timeoutSeconds * 1000L;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setExtraParams(Map<String, Object> extraParams) {
        this.extraParams = extraParams;
    }

    /** Arms the watchdog; a second start restarts the wait. */
    public void start() {
        handler.removeCallbacks(timeoutTask);
        running = true;
        handler.postDelayed(timeoutTask, timeoutMillis);
    }

    public void stop() {
        running = false;
        handler.removeCallbacks(timeoutTask);
    }
}
