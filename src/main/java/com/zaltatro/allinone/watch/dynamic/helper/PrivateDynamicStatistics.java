package com.zaltatro.allinone.watch.dynamic.helper;

import android.content.Context;

import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents;

/**
 * Statistics of the private dynamics (content type 8) shown in the lists.
 */
public class PrivateDynamicStatistics {

    public static final String PRIVATE_DYNAMIC_SHOW = "private_dynamic_show";

    /** A private dynamic was shown in the list of the given type. */
    public static void onShow(Context context, int listType) {
        StatisticsEvents.onEvent(context, PRIVATE_DYNAMIC_SHOW, String.valueOf(listType));
    }
}
