package com.zaltatro.common.musicfees.mediastore.entity;

import org.json.JSONObject;

/**
 * What a paid song is sold as: the song info object the privilege service returns for a song the
 * user has no right to play yet, kept as its JSON.
 */
public class GoodsInfo {
    private final JSONObject songInfo;

    public GoodsInfo(JSONObject songInfo) {
        this.songInfo = songInfo;
    }

    public JSONObject getSongInfo() {
        return songInfo;
    }

    @Override
    public String toString() {
        return "GoodsInfo{" + songInfo + '}';
    }
}
