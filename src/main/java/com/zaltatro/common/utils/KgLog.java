/*
 * Routes the app's log calls to android.util.Log and, when KuqunLogger is enabled, to KuqunLogger
 * as well. The many short-named entry points funnel into a few tag-based writers for verbose,
 * debug, info, warn and error. Most writers check isLogEnabled(), which asks the adapter factory's
 * app config for debug mode; logInfoWithTag checks logEnabled instead. Tagged writers can append a
 * caller frame when stackTraceEnabled is set. Long text, such as synthetic stack traces, goes
 * through logLong, which splits it into numbered pieces. The public boolean fields copy
 * debugEnabled only once, when the class initializes, so later changes to it do not reach them.
 */
package com.zaltatro.common.utils;

import android.text.TextUtils;
import android.util.Log;

import com.zaltatro.common.utils.kuqunlog.KuqunLogger;
import com.zaltatro.yusheng.allinone.adapter.AdapterManager;

import java.util.Locale;

public class KgLog {
    /**
     * Other classes read this field directly; SystemUtils checks it before building debug text. It
     * starts false and is separate from isLogEnabled(), so app debug mode alone does not turn it
     * on.
     */
    public static boolean debugEnabled = false;

    /**
     * The same flag as debugEnabled under the name other callers check; it starts with
     * debugEnabled's value.
     */
    public static boolean isDebug = debugEnabled;

    /** The same flag again, under the names other callers check. */
    public static boolean isDebugState = debugEnabled;
    public static boolean DEBUG = debugEnabled;
    public static boolean isDebugEnabled = debugEnabled;
    public static boolean isDebugOpen = debugEnabled;
    public static boolean isDebugEnable = debugEnabled;
    public static boolean isDebugLoggable = debugEnabled;
    public static boolean LOG_ENABLED = debugEnabled;

    /**
     * Off by default, which makes getCallerStackTrace return an empty string, so no caller frame
     * is appended to any log line.
     */
    private static boolean stackTraceEnabled = false;

    /**
     * Gates logInfoWithTag's logcat output in place of isLogEnabled(). Because it starts true,
     * that method writes even outside debug mode.
     */
    private static boolean logEnabled = true;
    /**
     * When set, logInfoWithTag also hands the raw content, without a caller frame, to the
     * adapter's log reporter; it starts false.
     */
    private static boolean remoteLogEnabled;
    private static boolean unusedFlag;

    /**
     * Queried on every log call rather than cached, so a change to the app config's debug mode
     * takes effect on the next line logged.
     */
    public static boolean isLogEnabled() {
        return AdapterManager.getFactory().getAppConfig().isDebugMode();
    }

    public static boolean isDebugEnabled() {
        return isLogEnabled();
    }

    // Short names of the log calls, as other callers write them.

    public static void d(String tag, String content) {
        logDebugWithTag(tag, content);
    }

    public static void debug(String tag, String content) {
        logDebugWithTag(tag, content);
    }

    public static void e(String tag, String content) {
        logErrorWithTag(tag, content);
    }

    public static void error(String tag, String content) {
        logErrorWithTag(tag, content);
    }

    public static void info(String tag, String content) {
        logInfoWithTag(tag, content);
    }

    public static void w(String tag, String content) {
        logWarn(tag, content);
    }

    public static void verbose(String tag, String content) {
        logVerbose(tag, content);
    }

    public static void log(String content) {
        logInfo(content);
    }

    public static void log(String tag, String content) {
        logInfoWithTag(tag, content);
    }

    /**
     * @param level the priority, as android.util.Log numbers it (VERBOSE 2 to ERROR 6)
     */
    public static void log(String tag, String content, int level) {
        // VERBOSE maps to verbose, DEBUG to debug and WARN to warn, while ERROR and ASSERT both
        // map to error. INFO and any other value, such as 0 or 99, fall through to info.
        switch (level) {
            case Log.VERBOSE:
                logVerbose(tag, content);
                break;
            case Log.DEBUG:
                logDebugWithTag(tag, content);
                break;
            case Log.WARN:
                logWarn(tag, content);
                break;
            case Log.ERROR:
            case Log.ASSERT:
                logErrorWithTag(tag, content);
                break;
            default:
                logInfoWithTag(tag, content);
                break;
        }
    }

