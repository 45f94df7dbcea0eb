package com.zaltatro.dorvatia.allinone.watch.liveroominone.helper;

import android.os.SystemClock;

/**
 * The countdown of the gift pendant, kept across pendant refreshes: setCountDown starts it once,
 * ticks correct it with setRemainSeconds, and clear ends it.
 */
public class PendantCountDownHelper {
    private static final PendantCountDownHelper INSTANCE = new PendantCountDownHelper();

    /** elapsedRealtime at which the countdown ends; 0 while none runs. */
    private long endTime;

    public static PendantCountDownHelper getInstance() {
        return INSTANCE;
    }

    /** Starts a countdown of that many seconds unless one already runs. */
    public synchronized void setCountDown(long seconds) {
        if (endTime == 0 && seconds > 0) {
            endTime = SystemClock.elapsedRealtime() + seconds * 1000L;
        }
    }

    public synchronized void setRemainSeconds(long seconds) {
        endTime = SystemClock.elapsedRealtime() + Math.max(0L, seconds) * 1000L;
    }

    /** Whole seconds left, rounded up; 0 when no countdown runs or it has ended. */
    public synchronized int getRemainSeconds() {
        if (endTime == 0) {
            return 0;
        }
        long left = endTime - SystemClock.elapsedRealtime();
        return left <= 0 ? 0 : (int) ((left + 999L) / 1000L);
    }

    public synchronized void clear() {
        endTime = 0;
    }
}
