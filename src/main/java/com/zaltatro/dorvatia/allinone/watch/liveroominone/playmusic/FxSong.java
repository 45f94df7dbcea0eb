package com.zaltatro.dorvatia.allinone.watch.liveroominone.playmusic;

import android.text.TextUtils;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

/**
 * A song of a star's song list, and the song a user uploads. The hash identifies the song: two
 * entries with the same hash are the same song (song lists skip an entry already present).
 */
public class FxSong implements BaseEntity {

    public String hashValue;
    public String songName;
    public String singerName;
    public String originalSongName;
    public String originalSingerName;
    public String audioId;
    public String albumId;
    public long mixSongId;
    /** 1 when the user has collected the song, 0 otherwise. */
    public int collect;
    public int source;
    public int newPayType;
    public int auditStatus;
    public int status;
    /** Length in milliseconds, as the song source reports it. */
    public int mediaLength;
    /** The play url once loaded; for an upload, the local file chosen. */
    public String dataSource;
    public String filePath;
    public long fileSize;
    public int uploadQuality;

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof FxSong)) {
            return false;
        }
        return TextUtils.equals(hashValue, ((FxSong) o).hashValue);
    }

    @Override
    public int hashCode() {
        return hashValue != null ? hashValue.hashCode() : 0;
    }
}
