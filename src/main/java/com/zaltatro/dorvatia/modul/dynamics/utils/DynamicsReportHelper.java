package com.zaltatro.dorvatia.modul.dynamics.utils;

import android.content.Context;

import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents;

/**
 * Statistics of how far and how long a dynamics list was browsed, sent through StatisticsEvents
 * as DynamicEventHelper sends the other dynamics events.
 */
public class DynamicsReportHelper {

    /**
     * The farthest card seen (1-based), with the kind of list it was seen on ("2" for topic pages).
     */
    public static void reportBrowseDepth(Context context, String listType, String depth) {
        StatisticsEvents.onEvent(context, "fx_dynamics_browse_depth", depth, listType, "");
    }

    /**
     * The time in milliseconds the list was on screen.
     */
    public static void reportListDuration(Context context, long durationMs) {
        StatisticsEvents.onEvent(context, "fx_dynamics_stay_time", String.valueOf(durationMs), "", "");
    }
}
