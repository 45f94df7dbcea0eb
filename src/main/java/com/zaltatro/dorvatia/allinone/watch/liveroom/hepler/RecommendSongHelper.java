package com.zaltatro.dorvatia.allinone.watch.liveroom.hepler;

import android.content.Context;

import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents;

/**
 * Reports the song a user picked on a singer card of the home list, the song the entered room is
 * recommended for.
 */
public final class RecommendSongHelper {

    private static final String EVENT_SONG_SELECTED = "fx_home_singer_recommend_song_click";

    private RecommendSongHelper() {
    }

    /** source: where the pick was made, null for the home list's singer card. */
    public static void onSongSelected(Context context, long mixSongId, String source) {
        if (context == null || mixSongId <= 0) {
            return;
        }
        StatisticsEvents.onEvent(context, EVENT_SONG_SELECTED, String.valueOf(mixSongId), source == null ? "" : source);
    }
}
