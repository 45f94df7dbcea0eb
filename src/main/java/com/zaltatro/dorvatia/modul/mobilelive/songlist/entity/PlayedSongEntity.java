package com.zaltatro.dorvatia.modul.mobilelive.songlist.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

/**
 * A song the star has played in this live, as the played-song list keeps it.
 */
public class PlayedSongEntity implements BaseEntity {
    public String songName;
    public String singerName;
    public String hash;
    public long mixSongId;
    public int bitRate;
    public long fileSize;
    /** When the song stopped playing (ms), 0 while it still plays. */
    public long stopTime;

    public PlayedSongEntity(String songName, String singerName, String hash, long mixSongId, int bitRate,
            long fileSize, long stopTime) {
        this.songName = songName;
        this.singerName = singerName;
        this.hash = hash;
        this.mixSongId = mixSongId;
        this.bitRate = bitRate;
        this.fileSize = fileSize;
        this.stopTime = stopTime;
    }
}
