package com.zaltatro.dorvatia.modul.playlist.preloading;

import android.os.SystemClock;

import com.zaltatro.dorvatia.allinone.common.base.AppLog;

import java.util.HashMap;
import java.util.Map;

/**
 * Debug trace of a multi-step pass: begin starts a clock for a tag, mark logs each step with the
 * time since the previous step and since begin, finish logs the last step and drops the tag.
 */
public class PreloadTraceLogger {

    private static final String LOG_TAG = "PreloadTrace";

    private static final Map<String, long[]> TRACES = new HashMap<>();

    public static synchronized void begin(String tag) {
        long now = SystemClock.elapsedRealtime();
        TRACES.put(tag, new long[]{now, now});
    }

    public static synchronized void mark(String step, String tag) {
        long[] times = TRACES.get(tag);
        if (times == null) {
            return;
        }
        long now = SystemClock.elapsedRealtime();
        if (AppLog.isLoggable()) {
            AppLog.debug(LOG_TAG, tag + " " + step + " step=" + (now - times[1]) + "ms total=" + (now - times[0]) + "ms");
        }
        times[1] = now;
    }

    public static synchronized void finish(String step, String tag) {
        mark(step, tag);
        TRACES.remove(tag);
    }
}
