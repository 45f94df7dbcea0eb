package com.zaltatro.dorvatia.allinone.watch.mobilelive.songlistmanage.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

/**
 * A song of the star's preset song list: the song (id, hash, album), its singer, its score and
 * whether it is hot (1) or the singer's original (1).
 */
public class PresetSongInfo implements BaseEntity {
    public long id;
    public String songName;
    public String singerName;
    public String hash;
    public int albumId;
    public double score;
    public int isHot;
    public int isOriginal;

    public long getSongId() {
        return id;
    }

    public String getSongName() {
        return songName;
    }

    public String getSingerName() {
        return singerName;
    }

    public String getSongHash() {
        return hash;
    }
}
