package com.zaltatro.dorvatia.allinone.base.fawatchdog.base;

import android.util.Log;

/**
 * Error log of the watchdog and the code it watches, written to logcat with the throwable's stack.
 */
public class WatchdogLog {

    public static void error(String tag, String message, Throwable throwable) {
        Log.e(tag, message, throwable);
    }
}
