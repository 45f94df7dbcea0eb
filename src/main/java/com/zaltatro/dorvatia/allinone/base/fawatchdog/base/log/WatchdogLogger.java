package com.zaltatro.dorvatia.allinone.base.fawatchdog.base.log;

/**
 * Log output of the watchdog.
 */
public interface WatchdogLogger {

    void log(String tag, String message);
}
