package com.zaltatro.dorvatia.modul.mobilelive.songlist.helper;

import android.content.Context;

import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents;

/**
 * The statistics events of song list creation; a value (an id or the server's answer) goes with
 * the event as its text.
 */
public class SongListStats {

    public static void onEvent(Context context, String eventId) {
        StatisticsEvents.onEvent(context, eventId);
    }

    public static void onEvent(Context context, String eventId, Object value) {
        StatisticsEvents.onEvent(context, eventId, value == null ? "" : String.valueOf(value));
    }
}
