package com.zaltatro.dorvatia.allinone.watch.statistics;

import android.os.SystemClock;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps repeated exposure events of the same key from being sent in a burst: a key may be
 * reported again only once MIN_INTERVAL_MS have passed since it was last allowed.
 */
public class StatisticsGate {
    private static final long MIN_INTERVAL_MS = 1000L;

    private static volatile StatisticsGate instance;

    private final Map<String, Long> lastReportTimes = new HashMap<>();

    private StatisticsGate() {
    }

    public static StatisticsGate getInstance() {
        if (instance == null) {
            synchronized (StatisticsGate.class) {
                if (instance == null) {
                    instance = new StatisticsGate();
                }
            }
        }
        return instance;
    }

    /**
     * Returns true when the key may be reported now, and records this moment as its last report.
     */
    public synchronized boolean canReport(String key) {
        if (TextUtils.isEmpty(key)) {
            return false;
        }
        long now = SystemClock.elapsedRealtime();
        Long last = lastReportTimes.get(key);
        if (last != null && now - last < MIN_INTERVAL_MS) {
            return false;
        }
        lastReportTimes.put(key, now);
        return true;
    }
}
