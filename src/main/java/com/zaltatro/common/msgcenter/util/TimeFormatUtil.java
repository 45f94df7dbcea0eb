package com.zaltatro.common.msgcenter.util;

import com.zaltatro.dorvatia.allinone.watch.msgcenter.utils.MsgTimeFormat;

import java.util.Locale;

/**
 * Times shown in group chats: a message's time by its age and durations in seconds.
 */
public class TimeFormatUtil {

    /**
     * A message's time: in seconds when inSeconds, else in milliseconds; withClock adds HH:mm to
     * dates that are not today (see MsgTimeFormat.format).
     */
    public static String formatTime(long time, boolean inSeconds, boolean withClock) {
        return MsgTimeFormat.format(time, inSeconds, withClock);
    }

    /** Seconds left as mm:ss, for example 75 gives "01:15"; a negative value gives "00:00". */
    public static String formatCountdown(long seconds) {
        return MsgTimeFormat.formatSeconds(seconds);
    }

    /** A duration in seconds as mm:ss, or h:mm:ss from one hour on. */
    public static String formatDuration(long seconds) {
        if (seconds < 0) {
            seconds = 0;
        }
        long hours = seconds / 3600;
        if (hours > 0) {
            return String.format(Locale.US, "%d:%02d:%02d", hours, seconds % 3600 / 60, seconds % 60);
        }
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }
}
