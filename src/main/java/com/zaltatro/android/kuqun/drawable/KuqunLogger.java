package com.zaltatro.android.kuqun.drawable;

import android.text.TextUtils;

import com.zaltatro.common.utils.KgLog;

/**
 * Every method drops null or empty messages before reaching KgLog.
 */
public class KuqunLogger {

    public static void logDebug(String tag, String msg) {
        if (TextUtils.isEmpty(msg)) return;
        KgLog.debug(tag, msg);
    }

    /**
     * Like logDebug, and also written to the group chat's log file when that is on.
     */
    public static void debug(String tag, String msg) {
        if (TextUtils.isEmpty(msg)) return;
        KgLog.logDebugWithTag(tag, msg);
    }

    public static void logInfo(String tag, String msg) {
        if (TextUtils.isEmpty(msg)) return;
        KgLog.info(tag, msg);
    }

    public static void logWarning(String tag, String msg) {
        if (TextUtils.isEmpty(msg)) return;
        KgLog.w(tag, msg);
    }

    /**
     * Uses the fixed tag "KuqunLog", the same tag KuqunLocationUtils logs under.
     */
    public static void logKuqun(String msg) {
        if (TextUtils.isEmpty(msg)) return;
        KgLog.info("KuqunLog", msg);
    }

}
