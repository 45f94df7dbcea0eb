/*
 * Keeps one process-wide start time in static fields. start() stamps the wall clock, getDuration()
 * reports the milliseconds since then as a string, and reset() clears the stamp.
 */
package com.zaltatro.android.kuqun.kuqunchat.helper;

import com.zaltatro.common.utils.KgLog;

public class DurationTimer {
    public static boolean enabled;
    public static long startTime = 0;

    public static boolean isEnabled() {
        return enabled;
    }

    public static void setEnabled(boolean sEnabled) {
        enabled = sEnabled;
    }

    public static void start() {
        startTime = System.currentTimeMillis();
    }

    /**
     * Returns "0" when no start() has happened since reset(), or when the clock gives no positive
     * gap, for example when it moved backwards; otherwise returns the plain millisecond count,
     * such as "1250".
     */
    public static String getDuration() {
        if (startTime > 0) {
            long endTime = System.currentTimeMillis();
            long time = endTime - startTime;
            if (time > 0) {
                if (KgLog.debugEnabled) {
                    KgLog.logDebugWithTag("traceTime", "real duration :" + time);
                }
                return time + "";
            }
        }
        return "0";
    }

    public static void reset() {
        startTime = 0;
    }
}