    public static void dual(String tag, String content) {
        logInfoDual(tag, content);
    }

    public static void printException(Throwable throwable) {
        logException(throwable);
    }

    public static boolean isTraceEnabled() {
        return isLogEnabled();
    }

    public static boolean isWarnEnabled() {
        return isLogEnabled();
    }

    /**
     * QA trace lines; written like logInfo, under the caller's tag.
     */
    public static void qaLog(String tag, String content) {
        if (isLogEnabled()) {
            Log.i(tag, content);
        }
    }

    /**
     * The same debug-mode check as isLogEnabled().
     */
    public static boolean isDebug() {
        return isLogEnabled();
    }

    public static void logInfo(String content) {
        if (isLogEnabled()) {
            Log.i("YSLog", content);
            noopLog(content);
        }
    }

    public static void logInfoFormat(String tag, String format, Object... args) {
        // String.format runs before any debug-mode check, so a format that does not match its
        // arguments throws IllegalFormatException even when nothing would be logged.
        logInfoDual(tag, String.format(Locale.CHINA, format, args));
    }

    public static void logInfoWithTag(String tag, String content) {
        if (logEnabled) {
            // The ternary binds looser than +, so null content logs an empty string; otherwise the
            // content is followed by the optional caller frame.
            Log.i(tag, content == null ? "" : content + getCallerStackTrace(4));
        }
        if (remoteLogEnabled) {
            AdapterManager.getFactory().getLogReporter().report(tag, content);
        }
    }

    public static void logInfoDual(String tag, String content) {
        if (isLogEnabled()) {
            Log.i(tag, content == null ? "" : content + getCallerStackTrace(4));
        }

        if (KuqunLogger.isEnabled()) {
            KuqunLogger.info(tag, content);
        }
    }

    public static void logVerbose(String tag, String content) {
        if (isLogEnabled()) {
            // Unlike the info, warn and error writers, this one concatenates a null content as the
            // text null.
            Log.v(tag, content + getCallerStackTrace(4));
            noopLog(content);
        }
    }

    public static void logDebug(String content) {
        // Skips null and empty content. The untagged writers use the fixed YSLog tag and add no
        // caller frame.
        if (isLogEnabled() && !TextUtils.isEmpty(content)) {
            Log.d("YSLog", content);
            noopLog(content);
        }
    }

    public static void logDebugFormat(String tag, String format, Object... args) {
        logDebugWithTag(tag, String.format(Locale.CHINA, format, args));
    }

    public static void logDebugWithTag(String tag, String content) {
        if (isLogEnabled()) {
            Log.d(tag, content + getCallerStackTrace(4));
            noopLog(content);
        }

        if (KuqunLogger.isEnabled()) {
            KuqunLogger.debug(tag, content);
        }
    }

    /**
     * Element 0 is the top of the current thread's stack, so larger depths reach further toward
     * the callers; the writers here pass 4. A disabled stackTraceEnabled or an out-of-range depth
     * gives an empty string, so callers can always append the result.
     */
    public static String getCallerStackTrace(int depth) {
        if (!stackTraceEnabled) {
            return "";
        }

        StackTraceElement[] stackTraceArray = Thread.currentThread().getStackTrace();
        if (stackTraceArray == null || depth < 0 || depth >= stackTraceArray.length) {
            return "";
        }
        return "\n==> at " + stackTraceArray[depth];
    }

    public static void logWarn(String tag, String content) {
        if (isLogEnabled()) {
            Log.w(tag, content == null ? "" : content);
        }

        if (KuqunLogger.isEnabled()) {
            KuqunLogger.warn(tag, content);
        }
    }

    public static void logError(String content) {
        if (isLogEnabled()) {
            Log.e("YSLog", content);
            noopLog(content);
        }
    }

