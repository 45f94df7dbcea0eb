/*
 * Configures and starts a main-thread stall watcher. start runs Watcher on a daemon thread, which
 * posts tick to the main looper, sleeps for the interval, and measures the time since tick last
 * ran. A stalled flag makes sure the provider hears onMonitorEvent once per stall, and onReset
 * once when the main thread answers again.
 */
package com.zaltatro.dorvatia.fxmonitor;

import android.os.Handler;
import android.os.Looper;

/**
 * Builds and starts the main-thread (ANR) monitor: a daemon thread posts a check to the main
 * thread at each interval; when the check has not run after the timeout, the provider is told once,
 * and told again through onReset when the main thread answers.
 */
public class FxMonitorBuilder {
    private static final String TAG = "FxMonitor";
    private static final long DEFAULT_INTERVAL_MILLIS = 1000L;
    private static final long DEFAULT_TIMEOUT_MILLIS = 5000L;

    private final FxMonitorProvider provider;
    private MonitorLogger logger;
    private long intervalMillis = DEFAULT_INTERVAL_MILLIS;
    private long timeoutMillis = DEFAULT_TIMEOUT_MILLIS;

    public FxMonitorBuilder(FxMonitorProvider provider) {
        this.provider = provider;
    }

    public FxMonitorBuilder setLogger(MonitorLogger logger) {
        this.logger = logger;
        return this;
    }

    public FxMonitorBuilder setInterval(long millis) {
        this.intervalMillis = millis;
        return this;
    }

    public FxMonitorBuilder setTimeout(long millis) {
        this.timeoutMillis = millis;
        return this;
    }

    public void start() {
        // With no provider nothing starts; each call that gets past this check launches a new
        // watcher thread.
        if (provider == null) {
            return;
        }
        Thread thread = new Thread(new Watcher(), "fx-anr-monitor");
        // A daemon thread does not keep the process alive on its own.
        thread.setDaemon(true);
        thread.start();
    }

    private void log(String message) {
        if (logger != null) {
            logger.log(TAG, message);
        }
    }

    private class Watcher implements Runnable {
        private final Handler mainHandler = new Handler(Looper.getMainLooper());
        /**
         * Volatile because tick writes it on the main thread and the watcher thread reads it. It
         * starts at the current time so that the first checks do not count as silence.
         */
        private volatile long lastAnswered = System.currentTimeMillis();
        private final Runnable tick = new Runnable() {
            @Override
            public void run() {
                lastAnswered = System.currentTimeMillis();
            }
        };

        @Override
        public void run() {
            boolean stalled = false;
            while (!Thread.currentThread().isInterrupted()) {
                // While the main thread is blocked, these posts pile up in its queue; the first
                // one to run afterwards updates lastAnswered.
                mainHandler.post(tick);
                try {
                    Thread.sleep(intervalMillis);
                } catch (InterruptedException e) {
                    return;
                }
                // With the defaults, a main thread blocked since t=0 gives silence 5000 at about
                // t=5000, which is at least timeoutMillis, so an ANR is reported.
                long silence = System.currentTimeMillis() - lastAnswered;
                if (silence >= timeoutMillis) {
                    // Later loops of the same stall are not reported again.
                    if (!stalled) {
                        stalled = true;
                        log("main thread blocked for " + silence + " ms");
                        provider.onMonitorEvent(FxMonitorProvider.MonitorExceptionType.ANR);
                    }
                } else if (stalled) {
                    stalled = false;
                    log("main thread answering again");
                    provider.onReset();
                }
            }
        }
    }
}
