/*
 * Static switch plus wrappers over android.util.Log: one shared flag decides whether the message
 * forms reach the log, while the throwable forms bypass it.
 */
package com.zaltatro.dorvatia.allinone.common.utils.kugou;

import android.util.Log;

/**
 * Logs of the player, socket and upload code. The plain forms log only while enabled; exceptions
 * (logException, report) are always logged with their stack.
 */
public class ErrorLogger {

    private static final String TAG = "ErrorLogger";
    /**
     * Volatile, so a change made on one thread is seen by logging calls on others; being public,
     * it can also be set directly instead of through setEnabled.
     */
    public static volatile boolean enabled = false;

    public static boolean isEnabled() {
        return enabled;
    }

    public static void setEnabled(boolean on) {
        enabled = on;
    }

    public static void log(String msg) {
        if (enabled) {
            // String.valueOf hands Log the text "null" in place of a null message.
            Log.d(TAG, String.valueOf(msg));
        }
    }

    public static void log(Throwable e) {
        // Unlike log(String), this overload ignores the enabled flag.
        Log.e(TAG, "exception", e);
    }

    /**
     * Same gate as log(String) but under the caller's tag; verbose, debug, info, warn and error
     * below differ only in the Log level used.
     */
    public static void log(String tag, String msg) {
        if (enabled) {
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void verbose(String tag, String msg) {
        if (enabled) {
            Log.v(tag, String.valueOf(msg));
        }
    }

    public static void debug(String tag, String msg) {
        if (enabled) {
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void info(String tag, String msg) {
        if (enabled) {
            Log.i(tag, String.valueOf(msg));
        }
    }

    public static void warn(String tag, String msg) {
        if (enabled) {
            Log.w(tag, String.valueOf(msg));
        }
    }

    public static void error(String tag, String msg) {
        if (enabled) {
            Log.e(tag, String.valueOf(msg));
        }
    }

    public static void logException(Throwable e) {
        Log.e(TAG, "exception", e);
    }

    public static void report(Throwable e) {
        // Same output as logException except for the message text.
        Log.e(TAG, "reported", e);
    }
}
