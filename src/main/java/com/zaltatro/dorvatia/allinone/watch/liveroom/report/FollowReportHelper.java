package com.zaltatro.dorvatia.allinone.watch.liveroom.report;

import android.content.Context;

import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents;
import com.zaltatro.dorvatia.enterproxy.Source;

/**
 * Reports a follow or unfollow of the room's star made in the room, with the source the room was
 * entered from.
 */
public class FollowReportHelper {

    // Local label of this statistics event; nothing compares it.
    private static final String EVENT_ROOM_FOLLOW = "liveroom_follow_report";

    /**
     * @param action 1 for a follow, 0 for an unfollow
     */
    public static void reportFollow(Context context, Source source, int action) {
        String sourceId = source == null ? "" : source.getSource();
        StatisticsEvents.onEvent(context, EVENT_ROOM_FOLLOW, sourceId, String.valueOf(action));
    }
}
