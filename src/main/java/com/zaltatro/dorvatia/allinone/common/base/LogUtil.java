/*
 * Static logging front end. Each call first hands tag and message to the business API's onNewLog
 * hook and then writes to logcat only when isLoggable allows. Overloads without a tag build the
 * message with String.format and take the tag from the calling class, method and line. The logcat
 * switch comes from a shared preference read once and cached, and setLoggable can override it;
 * both paths also update the facore Logger's enabled flag.
 */
package com.zaltatro.dorvatia.allinone.common.base;

import android.content.Context;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;

import com.zaltatro.dorvatia.allinone.AppRuntime;
import com.zaltatro.dorvatia.allinone.adapter.api.ModuleApiProvider;
import com.zaltatro.dorvatia.allinone.base.facore.log.Logger;

public class LogUtil {
    public static boolean printLog = false;
    /**
     * Null means the preference has not been read yet. Once it is set, isLoggable never rereads
     * the preference; only setLoggable changes the value.
     */
    private static Boolean canPrintLog = null;

    /**
     * Level is an android.util.Log priority, from 2 (verbose) to 6 (error). A throwable's stack
     * trace is appended after a newline. Any exception from the hook or from logcat is swallowed,
     * so callers never see one; if the hook throws, the logcat write is skipped as well.
     */
    public static void log(int level, String tag, String msg, Throwable tr) {
        if (tr != null) {
            msg = msg + "\n" + Log.getStackTraceString(tr);
        }

        try {
            ModuleApiProvider.getBusinessApi().onNewLog(tag, msg);
            if (isLoggable()) {
                Log.println(level, tag, msg);
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Formats only when arguments are given, so a message containing % with no arguments is logged
     * verbatim. A format that does not match the arguments throws from String.format, outside the
     * try.
     */
    public static void logFormatted(int level, String tag, String msg, Object... args) {
        if (args.length > 0) {
            msg = String.format(msg, args);
        }

        try {
            ModuleApiProvider.getBusinessApi().onNewLog(tag, msg);
            if (isLoggable()) {
                Log.println(level, tag, msg);
            }
        } catch (Exception ignored) {
        }
    }

    public static void verbose(String tag, String msg, Throwable t) {
        log(2, tag, msg, t);
    }

    public static void verbose(String tag, String msg) {
        verbose(tag, msg, (Throwable) null);
    }

    public static void verbose(String methodFormat, Object... args) {
        String msg = methodFormat;
        if (args != null && args.length > 0) {
            msg = String.format(methodFormat, args);
        }
        verbose(callerTag(), msg);
    }

    public static void verboseFormat(String format, String msg, Object... args) {
        logFormatted(2, format, msg, args);
    }

    public static void verboseWithThrowable(String methodFormat, Throwable t, Object... args) {
        String msg = methodFormat;
        if (args != null && args.length > 0) {
            msg = String.format(methodFormat, args);
        }
        verbose(callerTag(), msg, t);
    }

    public static void debug(String tag, String msg, Throwable t) {
        log(3, tag, msg, t);
    }

    public static void debug(String tag, String msg) {
        debug(tag, msg, (Throwable) null);
    }

    /**
     * A call with exactly two strings binds to the (tag, msg) overload instead, so debug("a=%s",
     * "b") treats "a=%s" as the tag.
     */
    public static void debug(String methodFormat, Object... args) {
        String msg = methodFormat;
        if (args != null && args.length > 0) {
            msg = String.format(methodFormat, args);
        }
        debug(callerTag(), msg);
    }

    public static void debugFormat(String format, String msg, Object... args) {
        logFormatted(3, format, msg, args);
    }

    public static void debugWithThrowable(String methodFormat, Throwable t, Object... args) {
        String msg = methodFormat;
        if (args != null && args.length > 0) {
            msg = String.format(methodFormat, args);
        }
        debug(callerTag(), msg, t);
    }

    public static void info(String tag, String msg, Throwable t) {
        log(4, tag, msg, t);
    }

    public static void info(String tag, String msg) {
        info(tag, msg, (Throwable) null);
    }

    public static void info(String methodFormat, Object... args) {
        String msg = methodFormat;
        if (args != null && args.length > 0) {
            msg = String.format(methodFormat, args);
        }
        info(callerTag(), msg);
    }

    public static void warn(String tag, String msg, Throwable t) {
        log(5, tag, msg, t);
    }

    public static void warn(String tag, String msg) {
        warn(tag, msg, (Throwable) null);
    }

    public static void warn(String methodFormat, Object... args) {
        String msg = methodFormat;
        if (args != null && args.length > 0) {
            msg = String.format(methodFormat, args);
        }
        warn(callerTag(), msg);
    }

    public static void error(String tag, String msg, Throwable t) {
        log(6, tag, msg, t);
    }

    public static void errorFormat(String format, String msg, Object... args) {
        logFormatted(6, format, msg, args);
    }

    /**
     * Null or empty messages are dropped. This also covers error(String, Object...), which routes
     * here, while the three-argument form, errorFormat and errorWithThrowable still log them.
     */
    public static void error(String tag, String msg) {
        if (TextUtils.isEmpty(msg)) return;
        error(tag, msg, (Throwable) null);
    }

    public static void error(String methodFormat, Object... args) {
        String msg = methodFormat;
        if (args != null && args.length > 0) {
            msg = String.format(methodFormat, args);
        }
        error(callerTag(), msg);
    }

    public static void errorWithThrowable(String methodFormat, Throwable t, Object... args) {
        String msg = methodFormat;
        if (args != null && args.length > 0) {
            msg = String.format(methodFormat, args);
        }
        error(callerTag(), msg, t);
    }

    /**
     * Index 4 depends on call depth. The frames below it are the stack-trace call itself,
     * callerTag and the public overload without a tag, so element 4 is that overload's caller; an
     * extra helper layer would shift it. The package is stripped after the last dot, and a name
     * without a dot is kept whole.
     */
    private static String callerTag() {
        StackTraceElement caller = Thread.currentThread().getStackTrace()[4];
        String clsName = caller.getClassName();
        return String.format("%s.%s(L:%d)", clsName.substring(clsName.lastIndexOf(".") + 1), caller.getMethodName(), caller.getLineNumber());
    }

    /**
     * Returns false without caching anything while there is no app context. Otherwise the
     * enable_print_log preference (default false) is read once, the business API's logcat switch
     * is checked on every call, and either one being true allows logcat.
     */
    public static boolean isLoggable() {
        Context context = AppRuntime.getContext();
        if (context == null) {
            return false;
        } else {
            if (canPrintLog == null) {
                canPrintLog = PreferenceManager.getDefaultSharedPreferences(AppRuntime.getContext()).getBoolean("enable_print_log", false);
                // On the first read this can only turn the facore Logger on, never off.
                Logger.setEnabled(Logger.isEnabled() || canPrintLog);
                Log.d("hjf", "canPrintLog == " + canPrintLog);
            }

            boolean isKugouLogcat = false;

            try {
                isKugouLogcat = ModuleApiProvider.getBusinessApi().isKgLogcat();
            } catch (Exception ignored) {
            }

            return canPrintLog || isKugouLogcat;
        }
    }


    /**
     * Replaces the cached preference value and sets the facore Logger to the same value, turning
     * it off when false. The business API switch in isLoggable can still allow logcat output.
     */
    public static void setLoggable(boolean printLog) {
        canPrintLog = printLog;
        Logger.setEnabled(printLog);
    }

    public static void debugIfLoggable(String tag, String msg) {
        if (isLoggable()) {
            debug(tag, msg);
        }
    }

    public static boolean isDebug() {
        return isLoggable();
    }

    public static void d(String tag, String msg) {
        debug(tag, msg);
    }

    /**
     * String.valueOf turns a null msg into "null" before the optional formatting.
     */
    public static void d(String tag, Object msg, Object... args) {
        logFormatted(3, tag, String.valueOf(msg), args);
    }

    public static void i(String tag, String msg) {
        info(tag, msg);
    }

    public static void log(String msg) {
        log(3, "LogUtil", msg, null);
    }

    public static void log(String tag, String msg) {
        debug(tag, msg);
    }

    public static void logf(String tag, String msg, Object... args) {
        logFormatted(3, tag, msg, args);
    }

    public static void logTag(String tag, String msg) {
        debug(tag, msg);
    }
}
