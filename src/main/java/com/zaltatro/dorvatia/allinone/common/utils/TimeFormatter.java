package com.zaltatro.dorvatia.allinone.common.utils;

/**
 * Formats the time of a comment as the comment lists show it: how long ago, in friendly words
 * (see TimeUtils.formatFriendlyTime).
 */
public class TimeFormatter {

    private static volatile TimeFormatter instance;

    public static TimeFormatter getInstance() {
        if (instance == null) {
            synchronized (TimeFormatter.class) {
                if (instance == null) {
                    instance = new TimeFormatter();
                }
            }
        }
        return instance;
    }

    /**
     * @param timeMs the moment, in milliseconds
     */
    public String format(long timeMs) {
        return TimeUtils.formatFriendlyTime(timeMs);
    }
}