    public static void logErrorWithTag(String tag, String content) {
        if (isLogEnabled()) {
            Log.e(tag, content == null ? "" : content + getCallerStackTrace(4));
            noopLog(content);
        }

        if (KuqunLogger.isEnabled()) {
            KuqunLogger.error(tag, content);
        }
    }

    /**
     * Log.getStackTraceString renders the throwable's class, message, frames and causes as one
     * multi-line string.
     */
    public static void logThrowable(String tag, Throwable throwable) {
        if (isLogEnabled()) {
            Log.e(tag, Log.getStackTraceString(throwable));
        }
    }

    public static void logException(Throwable throwable) {
        logThrowable("System.err KGLog", throwable);
    }

    public static void logChunked(String tag, String content, int priority) {
        if (isLogEnabled()) {
            // Each output branch builds its own trace, so with both outputs on, the stack is
            // captured twice.
            logLong(tag, buildStackTrace(content));
        }

        if (KuqunLogger.isEnabled()) {
            String fullMessage = buildStackTrace(content);
            KuqunLogger.warn(tag, fullMessage);
        }
    }

    public static void logDefault(String tag) {
        logWithStack(tag, null);
    }

    /**
     * A null message is replaced by a stack trace captured here. When debug mode is on, the first
     * branch overwrites customMessage, so the KuqunLogger branch reuses that text instead of
     * building another.
     */
    private static void logWithStack(String tag, String customMessage) {
        if (isLogEnabled()) {
            if (customMessage == null) {
                customMessage = buildStackTrace(null);
            }
            logLong(tag, customMessage);
        }

        if (KuqunLogger.isEnabled()) {
            String fullMessage = customMessage;
            if (fullMessage == null) {
                fullMessage = buildStackTrace(null);
            }
            KuqunLogger.warn(tag, fullMessage);
        }
    }

    /**
     * Writes at info level without checking debug mode; the callers in this class check
     * isLogEnabled() first. Null content is dropped.
     */
    public static void logLong(String tag, String content) {
        if (content == null) {
            return;
        }
        int length = content.length();
        int maxSegmentSize = 4000;
        if (length <= maxSegmentSize) {
            Log.i(tag, content);
        } else {
            // Split the content into numbered segments of at most 4000 characters
            int segmentCount = length / maxSegmentSize + (length % maxSegmentSize == 0 ? 0 : 1);

            for (int i = 0; i < segmentCount; i++) {
                int endIndex = (i + 1) * maxSegmentSize;
                // Only the last segment can be shorter, so only it clamps endIndex to length;
                // every earlier segment holds a full 4000 characters.
                String segment = "[-" + i + "-]" + (i != segmentCount - 1 ? content.substring(i * maxSegmentSize, endIndex)
                        : content.substring(i * maxSegmentSize, Math.min(endIndex, length)));
                Log.i(tag, segment);
            }
        }
    }

    /**
     * The exception is never thrown. Its constructor records the stack at this call, and the
     * rendered string starts with the message, which defaults to YSLog System.err.
     */
    public static String buildStackTrace(String customMessage) {
        String message = customMessage == null ? "YSLog System.err" : customMessage;
        RuntimeException exception = new RuntimeException(message);
        return Log.getStackTraceString(exception);
    }

    /**
     * Throwable.printStackTrace writes to System.err rather than under a log tag.
     */
    public static void printStackTrace(Throwable throwable) {
        if (isLogEnabled()) {
            throwable.printStackTrace();
        }
    }

    public static void ignoreThrowable(Throwable throwable) {
    }

    public static void ignoreError(Throwable error) {
    }

    public static boolean isTraceDisabled() {
        return false;
    }

    public static void logErrorQuiet(String tag, String content) {
        if (isLogEnabled()) {
            Log.e(tag, content == null ? "" : content + getCallerStackTrace(4));
        }
    }

    public static String getStackTraceString() {
        return buildStackTrace("YSLog_StackTrace");
    }

    private static void noopLog(String content) {
    }
}
