package com.zaltatro.dorvatia.allinone.watch.liveroominone.chorus.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.entity.ChorusInfoEntity;

/**
 * The song of a chorus as it was downloaded: what the song is (hash, ids, names, length in ms,
 * lyric id and offset), where its file lies, and the chorus order it belongs to.
 */
public class ChorusSongInfoEntity implements BaseEntity {
    private String songName;
    private String singerName;
    private String songHash;
    private long songId;
    private long mixSongId;
    private String krcId;
    /** Lyric offset in milliseconds. */
    private int adjust;
    private long songLen;
    /** Where the song data came from; 2 is the newer song source. */
    private int dataFrom;
    private boolean vipSong;
    private String songPath;
    private ChorusInfoEntity infoEntity;

    public String getSongName() {
        return songName;
    }

    public String getSingerName() {
        return singerName;
    }

    public String getSongHash() {
        return songHash;
    }

    public long getSongId() {
        return songId;
    }

    public long getMixSongId() {
        return mixSongId;
    }

    public String getKrcId() {
        return krcId;
    }

    public int getAdjust() {
        return adjust;
    }

    public long getSongLen() {
        return songLen;
    }

    public int getDataFrom() {
        return dataFrom;
    }

    public boolean isVipSong() {
        return vipSong;
    }

    public String getSongPath() {
        return songPath;
    }

    public void setSongPath(String songPath) {
        this.songPath = songPath;
    }

    public ChorusInfoEntity getInfoEntity() {
        return infoEntity;
    }

    public void setInfoEntity(ChorusInfoEntity infoEntity) {
        this.infoEntity = infoEntity;
    }
}
