package com.zaltatro.dorvatia.allinone.common.base;

import android.util.Log;

/**
 * Short logging entries over LogUtil: every message goes where LogUtil sends it (the business
 * log, and logcat when printing is allowed). DEBUG says whether debug logging is on for this run
 * (LogUtil.printLog when the class is loaded); isDebug() reads it at the time of the call.
 */
public final class FxLog {

    public static final boolean DEBUG = LogUtil.printLog;

    private static final String DEFAULT_TAG = "FxLog";

    private FxLog() {
    }

    public static boolean isDebug() {
        return LogUtil.printLog;
    }

    public static void d(String tag, String msg) {
        LogUtil.log(Log.DEBUG, tag, msg, null);
    }

    public static void debug(String tag, String msg) {
        LogUtil.log(Log.DEBUG, tag, msg, null);
    }

    public static void debug(String tag, String format, Object... args) {
        LogUtil.logFormatted(Log.DEBUG, tag, format, args);
    }

    public static void info(String tag, String msg) {
        LogUtil.log(Log.INFO, tag, msg, null);
    }

    public static void error(String tag, String msg) {
        LogUtil.log(Log.ERROR, tag, msg, null);
    }

    public static void error(String msg) {
        LogUtil.log(Log.ERROR, DEFAULT_TAG, msg, null);
    }

    public static void print(String msg) {
        LogUtil.log(Log.DEBUG, DEFAULT_TAG, msg, null);
    }
}
