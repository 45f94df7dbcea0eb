package com.zaltatro.dorvatia.fxmonitor;

/**
 * Log sink of the main-thread monitor.
 */
public interface MonitorLogger {
    void log(String tag, String message);
}
