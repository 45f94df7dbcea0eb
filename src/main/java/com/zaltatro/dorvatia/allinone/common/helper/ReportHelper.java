package com.zaltatro.dorvatia.allinone.common.helper;

import android.content.Context;

import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents;

/**
 * Statistics reports of the live room's title bar.
 */
public class ReportHelper {

    /** Local label of the room title click event (nothing compares it). */
    public static final String EVENT_ROOM_TITLE_CLICK = "fx_room_title_click";

    /** The room title was tapped: reports the room id and the title shown. */
    public static void reportRoomTitleClick(Context context, long roomId, String roomTitle) {
        StatisticsEvents.onEvent(context, EVENT_ROOM_TITLE_CLICK, String.valueOf(roomId), roomTitle != null ? roomTitle : "");
    }
}
