package com.zaltatro.dorvatia.mic;

import android.util.Log;

/**
 * Log of the mic SDK wrappers; every line is tagged "MicSdk" plus the caller's tag, so one filter
 * shows the whole mic flow.
 */
public class MicSdkLog {
    private static final String PREFIX = "MicSdk_";

    public static void i(String tag, String msg) {
        Log.i(PREFIX + tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(PREFIX + tag, String.valueOf(msg));
    }
}
