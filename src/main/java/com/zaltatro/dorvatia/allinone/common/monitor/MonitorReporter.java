package com.zaltatro.dorvatia.allinone.common.monitor;

import com.zaltatro.dorvatia.allinone.common.bi.BiStatistics;

/**
 * Reports the outcome of a monitored operation (a request of a page) to the statistics: the
 * monitor id, 1 for success or 0 for failure, the time it took in ms, and for a failure the error
 * code and message.
 */
public class MonitorReporter {

    private static final String EVENT_ID = "fx_monitor_report";

    public static void report(int monitorId, int state, long durationMs, Integer errorCode, String errorMsg) {
        String error = errorCode == null ? "" : errorCode + (errorMsg == null ? "" : ":" + errorMsg);
        BiStatistics.onEvent(EVENT_ID, String.valueOf(monitorId), String.valueOf(state),
                String.valueOf(durationMs), error);
    }
}
