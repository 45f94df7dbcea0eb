package com.zaltatro.dorvatia.allinone.watch.mobilelive.user.helper;

import org.json.JSONObject;

/**
 * The lyric sync the star's side sends with the song it plays: which song, where it is, and
 * whether it plays (0 or 1), pauses or stops.
 */
public class LyricSyncHelper {
    public static final int STATUS_PAUSE = 2;
    public static final int STATUS_STOP = 3;

    /**
     * Reads a sync message; null when there is none.
     */
    public static SyncEntity parse(JSONObject json) {
        if (json == null) {
            return null;
        }
        SyncEntity entity = new SyncEntity();
        entity.status = json.optInt("status");
        entity.hash = json.optString("hash");
        entity.songName = json.optString("songName");
        entity.singerName = json.optString("singerName");
        entity.mixSongId = json.optLong("mixSongId");
        entity.songLen = json.optLong("songLen");
        entity.position = json.optLong("position");
        entity.index = json.optInt("index");
        entity.userId = json.optLong("userId");
        entity.type = json.optInt("type");
        entity.songId = json.optLong("songId");
        return entity;
    }

    public static class SyncEntity {
        public int status;
        public String hash = "";
        public String songName = "";
        public String singerName = "";
        public long mixSongId;
        /** Length of the song and the position played, in ms. */
        public long songLen;
        public long position;
        /** Step of the sync sequence. */
        public int index;
        /** The user id of the star whose song this is. */
        public long userId;
        /** What plays (5 an AI song) and, for an AI song, its id. */
        public int type;
        public long songId;
    }
}
