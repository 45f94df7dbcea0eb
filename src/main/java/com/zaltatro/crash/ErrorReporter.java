/*
 * Hands caught throwables to the crash reporting library as reports that do not count as crashes.
 * Every overload funnels into the three-argument report, which may wrap the throwable and may also
 * log it at error level.
 */
package com.zaltatro.crash;

import android.text.TextUtils;
import android.util.Log;

import com.tencent.bugly.crashreport.CrashReport;

/**
 * 主动上报捕获的异常（不影响崩溃率）。带说明时异常包在以说明为消息的异常中上报；
 * 标记为 true 时同时写入本地日志。
 */
public class ErrorReporter {

    private static final String TAG = "ErrorReporter";

    public static void report(Throwable throwable) {
        report(throwable, null, false);
    }

    public static void report(Throwable throwable, String message) {
        report(throwable, message, false);
    }

    public static void report(Throwable throwable, String message, boolean log) {
        // A null throwable is dropped silently: nothing is reported or logged.
        if (throwable == null) {
            return;
        }
        // A null or empty message reports the throwable itself. Otherwise, for example, "warning"
        // reports a new Exception with that message and the original as its cause, so the original
        // stack stays attached.
        Throwable reported = TextUtils.isEmpty(message) ? throwable : new Exception(message, throwable);
        CrashReport.postCatchedException(reported, Thread.currentThread());
        if (log) {
            // A null message is logged as an empty string, and the unwrapped throwable is what
            // gets logged.
            Log.e(TAG, message == null ? "" : message, throwable);
        }
    }

    public static void reportWarning(Throwable throwable) {
        report(throwable, "warning", false);
    }

    public static void reportWithTag(Throwable throwable, String tag) {
        report(throwable, tag, false);
    }

    public static void reportWithTagAndFlag(Throwable throwable, String tag, boolean flag) {
        report(throwable, tag, flag);
    }

    public static void reportException(Throwable throwable, String message, boolean log) {
        report(throwable, message, log);
    }

    public static void reportError(Throwable throwable, String message, boolean log) {
        report(throwable, message, log);
    }
}
