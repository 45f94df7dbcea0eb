/*
 * Detects main-thread stalls: a background thread posts a tick runnable to the main looper and
 * sleeps one interval. If the tick has not run since it was posted, the stall length is measured
 * from the last tick that did run. A stall of at least the timeout logs the main thread's stack
 * once until a tick gets through again.
 */
package com.zaltatro.dorvatia.allinone.watch.watchdog;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.zaltatro.dorvatia.allinone.common.base.AppLog;

/**
 * Watches the main thread: every interval it posts a tick there, and when no tick has run for the
 * timeout it logs the main thread's stack once. Runs from start until stop.
 */
public class WatchDog {
    private static final String TAG = "WatchDog";

    private final long intervalMillis;
    /**
     * Read by the watcher thread on every round, so a change applies from the next round.
     */
    private long timeoutMillis;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Written by the tick on the main thread and read by the watcher thread.
     */
    private volatile long lastTickTime;
    private volatile boolean running;
    private Thread thread;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            lastTickTime = SystemClock.uptimeMillis();
        }
    };

    /**
     * @param intervalSeconds how often the main thread is probed
     */
    public WatchDog(int intervalSeconds) {
        this.intervalMillis = intervalSeconds * 1000L;
        this.timeoutMillis = this.intervalMillis;
    }

    public void setTimeout(int timeoutSeconds) {
        this.timeoutMillis = timeoutSeconds * 1000L;
    }

    public synchronized void start() {
        if (running) {
            return;
        }
        running = true;
        // Reset so the first round does not measure from a tick of an earlier run.
        lastTickTime = SystemClock.uptimeMillis();
        thread = new Thread(new Runnable() {
            @Override
            public void run() {
                // Limits logging to one report per stall; a round in which the tick ran clears it.
                boolean reported = false;
                while (running) {
                    long posted = SystemClock.uptimeMillis();
                    mainHandler.post(tick);
                    try {
                        Thread.sleep(intervalMillis);
                    } catch (InterruptedException e) {
                        // The interrupt from stop() ends the loop without waiting out the sleep.
                        return;
                    }
                    // With a 5 s interval, posting at 100000 and the last tick at 95000, a tick
                    // that ran gives 0. A stalled main thread read at 105000 gives 10000, and
                    // 10000 ≥ 5000 reports.
                    long blocked = lastTickTime >= posted ? 0 : SystemClock.uptimeMillis() - lastTickTime;
                    if (blocked >= timeoutMillis) {
                        if (!reported) {
                            reported = true;
                            report(blocked);
                        }
                    } else {
                        reported = false;
                    }
                }
            }
        }, TAG);
        thread.start();
    }

    public synchronized void stop() {
        running = false;
        // Drops a tick still queued on the main thread.
        mainHandler.removeCallbacks(tick);
        if (thread != null) {
            thread.interrupt();
            thread = null;
        }
    }

    private void report(long blockedMillis) {
        StringBuilder sb = new StringBuilder("main thread blocked ").append(blockedMillis).append("ms");
        // The stack as it stands when the report runs, after the stall has lasted the timeout.
        for (StackTraceElement element : Looper.getMainLooper().getThread().getStackTrace()) {
            sb.append("\n\tat ").append(element);
        }
        AppLog.e(TAG, sb.toString());
    }
}
