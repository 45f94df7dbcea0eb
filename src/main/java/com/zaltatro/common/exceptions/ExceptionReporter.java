package com.zaltatro.common.exceptions;

import com.zaltatro.common.utils.KgLog;

/**
 * Records exceptions that were caught and handled, so they show in the log instead of vanishing.
 */
public class ExceptionReporter {

    private static final String TAG = "ExceptionReporter";

    public static void report(Throwable throwable) {
        if (throwable == null) {
            return;
        }
        KgLog.logThrowable(TAG, throwable);
    }
}
