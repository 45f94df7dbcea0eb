package com.zaltatro.dorvatia2.allinone.watch.search.helper;

import com.zaltatro.dorvatia.allinone.common.base.AppFacade;
import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents;

/**
 * Events of the search page's home list that carry no fields. The server's ids are not in the
 * code; the ids below are local labels.
 */
public final class SearchStatsHelper {
    /** The recommendation section under the home list was shown while it had no rooms yet. */
    public static final String EVENT_RECOMMEND_SHOW = "fx_search_recommend_show";

    private SearchStatsHelper() {
    }

    public static void onEvent(String eventId) {
        StatisticsEvents.onEvent(AppFacade.getApplication(), eventId);
    }
}
