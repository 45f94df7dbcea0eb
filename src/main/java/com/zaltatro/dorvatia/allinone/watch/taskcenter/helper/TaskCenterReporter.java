package com.zaltatro.dorvatia.allinone.watch.taskcenter.helper;

import android.content.Context;

import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents;

import java.util.Map;

/**
 * The task centre's statistics events: an event with its parameters, sent through
 * StatisticsEvents.
 */
public class TaskCenterReporter {

    public static void onEvent(Context context, String eventId, Map<String, String> params) {
        StatisticsEvents.onEvent(context, eventId, params);
    }
}
