/*
 * Errors and info share one tag; a null message is logged as an empty string.
 */
package com.zaltatro.dorvatia.web.ipc.util;

import android.util.Log;

/**
 * web ipc日志
 */
public class IpcLog {
    private static final String TAG = "WebIpc";

    public static void logError(String msg) {
        Log.e(TAG, msg != null ? msg : "");
    }

    public static void logInfo(String msg) {
        Log.i(TAG, msg != null ? msg : "");
    }
}
