package com.zaltatro.dorvatia.allinone.common.base;

/**
 * Both methods do nothing unless LogUtil.isLoggable() is true.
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
}
