/*
 * Sends chorus statistics events tagged with the current user id as "aid" and the room id as
 * "rid". Both values are read from LiveRoomInOneStaticCache at call time, and each call builds its
 * own map.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.chorus.helper;

import android.content.Context;

import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache;

import java.util.HashMap;

public class ChorusStatistics {

    public static void reportEvent(Context context, String event) {
        HashMap<String, String> extras = new HashMap<>();
        extras.put("aid", String.valueOf(LiveRoomInOneStaticCache.getUserId()));
        extras.put("rid", String.valueOf(LiveRoomInOneStaticCache.getRoomId3()));
        StatisticsEvents.onEvent(context, event, extras);
    }

    /**
     * Same extras as reportEvent; the extra value goes through the four-argument onEvent overload.
     */
    public static void reportEventWithValue(Context context, String event, String value) {
        HashMap<String, String> extras = new HashMap<>();
        extras.put("aid", String.valueOf(LiveRoomInOneStaticCache.getUserId()));
        extras.put("rid", String.valueOf(LiveRoomInOneStaticCache.getRoomId3()));
        StatisticsEvents.onEvent(context, event, value, extras);
    }
}
