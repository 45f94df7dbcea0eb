package com.zaltatro.shortvideoapp.module.videoedit.widget.bubbleseekbar;

/**
 * Time labels of the clip timeline.
 */
public final class TimeFormatUtils {

    private TimeFormatUtils() {
    }

    /** Whole seconds as the timeline shows them, e.g. 12 gives "12s", 75 gives "1:15". */
    public static String formatSeconds(int seconds) {
        if (seconds < 60) {
            return seconds + "s";
        }
        int rest = seconds % 60;
        return seconds / 60 + ":" + (rest < 10 ? "0" : "") + rest;
    }
}
