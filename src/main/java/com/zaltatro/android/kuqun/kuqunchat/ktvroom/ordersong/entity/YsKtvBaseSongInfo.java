/*
 * Base record for a song in the KTV order and sung lists. When oriSongInfo is attached, it
 * supplies bit rate, play time, the tagged name and the accompaniment hash. Without it, those
 * getters fall back to the local fields, or to 0 for bit rate. followPlayingHash sits on top of
 * this and overrides the accompaniment hash for playback only.
 */
package com.zaltatro.android.kuqun.kuqunchat.ktvroom.ordersong.entity;

import android.text.TextUtils;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;
import com.zaltatro.ktv.framework.common.entity.SongInfo;

/**
 * 类描述：歌曲基础信息
 */
public class YsKtvBaseSongInfo implements BaseEntity {
    /**
     * songName and albumName default to "" and their getters also map null to "". singerName and
     * hashKey get neither treatment.
     */
    protected String songName = "";
    protected String albumName = "";
    protected String singerName;
    protected int songId = 0;
    protected String hashKey = "";
    protected int playTime = 0;

    /**
     * Any non-empty follow hash wins even when oriSongInfo supplies a hash, so it has to be
     * cleared before playback returns to the regular hash.
     */
    public String getPlayAccHash() {
        //如果followPlayingHash为空使用getAccHash
        if (!TextUtils.isEmpty(followPlayingHash)) {
            return followPlayingHash;
        }
        return getAccHash();
    }

    /**
     * With no oriSongInfo and hashKey still at its default "", this reports invalid. A null hash
     * counts as invalid too, because TextUtils.isEmpty treats null as empty.
     */
    public boolean checkInValid() {
        String hashKey = getAccHash();
        return TextUtils.isEmpty(hashKey);
    }

    /**
     * Checks only whether oriSongInfo is present; the hash it carries is not examined.
     */
    public boolean isNeedUpdateHash() {
        if (oriSongInfo == null) {
            return true;
        }

        return false;
    }

    public String getAlbumURL() {
        return albumURL;
    }

    public void setAlbumURL(String albumURL) {
        this.albumURL = albumURL;
    }

    protected String albumURL;

    public String getSongName() {
        return TextUtils.isEmpty(songName) ? "" : songName;
    }

    public void setSongName(String songName) {
        this.songName = songName;
    }

    public String getAlbumName() {
        return TextUtils.isEmpty(albumName) ? "" : albumName;
    }

    public void setAlbumName(String albumName) {
        this.albumName = albumName;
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

    public int getSongId() {
        return songId;
    }

    public void setSongId(int songId) {
        this.songId = songId;
    }

    public int getBitRate() {
        return oriSongInfo != null ? oriSongInfo.getBitRate() : 0;
    }

    public String getSongNameWithTag() {
        if (oriSongInfo != null) {
            return oriSongInfo.getSongNameWithTag();
        }
        return getSongName();
    }

    public int getPlayTime() {
        return oriSongInfo != null ? oriSongInfo.getPlayTime() : playTime;
    }

    /**
     * Used only while oriSongInfo is null; once it is set, getPlayTime ignores this value.
     */
    public void setPlayTime(int playTime) {
        this.playTime = playTime;
    }

    protected SongInfo oriSongInfo = null;

    public SongInfo getOriSongInfo() {
        return oriSongInfo;
    }

    public void setOriSongInfo(SongInfo oriSongInfo) {
        this.oriSongInfo = oriSongInfo;
    }

    public String getAccHash() {
        return oriSongInfo != null ? oriSongInfo.getBestHash() : hashKey;
    }

    public void setFollowPlayingHash(String followPlayingHash) {
        this.followPlayingHash = followPlayingHash;
    }

    public String getFollowPlayingHash() {
        return followPlayingHash;
    }

    private String followPlayingHash;//实时跟随播放的hash，例如切换原伴唱hash
}
