package com.zaltatro.common.utils;

/**
 * KgLog under the name some callers use, with the short d/i/e forms.
 */
public class LogUtil extends KgLog {

    public static void d(String tag, String content) {
        logDebugWithTag(tag, content);
    }

    public static void i(String tag, String content) {
        logInfoWithTag(tag, content);
    }

    public static void e(String tag, String content) {
        logErrorWithTag(tag, content);
    }
}
