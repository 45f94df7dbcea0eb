package com.zaltatro.dorvatia.allinone.watch.songplay;

import com.zaltatro.dorvatia.allinone.common.base.DorvatiaRouter;
import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents;
import com.zaltatro.dorvatia.dynamics.entity.DynamicsDetailEntity;

import java.util.HashMap;
import java.util.Map;

/**
 * Statistics of the song rows that dynamics show. The event id is local (no server id is known).
 */
public class SongStatisticsHelper {

    static final String EVENT_SONG_CLICK = "song_click";

    /**
     * Reports a tap on a song row: the caller's type and state codes, the star's kugou id, the
     * list source and the play mode, with the song's hash and audio id when a song is given.
     */
    public static void onSongClick(String type, String state, long starKugouId, String source, String mode,
                                   DynamicsDetailEntity.DynamicsSong song) {
        Map<String, String> data = new HashMap<>();
        data.put("type", type);
        data.put("state", state);
        data.put("star_kugou_id", String.valueOf(starKugouId));
        data.put("source", source);
        data.put("mode", mode);
        if (song != null) {
            data.put("hash", song.hash);
            data.put("audio_id", song.audioId);
        }
        StatisticsEvents.onEvent(DorvatiaRouter.getApplication(), EVENT_SONG_CLICK, data);
    }
}
