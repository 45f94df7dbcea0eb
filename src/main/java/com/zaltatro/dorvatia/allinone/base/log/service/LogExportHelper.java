package com.zaltatro.dorvatia.allinone.base.log.service;

import java.util.ArrayDeque;

/**
 * The log lines kept for export from the debug settings page: while enabled, every new log of the
 * app (LogUtil, through BusinessApi.onNewLog) is kept, the newest MAX_LINES of them; exportLog
 * gives them as one text. Switching it off drops what was kept.
 */
public class LogExportHelper {
    private static final int MAX_LINES = 2000;

    private static final ArrayDeque<String> lines = new ArrayDeque<>();
    private static volatile boolean enabled;

    private LogExportHelper() {
    }

    public static void enable(boolean enable) {
        enabled = enable;
        if (!enable) {
            synchronized (lines) {
                lines.clear();
            }
        }
    }

    public static boolean isEnabled() {
        return enabled;
    }

    public static void record(String tag, String msg) {
        if (!enabled) {
            return;
        }
        String line = System.currentTimeMillis() + " " + tag + ": " + msg;
        synchronized (lines) {
            if (lines.size() >= MAX_LINES) {
                lines.pollFirst();
            }
            lines.addLast(line);
        }
    }

    /** The kept lines, one a line; empty when nothing was kept. */
    public static String exportLog() {
        StringBuilder sb = new StringBuilder();
        synchronized (lines) {
            for (String line : lines) {
                sb.append(line).append('\n');
            }
        }
        return sb.toString();
    }
}
