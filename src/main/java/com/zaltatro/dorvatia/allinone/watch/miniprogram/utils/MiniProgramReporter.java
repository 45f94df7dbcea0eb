package com.zaltatro.dorvatia.allinone.watch.miniprogram.utils;

import android.content.Context;

import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents;

import java.util.HashMap;
import java.util.Map;

/**
 * Statistics of the home widget that leads to mini program rooms: type 0 is the room banner, 1
 * the single room info panel; status is the panel's state (0 for the banner) and roomIds the rooms
 * shown or tapped (ids joined by commas).
 */
public final class MiniProgramReporter {

    private MiniProgramReporter() {
    }

    public static void reportShow(Context context, int type, int status, String roomIds) {
        StatisticsEvents.onEvent(context, "fx_home_brain_widget_show", buildParams(type, status, roomIds));
    }

    public static void reportClick(Context context, int type, int status, String roomIds) {
        StatisticsEvents.onEvent(context, "fx_home_brain_widget_click", buildParams(type, status, roomIds));
    }

    private static Map<String, String> buildParams(int type, int status, String roomIds) {
        Map<String, String> params = new HashMap<>();
        params.put("type", String.valueOf(type));
        params.put("status", String.valueOf(status));
        params.put("roomIds", roomIds == null ? "" : roomIds);
        return params;
    }
}
