package com.zaltatro.dorvatia.mic;

import android.util.Log;

/**
 * Log of the mic SDK wrappers; every line is tagged "MicSdk" plus the caller's tag, so one filter
 * shows the whole mic flow. A caller may route the lines into its own log with setLogCallback;
 * until then they go to the system log.
 */
public class MicSdkLog {
    private static final String PREFIX = "MicSdk_";

    /** Receives the mic SDK's log lines. */
    public interface LogCallbackInterface {
        void i(String tag, String msg);

        void e(String tag, String msg);

        void w(String tag, String msg);
    }

    private static volatile LogCallbackInterface logCallback;

    /** The last callback set wins; null goes back to the system log. */
    public static void setLogCallback(LogCallbackInterface callback) {
        logCallback = callback;
    }

    public static void i(String tag, String msg) {
        LogCallbackInterface callback = logCallback;
        if (callback != null) {
            callback.i(PREFIX + tag, String.valueOf(msg));
        } else {
            Log.i(PREFIX + tag, String.valueOf(msg));
        }
    }

    public static void e(String tag, String msg) {
        LogCallbackInterface callback = logCallback;
        if (callback != null) {
            callback.e(PREFIX + tag, String.valueOf(msg));
        } else {
            Log.e(PREFIX + tag, String.valueOf(msg));
        }
    }
}
