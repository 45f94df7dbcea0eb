package com.zaltatro.dorvatia.modul.information.helper;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Status rules of the highlight (replay) video lists: status and page type 1 are the published
 * list, 2 the unpublished one (UserHightLightVideoEditFragment.TYPE_STATUS); and the day grouping
 * of the items, whose addTime is in seconds.
 */
public class HighlightStatusHelper {

    private static final int STATUS_UNPUBLISHED = 2;

    private HighlightStatusHelper() {
    }

    public static boolean isUnpublished(int status) {
        return status == STATUS_UNPUBLISHED;
    }

    /**
     * Only the unpublished list lets several videos be selected (to publish them together).
     */
    public static boolean supportsSelectMode(int pageType) {
        return pageType == STATUS_UNPUBLISHED;
    }

    /**
     * The start of the local day of addTime, in seconds; items of one day share it.
     */
    public static long getDayGroupId(long addTime) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(addTime * 1000L);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis() / 1000L;
    }

    /**
     * The day of addTime as the group header shows it.
     */
    public static String formatGroupDate(long addTime) {
        return new SimpleDateFormat("yyyy年MM月dd日", Locale.CHINA).format(new Date(addTime * 1000L));
    }
}
