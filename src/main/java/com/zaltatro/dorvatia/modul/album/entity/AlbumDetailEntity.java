package com.zaltatro.dorvatia.modul.album.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

/** The album handed to onAlbumDetail of MusicTabFragment and StarSongListFragment (declared there only). */
public class AlbumDetailEntity implements BaseEntity {
}
