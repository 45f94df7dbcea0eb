package com.zaltatro.dorvatia.allinone.common.helper;

import android.content.Context;

/**
 * Whether a permission check is due again: at least the given number of hours have passed since
 * the last check (a time in milliseconds; 0 or less counts as never checked).
 */
public class FAPermissionTimeChecker {

    private static final long HOUR_MS = 60L * 60L * 1000L;

    public static boolean checkPermissionTime(Context context, int intervalHours, long lastCheckTime) {
        if (lastCheckTime <= 0) {
            return true;
        }
        return System.currentTimeMillis() - lastCheckTime >= intervalHours * HOUR_MS;
    }
}
