package com.zaltatro.dorvatia.allinone.watch.liveroominone.slidebar;

import com.zaltatro.dorvatia.allinone.common.base.AppFacade;
import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents;

/**
 * Statistics of the room's slide bar (the more tab): an event with its three parameters, reported
 * through the app's statistics.
 */
public class SlideBarStatisticsUtil {

    private SlideBarStatisticsUtil() {
    }

    public static void onEvent(String eventId, String p1, String p2, String p3) {
        StatisticsEvents.onEvent(AppFacade.getContext(), eventId, p1, p2, p3);
    }
}
