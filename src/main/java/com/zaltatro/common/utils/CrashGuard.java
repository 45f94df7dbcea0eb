package com.zaltatro.common.utils;

import java.util.ArrayDeque;

/**
 * Problems that the code catches instead of crashing, and checkpoints passed on the way, kept as
 * the last MAX_EVENTS lines (for a later crash report) and logged as warnings.
 */
public class CrashGuard {

    private static final String TAG = "CrashGuard";
    static final int MAX_EVENTS = 50;
    private static final ArrayDeque<String> events = new ArrayDeque<>();
    private static int problemCount;

    /** Records that the caller was reached. */
    public static void check() {
        record("check", KgLog.getCallerStackTrace(3), false);
    }

    public static void checkState() {
        record("state", KgLog.getCallerStackTrace(3), false);
    }

    /** A caught problem, described by message. */
    public static void report(String message) {
        record("report", message, true);
    }

    /** A view failed to draw; the frame was skipped. */
    public static void onDrawError() {
        record("draw", KgLog.getCallerStackTrace(3), true);
    }

    /** A state that should not happen was met and left. */
    public static void reportIllegalState() {
        record("illegal state", KgLog.getCallerStackTrace(3), true);
    }

    public static synchronized int getProblemCount() {
        return problemCount;
    }

    /** The recorded lines, oldest first. */
    public static synchronized String dump() {
        StringBuilder sb = new StringBuilder();
        for (String event : events) {
            sb.append(event).append('\n');
        }
        return sb.toString();
    }

    private static synchronized void record(String kind, String detail, boolean problem) {
        String line = System.currentTimeMillis() + " " + kind + ": " + detail;
        if (events.size() >= MAX_EVENTS) {
            events.pollFirst();
        }
        events.addLast(line);
        if (problem) {
            problemCount++;
            KgLog.logWarn(TAG, line);
        }
    }
}
