package com.zaltatro.common.utils;

/**
 * KgLog under the name some callers use, with the debug/error forms they call.
 */
public class KGLog extends KgLog {

    public static boolean isDebug() {
        return isDebugEnabled();
    }

    public static void debug(String tag, String content) {
        logDebugWithTag(tag, content);
    }

    public static void error(String tag, String content) {
        logErrorWithTag(tag, content);
    }

    public static void printException(Throwable throwable) {
        logException(throwable);
    }
}
