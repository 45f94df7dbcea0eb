package com.zaltatro.yusheng.allinone.provider.stat.event;

import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents;
import com.zaltatro.dorvatia.core.common.base.ApplicationController;

/**
 * Statistics of the party room pages: an event with the page it happened on.
 */
public class StatEvent {

    public static void onEvent(String pageName, String eventId) {
        StatisticsEvents.onEvent(ApplicationController.getContext(), eventId, pageName);
    }
}
