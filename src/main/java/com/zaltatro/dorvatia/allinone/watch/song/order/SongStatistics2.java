/*
 * Forwards statistics events to StatisticsEvents.onEvent using DorvatiaRouter's context, so
 * callers need no Context; one overload also passes a key before the tag and value.
 */
package com.zaltatro.dorvatia.allinone.watch.song.order;

import com.zaltatro.dorvatia.allinone.common.base.DorvatiaRouter;
import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents;

public class SongStatistics2 {
    public static void reportEvent(String key, String tag, String value) {
        StatisticsEvents.onEvent(DorvatiaRouter.getContext(), key, tag, value);
    }

    public static void reportEvent(String tag, String value) {
        StatisticsEvents.onEvent(DorvatiaRouter.getContext(), tag, value);
    }

}
