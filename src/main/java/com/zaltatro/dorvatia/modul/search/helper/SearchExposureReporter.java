package com.zaltatro.dorvatia.modul.search.helper;

import android.content.Context;

import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents;

/**
 * Reports that a module of the search home list came into view, once per module and page: the
 * module's code ("1" live, "2" MV, "3" topic, "4" video) is the event's tag.
 */
public final class SearchExposureReporter {
    /** Local label of the exposure event (the server's id is not in the code). */
    public static final String EVENT_MODULE_SHOW = "fx_search_pg_module_show";

    private SearchExposureReporter() {
    }

    public static void report(Context context, String moduleType) {
        if (context == null) {
            return;
        }
        StatisticsEvents.onEvent(context, EVENT_MODULE_SHOW, moduleType);
    }
}
