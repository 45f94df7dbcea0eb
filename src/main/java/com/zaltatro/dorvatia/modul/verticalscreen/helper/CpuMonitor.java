/*
 * A background HandlerThread runs sampler once a second. Each run compares this process's CPU time
 * with the wall time since the previous run and stores the result in a volatile field that any
 * thread may read. start and stop are synchronized, and each does nothing if the monitor is
 * already in that state.
 */
package com.zaltatro.dorvatia.modul.verticalscreen.helper;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Process;
import android.os.SystemClock;

/**
 * Samples this process's CPU usage once a second between start and stop. getCpuUsage is the share
 * of all cores used over the last interval, in percent (0 to 100); it stays 0 until the first
 * interval has passed.
 */
public class CpuMonitor {
    private static final long INTERVAL_MS = 1000;

    private HandlerThread thread;
    private Handler handler;
    private long lastCpuTime;
    private long lastWallTime;
    private volatile float cpuUsage;

    private final Runnable sampler = new Runnable() {
        @Override
        public void run() {
            sample();
            // handler is read once into a local because stop may clear it meanwhile; a null ends
            // the loop.
            Handler h = handler;
            if (h != null) {
                h.postDelayed(this, INTERVAL_MS);
            }
        }
    };

    public synchronized void start() {
        if (thread != null) {
            return;
        }
        thread = new HandlerThread("vs-cpu-monitor");
        thread.start();
        handler = new Handler(thread.getLooper());
        // The baselines are taken at start, so the first sample covers only the first second.
        lastCpuTime = Process.getElapsedCpuTime();
        lastWallTime = SystemClock.elapsedRealtime();
        handler.postDelayed(sampler, INTERVAL_MS);
    }

    public synchronized void stop() {
        if (thread == null) {
            return;
        }
        handler.removeCallbacks(sampler);
        handler = null;
        thread.quit();
        thread = null;
    }

    public float getCpuUsage() {
        return cpuUsage;
    }

    private void sample() {
        long cpuTime = Process.getElapsedCpuTime();
        long wallTime = SystemClock.elapsedRealtime();
        long wallDelta = wallTime - lastWallTime;
        if (wallDelta > 0) {
            int cores = Math.max(1, Runtime.getRuntime().availableProcessors());
            // For example, 500 ms of CPU time over 1000 ms on 4 cores gives 500 * 100 / 4000 =
            // 12.5 percent.
            float usage = (cpuTime - lastCpuTime) * 100f / (wallDelta * cores);
            cpuUsage = Math.max(0f, Math.min(100f, usage));
        }
        lastCpuTime = cpuTime;
        lastWallTime = wallTime;
    }
}
