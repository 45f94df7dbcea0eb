package com.zaltatro.dorvatia.allinone.common.utils;

import android.util.Log;

import com.zaltatro.dorvatia.allinone.common.base.LogUtil;

/**
 * Records an exception that was caught so the work could go on (e.g. a delegate that failed to
 * attach): logged under the caller's tag with the kind of failure, and handed to the common
 * exception record.
 */
public class ExceptionReporter {

    public static void reportException(String tag, String type, Throwable throwable) {
        LogUtil.error(tag, type + ": " + Log.getStackTraceString(throwable));
        com.zaltatro.common.exceptions.ExceptionReporter.report(throwable);
    }
}
