package com.zaltatro.dorvatia.allinone.base.facore.log;

/**
 * Receives every line that {@link Logger} is given, whether or not it prints to logcat, so that
 * the host can keep its own log.
 */
public interface LogCallback {
    void debug(String module, String tag, String message);

    void info(String module, String tag, String message);

    void warn(String module, String tag, String message);
}
