/*
 * Compares and formats millisecond times with the default time zone; isSameDay requires both the
 * year and the day of year to match.
 */
package com.zaltatro.common.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Dates of times in milliseconds, in the device's time zone.
 */
public class TimeUtils {

    public static boolean isSameDay(long timeMillis, long otherMillis) {
        Calendar a = Calendar.getInstance();
        a.setTimeInMillis(timeMillis);
        Calendar b = Calendar.getInstance();
        b.setTimeInMillis(otherMillis);
        // Both fields are needed: day 5 of one year and day 5 of the next have the same
        // DAY_OF_YEAR.
        return a.get(Calendar.YEAR) == b.get(Calendar.YEAR)
                && a.get(Calendar.DAY_OF_YEAR) == b.get(Calendar.DAY_OF_YEAR);
    }

    public static boolean isToday(long timeMillis) {
        return isSameDay(timeMillis, System.currentTimeMillis());
    }

    /** "yyyy-MM-dd HH:mm:ss.SSS" of the time. */
    public static String formatTime(long timeMillis) {
        // Creates a new SimpleDateFormat on each call because that class is not thread-safe;
        // Locale.US keeps the digits ASCII.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date(timeMillis));
    }
}
