package com.zaltatro.allinone.watch.dynamic.helper;

import android.content.Context;

import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents;

/**
 * Statistics of the radio rows of the dynamics lists: a click on a radio, reported with the
 * source code of the list's page type.
 */
public class RadioStatisticsHelper {

    public static final String EVENT_RADIO_CLICK = "event_radio_click";

    public static void onRadioClick(Context context, int pageType) {
        StatisticsEvents.onEvent(context, EVENT_RADIO_CLICK, String.valueOf(DynamicEventHelper.getEventSourceType(pageType)));
    }
}
