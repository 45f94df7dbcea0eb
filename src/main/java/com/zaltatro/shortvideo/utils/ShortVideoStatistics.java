package com.zaltatro.shortvideo.utils;

import com.zaltatro.dorvatia.allinone.common.base.DorvatiaRouter;
import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents;

/**
 * Statistics events of the short-video publish flow.
 */
public class ShortVideoStatistics {
    /** The publish page was entered; the value is where from (the page's enter source). */
    private static final String EVENT_ENTER_PUBLISH = "fx_496_enter_sv_publishpage";

    public static void onEventEnterPublish(int enterSource) {
        StatisticsEvents.onEvent(DorvatiaRouter.getApplication(), EVENT_ENTER_PUBLISH, String.valueOf(enterSource));
    }
}
