/*
 * Static logging front for the base layers: each level method prints to logcat only while enabled
 * is set, then hands the same module, tag and message to the host callback whatever that flag is.
 * Shorter overloads fill in the module and funnel into the three-argument debug, info, warn and
 * error forms, and the throwable forms turn a stack trace into text first. The flags and callback
 * are volatile statics, so a setter on one thread is seen by logging on others.
 */
package com.zaltatro.dorvatia.allinone.base.facore.log;

import android.util.Log;

/**
 * The log of the base layers. Lines go to logcat while printing is enabled, and always to the
 * host's {@link LogCallback}, if one is set. The two-argument forms log under the module
 * "facore".
 */
public class Logger {
    private static final String MODULE = "facore";

    /**
     * Both start false, so nothing reaches logcat until setEnabled(true); debugEnabled only feeds
     * isDebug and gates no output here.
     */
    private static volatile boolean enabled;
    private static volatile boolean debugEnabled;
    private static volatile LogCallback callback;

    public static void setCallback(LogCallback logCallback) {
        callback = logCallback;
    }

    public static void setEnabled(boolean enable) {
        enabled = enable;
    }

    public static boolean isEnabled() {
        return enabled;
    }

    public static void setDebugEnabled(boolean enable) {
        debugEnabled = enable;
    }

    /** True in debug runs, where failed checks of the base layers throw instead of passing. */
    public static boolean isDebug() {
        return debugEnabled;
    }

    public static void debug(String tag, String message) {
        debug(MODULE, tag, message);
    }

    /**
     * As in info, warn and error, the callback is read once into a local so a concurrent
     * setCallback(null) between the check and the call cannot throw; String.valueOf prints a null
     * message as "null" to logcat, while the callback gets the null itself.
     */
    public static void debug(String module, String tag, String message) {
        if (enabled) {
            Log.d(tag, String.valueOf(message));
        }
        LogCallback logCallback = callback;
        if (logCallback != null) {
            logCallback.debug(module, tag, message);
        }
    }

    public static void d(String tag, String message) {
        debug(tag, message);
    }

    public static void log(String tag, String message) {
        debug(tag, message);
    }

    public static void log(String module, String tag, String message) {
        debug(module, tag, message);
    }

    public static void info(String tag, String message) {
        info(MODULE, tag, message);
    }

    public static void info(String module, String tag, String message) {
        if (enabled) {
            Log.i(tag, String.valueOf(message));
        }
        LogCallback logCallback = callback;
        if (logCallback != null) {
            logCallback.info(module, tag, message);
        }
    }

    public static void warn(String tag, String message) {
        warn(MODULE, tag, message);
    }

    public static void warn(String module, String tag, String message) {
        if (enabled) {
            Log.w(tag, String.valueOf(message));
        }
        LogCallback logCallback = callback;
        if (logCallback != null) {
            logCallback.warn(module, tag, message);
        }
    }

    public static void logWarn(String tag, String message) {
        warn(tag, message);
    }

    /** Errors are printed at error level and reach the callback on its warn channel. */
    public static void error(String tag, String message) {
        error(MODULE, tag, message);
    }

    public static void error(String module, String tag, String message) {
        if (enabled) {
            Log.e(tag, String.valueOf(message));
        }
        LogCallback logCallback = callback;
        if (logCallback != null) {
            logCallback.warn(module, tag, message);
        }
    }

    public static void error(String tag, Throwable throwable) {
        logException(tag, throwable);
    }

    /**
     * Message and trace are joined by a newline and sent as one error line under the facore
     * module.
     */
    public static void error(String tag, String message, Throwable throwable) {
        error(tag, message + "\n" + Log.getStackTraceString(throwable));
    }

    public static void e(String tag, String message) {
        error(tag, message);
    }

    /**
     * The whole trace, with its causes, goes out as one error line, so the callback receives it on
     * its warn channel.
     */
    public static void logException(String tag, Throwable throwable) {
        error(tag, Log.getStackTraceString(throwable));
    }
}
