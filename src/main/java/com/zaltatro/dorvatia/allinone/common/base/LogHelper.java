package com.zaltatro.dorvatia.allinone.common.base;

/**
 * The methods do nothing unless LogUtil.isLoggable() is true.
 */
public class LogHelper {

    /**
     * Logs a debug message when logging is enabled.
     */
    public static void logInfo(String tag, String message) {
        if (LogUtil.isLoggable()) {
            LogUtil.debug(tag, message);
        }
    }

    /**
     * Log an error message.
     */
    public static void logError(String tag, String message) {
        if (LogUtil.isLoggable()) {
            LogUtil.error(tag, message);
        }
    }

    /** Logs a debug message when logging is enabled. */
    public static void debug(String tag, String message) {
        if (LogUtil.isLoggable()) {
            LogUtil.debug(tag, message);
        }
    }

    /** Logs an error with its throwable when logging is enabled; the format takes the args. */
    public static void errorWithThrowable(String methodFormat, Throwable t, Object... args) {
        if (LogUtil.isLoggable()) {
            LogUtil.errorWithThrowable(methodFormat, t, args);
        }
    }
}
