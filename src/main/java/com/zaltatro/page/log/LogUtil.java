/*
 * Static front for logging that forwards each call to one Logger, taken from the page manager
 * host's config when the class initializes. With no logger, every call does nothing and isEnabled
 * returns false. logException sends the stack trace text through error under the tag LogUtil,
 * while logThrowable hands the throwable itself to the logger.
 */
package com.zaltatro.page.log;

import android.util.Log;

public class LogUtil {

    public static interface Logger {

        public boolean isEnabled();

        public void info(String tag, String content);

        public void debug(String tag, String content);

        public void error(String tag, String content);

        public void logThrowable(Throwable tr);
    }

    /**
     * Read once at class initialization; a config set later is not picked up.
     */
    private static Logger logger = com.zaltatro.page.PageManager.getInstance().getHost().getConfig();

    public static boolean isEnabled() {
        if (logger != null) {
            return logger.isEnabled();
        } else {
            return false;
        }
    }

    public static void info(String tag, String content) {
        if (logger != null) {
            logger.info(tag, content);
        }
    }

    public static void debug(String tag, String content) {
        if (logger != null) {
            logger.debug(tag, content);
        }
    }

    public static void error(String tag, String content) {
        if (logger != null) {
            logger.error(tag, content);
        }
    }

    public static void logException(Throwable throwable) {
        if (logger != null) {
            logger.error("LogUtil", Log.getStackTraceString(throwable));
        }
    }

    public static void logThrowable(Throwable throwable) {
        if (logger != null) {
            logger.logThrowable(throwable);
        }
    }
}
