/*
 * Formats millisecond timestamps as date strings in the default locale, and formats millisecond
 * durations as zero-padded clock text with either a colon or a 分 between minutes and seconds.
 */
package com.zaltatro.shortvideo.common.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtil {
    public static final SimpleDateFormat monthDayFormat = new SimpleDateFormat("M-d", Locale.getDefault());
    public static final SimpleDateFormat hourMinuteFormat = new SimpleDateFormat("HH:mm", Locale.getDefault());

    public static String formatWithPattern(String pattern, long timestamp) {
        // A new formatter is built on each call, so the caller's pattern is used without sharing
        // state. The constructor sits outside the try, so only exceptions thrown by format are
        // turned into a null result.
        SimpleDateFormat dateFormat = new SimpleDateFormat(pattern, Locale.getDefault());
        Date date = new Date(timestamp);
        try {
            return dateFormat.format(date);
        } catch (Exception exception) {

        }
        return null;
    }

    /**
     * @return yyyy年MM月dd日
     */
    public static String formatChineseDate(long timestamp) {
        return formatWithPattern("yyyy年MM月dd日", timestamp);
    }

    /**
     * 格式化日期时间
     */
    public static String formatDateMinute(long timestamp) {
        Date date = new Date(timestamp);
        try {
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
            return dateFormat.format(date);
        } catch (Exception exception) {

        }
        return null;
    }

    public static String formatDuration(long duration, boolean alwaysShow) {
        // Negative durations clamp to zero before being split into hours, minutes and seconds. For
        // example, 3,725,000 ms gives 3725 s, which is 1 h, 2 min and 5 s, printed as "01:02:05".
        // 125,000 ms with alwaysShow false prints "02:05".
        final int seconds = (int) (duration / 1000);
        int totalSeconds = seconds < 0 ? 0 : seconds;
        final int hour = totalSeconds / (60 * 60);
        totalSeconds -= hour * 60 * 60;
        final int minuta = totalSeconds / 60;
        final int second = totalSeconds - minuta * 60;

        StringBuilder builder = new StringBuilder();
        if (hour > 0 || alwaysShow) {
            // Values of 10 or more are appended as they are, so 123 hours prints as "123". Values
            // below 10 get a leading zero.
            builder.append(hour >= 10 ? hour : "0" + hour);
            builder.append(":");
        }
        builder.append(minuta >= 10 ? minuta : "0" + minuta).append(":").
                append(second >= 10 ? second : "0" + second);

        return builder.toString();
    }

    public static String formatDurationCn(long duration, boolean alwaysShow) {
        final int seconds = (int) (duration / 1000);
        int totalSeconds = seconds < 0 ? 0 : seconds;
        final int hour = totalSeconds / (60 * 60);
        totalSeconds -= hour * 60 * 60;
        final int minuta = totalSeconds / 60;
        final int second = totalSeconds - minuta * 60;

        StringBuilder builder = new StringBuilder();
        if (hour > 0 || alwaysShow) {
            builder.append(hour >= 10 ? hour : "0" + hour);
            builder.append(":");
        }
        // Hours still end with a colon when shown. Minutes are followed by 分, and no unit follows
        // the seconds: 125,000 ms gives "02分05".
        builder.append(minuta >= 10 ? minuta : "0" + minuta).append("分").
                append(second >= 10 ? second : "0" + second);

        return builder.toString();
    }
}
