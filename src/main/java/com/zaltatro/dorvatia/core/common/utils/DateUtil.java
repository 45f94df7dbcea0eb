/*
 * Tells whether two epoch-millisecond instants fall on the same calendar day in the default time
 * zone.
 */
package com.zaltatro.dorvatia.core.common.utils;

import java.util.Calendar;

public class DateUtil {
    public static boolean isSameDay(long timeInMillis, long timeInMillis2) {
        Calendar calendar = Calendar.getInstance();

        calendar.setTimeInMillis(timeInMillis);
        Calendar calendar1 = Calendar.getInstance();
        calendar1.setTimeInMillis(timeInMillis2);
        // All three fields must match, because the day of month alone would match the 5th of
        // different months.
        return calendar.get(Calendar.YEAR) == calendar1.get(Calendar.YEAR)
                && calendar.get(Calendar.MONTH) == calendar1.get(Calendar.MONTH)
                && calendar.get(Calendar.DATE) == calendar1.get(Calendar.DATE);
    }
}
