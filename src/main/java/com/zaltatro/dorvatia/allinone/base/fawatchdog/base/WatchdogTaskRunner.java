package com.zaltatro.dorvatia.allinone.base.fawatchdog.base;

/**
 * Runs the watchdog's work on the host's threads.
 */
public interface WatchdogTaskRunner {

    void postDelayed(Runnable runnable, long delay);

    void post(Runnable runnable);
}
