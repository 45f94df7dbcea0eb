package com.zaltatro.common.memory.monitor;

import android.app.Application;
import android.content.ComponentCallbacks2;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

/**
 * Samples the Java heap every SAMPLE_INTERVAL_MS once started. When use passes HIGH_RATIO of the
 * maximum it logs a warning and asks the application to trim its caches, as the system would on
 * memory pressure.
 */
public class MemoryWatcher {

    private static final String TAG = "MemoryWatcher";
    private static final long SAMPLE_INTERVAL_MS = 30000;
    private static final float HIGH_RATIO = 0.85f;

    private static Application sApplication;
    private static final Handler sHandler = new Handler(Looper.getMainLooper());
    private static boolean sRunning;
    private static long sPeakUsed;

    private static final Runnable sSample = new Runnable() {
        @Override
        public void run() {
            sample();
            if (sRunning) {
                sHandler.postDelayed(this, SAMPLE_INTERVAL_MS);
            }
        }
    };

    public static void init(Application application) {
        sApplication = application;
    }

    public static void start() {
        if (sRunning || sApplication == null) {
            return;
        }
        sRunning = true;
        sHandler.postDelayed(sSample, SAMPLE_INTERVAL_MS);
    }

    public static void stop() {
        sRunning = false;
        sHandler.removeCallbacks(sSample);
    }

    /** The highest Java heap use seen so far, in bytes. */
    public static long getPeakUsed() {
        return sPeakUsed;
    }

    static void sample() {
        Runtime rt = Runtime.getRuntime();
        long used = rt.totalMemory() - rt.freeMemory();
        long max = rt.maxMemory();
        if (used > sPeakUsed) {
            sPeakUsed = used;
        }
        if (max > 0 && used > max * HIGH_RATIO) {
            Log.w(TAG, "java heap high: " + used / 1024 + "KB of " + max / 1024 + "KB");
            if (sApplication != null) {
                sApplication.onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_RUNNING_LOW);
            }
        }
    }
}
