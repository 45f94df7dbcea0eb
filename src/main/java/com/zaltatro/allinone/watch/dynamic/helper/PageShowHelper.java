package com.zaltatro.allinone.watch.dynamic.helper;

import android.app.Activity;

import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents;

/**
 * Reports that a dynamics list page has shown an item that counts as a page show, with the
 * source code of the list's page type.
 */
public class PageShowHelper {

    public static final String EVENT_PAGE_SHOW = "event_page_show";

    public static void record(Activity activity, int pageType) {
        if (activity == null) {
            return;
        }
        StatisticsEvents.onEvent(activity, EVENT_PAGE_SHOW, String.valueOf(DynamicEventHelper.getEventSourceType(pageType)));
    }
}
