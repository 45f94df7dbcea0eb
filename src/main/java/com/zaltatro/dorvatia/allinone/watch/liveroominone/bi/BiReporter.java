package com.zaltatro.dorvatia.allinone.watch.liveroominone.bi;

import com.zaltatro.dorvatia.allinone.common.base.AppFacade;
import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.bi.extra.BiExtraParams;

import java.util.Map;

/**
 * BI reports of the live room: leaving the room and the stay in it, each with the room's BI info
 * and the extra fields.
 */
public class BiReporter {
    // Local event names of the room BI reports (labels only; nothing compares them).
    private static final String EVENT_ROOM_EXIT = "fx_liveroom_bi_room_exit";
    private static final String EVENT_ROOM_STAY = "fx_liveroom_bi_room_stay";
    private static final String KEY_ROOM_INFO = "room_info";

    private BiReporter() {
    }

    public static void reportRoomExit(String roomInfo, BiExtraParams extra) {
        report(EVENT_ROOM_EXIT, roomInfo, extra);
    }

    public static void reportRoomStay(String roomInfo, BiExtraParams extra) {
        report(EVENT_ROOM_STAY, roomInfo, extra);
    }

    private static void report(String event, String roomInfo, BiExtraParams extra) {
        Map<String, String> data = extra != null ? extra.toMap() : new BiExtraParams().toMap();
        data.put(KEY_ROOM_INFO, roomInfo != null ? roomInfo : "");
        StatisticsEvents.onEvent(AppFacade.getContext(), event, "liveroom", data);
    }
}
