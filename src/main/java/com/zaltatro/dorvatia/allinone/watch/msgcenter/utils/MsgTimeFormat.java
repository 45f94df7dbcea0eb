package com.zaltatro.dorvatia.allinone.watch.msgcenter.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Times of the message centre: a message's time by its age (today only the clock, yesterday,
 * this year without the year, older with the year) and durations as mm:ss.
 */
public class MsgTimeFormat {

    /**
     * time in milliseconds, shown with the clock.
     */
    public static String formatTime(long time) {
        return format(time, false, true);
    }

    /**
     * time in seconds when inSeconds, else in milliseconds; withClock adds HH:mm to dates that
     * are not today (today always shows the clock).
     */
    public static String format(long time, boolean inSeconds, boolean withClock) {
        long millis = inSeconds ? time * 1000L : time;
        Calendar target = Calendar.getInstance();
        target.setTimeInMillis(millis);
        Calendar today = Calendar.getInstance();
        today.set(Calendar.HOUR_OF_DAY, 0);
        today.set(Calendar.MINUTE, 0);
        today.set(Calendar.SECOND, 0);
        today.set(Calendar.MILLISECOND, 0);
        Calendar yesterday = (Calendar) today.clone();
        yesterday.add(Calendar.DAY_OF_MONTH, -1);

        String clock = withClock ? " HH:mm" : "";
        String pattern;
        if (!target.before(today)) {
            pattern = "HH:mm";
        } else if (!target.before(yesterday)) {
            pattern = "'昨天'" + clock;
        } else if (target.get(Calendar.YEAR) == today.get(Calendar.YEAR)) {
            pattern = "M月d日" + clock;
        } else {
            pattern = "yyyy年M月d日" + clock;
        }
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(millis));
    }

    /**
     * A duration in seconds as mm:ss, for example 75 gives "01:15".
     */
    public static String formatSeconds(long seconds) {
        if (seconds < 0) {
            seconds = 0;
        }
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }
}
