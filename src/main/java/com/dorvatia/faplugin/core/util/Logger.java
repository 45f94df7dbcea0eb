/*
 * Routes framework logs to Android's log at info or debug level, with one switch that silences
 * them all.
 */
package com.dorvatia.faplugin.core.util;

import android.util.Log;

/**
 * 插件框架的日志，可整体关闭
 */
public final class Logger {

    /**
     * Volatile so a change from one thread is seen by logging on any other.
     */
    private static volatile boolean enabled = true;

    private Logger() {
    }

    public static void setEnabled(boolean enable) {
        enabled = enable;
    }

    /**
     * log and info both write at info level; d and debug at debug level.
     */
    public static void log(String tag, String msg) {
        if (enabled) {
            Log.i(tag, msg);
        }
    }

    public static void info(String tag, String msg) {
        if (enabled) {
            Log.i(tag, msg);
        }
    }

    public static void d(String tag, String msg) {
        if (enabled) {
            Log.d(tag, msg);
        }
    }

    public static void debug(String tag, String msg) {
        if (enabled) {
            Log.d(tag, msg);
        }
    }
}
