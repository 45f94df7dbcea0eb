package com.zaltatro.dorvatia.allinone.watch.recommend.statistics;

import android.content.Context;

import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents;

/**
 * Events of the room recommendation panel; the tab (category id) goes along as the event tag.
 */
public class RecommendStatistics {
    private static final String EVENT_ROOM_CLICK = "fx_liveroom_recommend_room_click";
    private static final String EVENT_TAG_CHANGE = "fx_liveroom_recommend_tab_click";

    /** A room of the panel was opened while the tab with this cid was shown. */
    public static void onRoomClickEvent(Context context, String cid) {
        StatisticsEvents.onEvent(context, EVENT_ROOM_CLICK, cid);
    }

    /** The panel switched to the tab with this cid. */
    public static void onTagChangeEvent(Context context, String cid) {
        StatisticsEvents.onEvent(context, EVENT_TAG_CHANGE, cid);
    }
}
