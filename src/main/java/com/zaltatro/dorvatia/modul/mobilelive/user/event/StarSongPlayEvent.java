package com.zaltatro.dorvatia.modul.mobilelive.user.event;

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker;

/**
 * Asks the star's song player (SongLyricHelper) to play a song, downloading it first when it is
 * not on the device yet; filePath is the song's file or play url when one is known (a charge
 * song is prepared from it), force plays it again when it is already the current song.
 */
public class StarSongPlayEvent implements BaseMarker {
    public final String songName;
    public final String hash;
    public final String singerName;
    public final int bitRate;
    public final long songId;
    public final long mixSongId;
    public final long createTime;
    public final boolean force;
    public final boolean isChargeSong;
    public final boolean isAiSong;
    public final String filePath;
    public final long fileSize;

    public StarSongPlayEvent(String songName, String hash, String singerName, int bitRate, long songId, long mixSongId,
            long createTime, boolean force, boolean isChargeSong, boolean isAiSong, String filePath, long fileSize) {
        this.songName = songName;
        this.hash = hash;
        this.singerName = singerName;
        this.bitRate = bitRate;
        this.songId = songId;
        this.mixSongId = mixSongId;
        this.createTime = createTime;
        this.force = force;
        this.isChargeSong = isChargeSong;
        this.isAiSong = isAiSong;
        this.filePath = filePath;
        this.fileSize = fileSize;
    }
}
