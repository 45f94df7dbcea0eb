package com.zaltatro.dorvatia.modul.mobilelive.songlist.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

/**
 * One song put into a new song list.
 */
public class UploadSongInfoEntity implements BaseEntity {

    public String hash;
    public String songName;
    public String singerName;
    public long mixSongId;
}
