package com.zaltatro.dorvatia.allinone.watch.starlight.util;

import com.zaltatro.dorvatia.allinone.common.base.LogWrapper;

/**
 * Debug log of the week star pages.
 */
public class WeekStarLogger {

    private WeekStarLogger() {
    }

    public static void log(String tag, String message) {
        LogWrapper.debug(tag, message);
    }
}
