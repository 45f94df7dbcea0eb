package com.zaltatro.dorvatia.allinone.watch.mobilelive.songpreset.entity;

import android.text.TextUtils;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

/**
 * A song of the mobile live room's song search and lists. An entry can instead be a
 * classification row (a heading such as "主播会唱"), which carries only its name.
 */
public class MobileLiveSongEntity implements BaseEntity {
    public String Type = "";
    private String songName = "";
    private String aiSongName = "";
    private String singerName = "";
    private String hashKey = "";
    private String composeHash = "";
    private long songId;
    private long mixSongId;
    private long albumId;
    private String albumUrl = "";
    private int bitRate;
    private int privilege;
    private int playTime;
    private int songFromType;
    private String trueSingLevel = "";
    private String krcId = "";
    private boolean canChorus;
    private String songClassification;

    public MobileLiveSongEntity() {
    }

    /**
     * A classification row with the given heading.
     */
    public MobileLiveSongEntity(String songClassification) {
        this.songClassification = songClassification;
    }

    public boolean isSongClassification() {
        return songClassification != null;
    }

    public String getSongClassification() {
        return songClassification;
    }

    public String getSongName() {
        return songName;
    }

    public void setSongName(String songName) {
        this.songName = songName;
    }

    public String getAiSongName() {
        return aiSongName;
    }

    public String getSingerName() {
        return singerName;
    }

    public String getHashKey() {
        return hashKey;
    }

    public void setHashKey(String hashKey) {
        this.hashKey = hashKey;
    }

    public String getComposeHash() {
        return composeHash;
    }

    /**
     * The hash to play: the composed version's when there is one, else the song's own.
     */
    public String getUsefulHash() {
        return !TextUtils.isEmpty(composeHash) ? composeHash : hashKey;
    }

    public long getSongId() {
        return songId;
    }

    public long getMixSongId() {
        return mixSongId;
    }

    public long getAlbumId() {
        return albumId;
    }

    public String getAlbumUrl() {
        return albumUrl;
    }

    public int getBitRate() {
        return bitRate;
    }

    public int getPrivilege() {
        return privilege;
    }

    public int getPlayTime() {
        return playTime;
    }

    public int getSongFromType() {
        return songFromType;
    }

    public String getTrueSingLevel() {
        return trueSingLevel;
    }

    public String getKrcId() {
        return krcId;
    }

    public boolean isCanChorus() {
        return canChorus;
    }
}
