package com.zaltatro.dorvatia.modul.album.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

/** The album of a song, handed to onAlbumDetail of MusicTabFragment and StarSongListFragment. */
public class AlbumDetailEntity implements BaseEntity {
    public long albumId;
    public String albumName;
}
