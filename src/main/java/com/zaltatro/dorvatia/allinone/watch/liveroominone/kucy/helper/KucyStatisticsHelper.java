package com.zaltatro.dorvatia.allinone.watch.liveroominone.kucy.helper;

import android.content.Context;

import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache;

/**
 * Reports of the virtual (kucy) room: each event goes out with its two parameters and the room it
 * happened in.
 */
public final class KucyStatisticsHelper {

    private KucyStatisticsHelper() {
    }

    public static void onEvent(Context context, String eventId, String p1, String p2) {
        StatisticsEvents.onEvent(context, eventId, p1, p2, String.valueOf(LiveRoomInOneStaticCache.getRoomId3()));
    }
}
