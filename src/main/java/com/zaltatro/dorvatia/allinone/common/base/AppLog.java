package com.zaltatro.dorvatia.allinone.common.base;

/**
 * The name most of the app logs through. LogUtil does the work; this class adds the forms only
 * its callers use. DEBUG and isDebug stay false like printLog; the methods ask isLoggable().
 */
public class AppLog extends LogUtil {
    public static boolean DEBUG = false;
    public static boolean isDebug = false;

    public static boolean isDebugEnabled() {
        return isLoggable();
    }

    public static void v(String tag, String msg, Object... args) {
        logFormatted(2, tag, msg, args);
    }

    public static void e(String msg) {
        log(6, "AppLog", msg, null);
    }

    public static void e(String tag, String msg) {
        error(tag, msg);
    }

    public static void logFormat(String tag, String msg, Object... args) {
        logFormatted(3, tag, msg, args);
    }

    public static void logInfo(String tag, String msg) {
        info(tag, msg);
    }

    public static void print(String msg) {
        log(3, "AppLog", msg, null);
    }
}
