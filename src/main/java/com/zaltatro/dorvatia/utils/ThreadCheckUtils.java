package com.zaltatro.dorvatia.utils;

/**
 * Switch of the checks that views are touched on the main thread only. Background layout
 * inflation turns it off for the inflating thread while it runs.
 */
public final class ThreadCheckUtils {

    private static final ThreadLocal<Boolean> ENABLED = new ThreadLocal<>();

    private ThreadCheckUtils() {
    }

    /** Turns the checks on or off for the calling thread. */
    public static void setEnabled(boolean enabled) {
        ENABLED.set(enabled);
    }
}
