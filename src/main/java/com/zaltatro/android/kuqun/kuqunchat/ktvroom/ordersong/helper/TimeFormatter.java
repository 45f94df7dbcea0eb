/*
 * Formats timestamps given in seconds for display, choosing a today-only, month-day or full-date
 * form by comparing them with the current local date. isSameDay and isSameYear take milliseconds,
 * so formatRelativeTime multiplies its seconds by 1000 for those checks but passes the raw seconds
 * on to the formatters.
 */
package com.zaltatro.android.kuqun.kuqunchat.ktvroom.ordersong.helper;

import android.text.format.Time;

import java.text.SimpleDateFormat;
import java.util.Date;

public class TimeFormatter {
    public static boolean isSameYear(long millTime) {
        Time time1 = new Time();
        time1.set(millTime);
        int year1 = time1.year;

        Time time2 = new Time();
        time2.set(System.currentTimeMillis());
        int year2 = time2.year;

        return year1 == year2;
    }

    public static boolean isSameDay(long millTime) {
        Time time1 = new Time();
        time1.set(millTime);
        int year1 = time1.year;
        int month1 = time1.month;
        int day1 = time1.monthDay;

        Time time2 = new Time();
        time2.set(System.currentTimeMillis());
        int year2 = time2.year;
        int month2 = time2.month;
        int day2 = time2.monthDay;

        return (year1 == year2) && (month1 == month2) && (day1 == day2);
    }

    /**
     * A time from today gives the 今天 prefix plus HH:mm, one from earlier this year gives MM-dd
     * HH:mm, and any other year gives yyyy-MM-dd HH:mm. Input 0 fails both checks outside 1970,
     * and formatFullDateTime then returns an empty string.
     */
    public static String formatRelativeTime(long millTime) {
        if (isSameDay(millTime * 1000)) {
            return "今天 " + formatTime(millTime, false);
        } else if (isSameYear(millTime * 1000)) {
            return formatTime(millTime, true);
        } else {
            return formatFullDateTime(millTime);
        }
    }

    public static String formatTime(long seconds, boolean format) {
        // Zero or negative seconds give an empty string rather than an epoch date.
        if (seconds <= 0) {
            return "";
        }
        long millis = seconds * 1000;
        SimpleDateFormat sdf;
        Date date = new Date(millis);
        if (format) {
            sdf = new SimpleDateFormat("MM-dd HH:mm");
            return sdf.format(date);
        } else {
            sdf = new SimpleDateFormat("HH:mm");
            return sdf.format(date);
        }
    }

    public static String formatFullDateTime(long seconds) {
        if (seconds <= 0) {
            return "";
        }
        long millis = seconds * 1000;
        Date date = new Date(millis);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        return sdf.format(date);
    }

    // seconds时间格式化 mm:ss
    public static String formatDuration(long seconds) {
        // Zero or negative durations show as 00:00.
        if (seconds <= 0) {
            return "00:00";
        }
        // Treats the duration as an epoch instant and prints only its minute and second fields;
        // for example, 185 s gives 03:05.
        long millis = seconds * 1000;
        Date date = new Date(millis);
        SimpleDateFormat sdf = new SimpleDateFormat("mm:ss");
        return  sdf.format(date);
    }
}
