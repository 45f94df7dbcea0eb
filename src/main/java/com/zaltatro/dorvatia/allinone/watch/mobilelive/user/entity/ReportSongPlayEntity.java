package com.zaltatro.dorvatia.allinone.watch.mobilelive.user.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

/**
 * The song of a song sheet that the star plays, kept until its play time is reported: the sheet
 * (id and type), the song's hash and mix song id and its length in seconds.
 */
public class ReportSongPlayEntity implements BaseEntity {
    public String mSongListId;
    public int mSongListType;
    public String mHash;
    public long mMixSongId;
    public int mTimelen;

    public ReportSongPlayEntity(String songListId, int songListType, String hash, long mixSongId, int timelen) {
        this.mSongListId = songListId;
        this.mSongListType = songListType;
        this.mHash = hash;
        this.mMixSongId = mixSongId;
        this.mTimelen = timelen;
    }
}
