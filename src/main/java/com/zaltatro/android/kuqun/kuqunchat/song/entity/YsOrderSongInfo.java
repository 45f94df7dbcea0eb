package com.zaltatro.android.kuqun.kuqunchat.song.entity;

import com.zaltatro.android.kuqun.kuqunchat.ktvroom.ordersong.entity.YsKtvBaseSongInfo;

/**
 * A song that can be ordered in the room: the base song info (ids, hash, names, cover, length in
 * seconds, original song) plus the hash of its accompaniment and how often the room has sung it.
 */
public class YsOrderSongInfo extends YsKtvBaseSongInfo {
    private String accompanyHash;
    public int singTimes;
    /** The room order this song belongs to (0 when not ordered yet). */
    public long songOrderId;

    public String getAccompanyHash() {
        return accompanyHash;
    }

    public void setAccompanyHash(String accompanyHash) {
        this.accompanyHash = accompanyHash;
    }
}
