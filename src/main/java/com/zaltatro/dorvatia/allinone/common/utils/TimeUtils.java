package com.zaltatro.dorvatia.allinone.common.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Dates and durations as the app shows them. Times are in milliseconds since 1970 unless a
 * method says otherwise; dates are in the device's time zone.
 */
public class TimeUtils {

    private static final long MINUTE = 60 * 1000L;
    private static final long HOUR = 60 * MINUTE;
    private static final long DAY = 24 * HOUR;

    /** Day, month (1-12) and year of a date. */
    public static class DateParts {
        public final int year;
        public final int month;
        public final int day;

        DateParts(int year, int month, int day) {
            this.year = year;
            this.month = month;
            this.day = day;
        }
    }

    // ---- dates ----

    public static String format(String pattern, long time) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(time));
    }

    public static String format(Date date, String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
    }

    public static String formatTime(long time, java.text.DateFormat format) {
        return format.format(new Date(time));
    }

    public static String formatTime(String pattern, long time) {
        return format(pattern, time);
    }

    /** yyyy-MM-dd. */
    public static String formatDate(long time) {
        return format("yyyy-MM-dd", time);
    }

    /** yyyy-MM-dd HH:mm. */
    public static String formatDateTime(long time) {
        return format("yyyy-MM-dd HH:mm", time);
    }

    public static String formatTime(long time) {
        return formatDateTime(time);
    }

    public static String formatCurrentTime(String pattern) {
        return format(pattern, System.currentTimeMillis());
    }

    /** The time of a yyyy-MM-dd date; 0 when the text is no such date. */
    public static long parseDate(String text) {
        return parseTime(text, "yyyy-MM-dd");
    }

    public static long parseTime(String text, String pattern) {
        if (text == null) {
            return 0L;
        }
        try {
            Date date = new SimpleDateFormat(pattern, Locale.getDefault()).parse(text);
            return date != null ? date.getTime() : 0L;
        } catch (ParseException e) {
            return 0L;
        }
    }

    public static DateParts splitDate(long time) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(time);
        return new DateParts(c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH));
    }

    /** A field (Calendar.YEAR, Calendar.DAY_OF_MONTH, ...) of the current date. */
    public static int getCalendarField(int field) {
        return Calendar.getInstance().get(field);
    }

    /** The start (00:00) of the day of time. */
    public static long getDayZeroTime(long time) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(time);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    public static long getDayStart(long time) {
        return getDayZeroTime(time);
    }

    public static boolean isSameDay(long time1, long time2) {
        return getDayZeroTime(time1) == getDayZeroTime(time2);
    }

    /**
     * How long ago: "刚刚" under a minute, then minutes, hours, "昨天", and the date for older
     * times.
     */
    public static String formatFriendlyTime(long time) {
        long now = System.currentTimeMillis();
        long diff = now - time;
        if (diff < MINUTE) {
            return "刚刚";
        }
        if (diff < HOUR) {
            return diff / MINUTE + "分钟前";
        }
        if (isSameDay(now, time)) {
            return diff / HOUR + "小时前";
        }
        if (isSameDay(now - DAY, time)) {
            return "昨天";
        }
        return formatDate(time);
    }

    public static String formatLiveTime(long time) {
        return formatFriendlyTime(time);
    }

    /** HH:mm for today, "昨天 HH:mm" for yesterday, MM-dd HH:mm this year, else the full date. */
    public static String formatMsgTime(long time) {
        long now = System.currentTimeMillis();
        if (isSameDay(now, time)) {
            return format("HH:mm", time);
        }
        if (isSameDay(now - DAY, time)) {
            return "昨天 " + format("HH:mm", time);
        }
        if (splitDate(now).year == splitDate(time).year) {
            return format("MM-dd HH:mm", time);
        }
        return formatDateTime(time);
    }

    // ---- durations ----

    /** mm:ss, or HH:mm:ss with hours, of a duration in milliseconds. */
    public static String formatTime(long durationMs, boolean withHours) {
        return formatDuration(durationMs, withHours);
    }

    public static String formatDuration(long durationMs, boolean withHours) {
        long total = Math.max(0L, durationMs / 1000L);
        long h = total / 3600L;
        long m = withHours ? total % 3600L / 60L : total / 60L;
        long s = total % 60L;
        return withHours ? String.format(Locale.US, "%02d:%02d:%02d", h, m, s) : String.format(Locale.US, "%02d:%02d", m, s);
    }

    public static String formatDuration(long durationMs) {
        return formatDuration(durationMs, durationMs >= HOUR);
    }

    /** mm:ss of a duration in seconds. */
    public static String formatSeconds(long seconds) {
        return formatDuration(seconds * 1000L, false);
    }

    /** HH:mm:ss of the time left, written into buffer (reused between ticks) and returned. */
    public static String formatCountdown(StringBuffer buffer, long remainingMs) {
        buffer.setLength(0);
        buffer.append(formatDuration(remainingMs, true));
        return buffer.toString();
    }
}
