package com.zaltatro.android.kuqun.kuqunchat.song.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;
import com.zaltatro.ktv.framework.common.entity.SongInfo;

/**
 * A song that can be ordered in the room: ids and hashes of the song and its accompaniment, names,
 * cover, length (seconds) and how often the room has sung it.
 */
public class YsOrderSongInfo implements BaseEntity {
    private int songId;
    private String songName;
    private String singerName;
    private String hashKey;
    private String accompanyHash;
    private String albumURL;
    private int playTime;
    public int singTimes;
    private SongInfo oriSongInfo;

    public int getSongId() {
        return songId;
    }

    public void setSongId(int songId) {
        this.songId = songId;
    }

    public String getSongName() {
        return songName;
    }

    public void setSongName(String songName) {
        this.songName = songName;
    }

    public String getSingerName() {
        return singerName;
    }

    public void setSingerName(String singerName) {
        this.singerName = singerName;
    }

    public String getHashKey() {
        return hashKey;
    }

    public void setHashKey(String hashKey) {
        this.hashKey = hashKey;
    }

    public String getAccompanyHash() {
        return accompanyHash;
    }

    public void setAccompanyHash(String accompanyHash) {
        this.accompanyHash = accompanyHash;
    }

    public String getAlbumURL() {
        return albumURL;
    }

    public void setAlbumURL(String albumURL) {
        this.albumURL = albumURL;
    }

    public int getPlayTime() {
        return playTime;
    }

    public void setPlayTime(int playTime) {
        this.playTime = playTime;
    }

    public SongInfo getOriSongInfo() {
        return oriSongInfo;
    }

    public void setOriSongInfo(SongInfo oriSongInfo) {
        this.oriSongInfo = oriSongInfo;
    }
}
