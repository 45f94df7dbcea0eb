package com.zaltatro.dorvatia.allinone.base.fawatchdog.core.log;

import android.util.Log;

import com.zaltatro.dorvatia.allinone.base.fawatchdog.base.log.WatchdogLogger;

/**
 * Writes watchdog logs to logcat; hosts override log to send them elsewhere.
 */
public class DefaultWatchdogLogger implements WatchdogLogger {

    @Override
    public void log(String tag, String message) {
        Log.d(tag, message);
    }
}
