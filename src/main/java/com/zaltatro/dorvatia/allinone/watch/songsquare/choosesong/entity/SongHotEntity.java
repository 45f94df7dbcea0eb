package com.zaltatro.dorvatia.allinone.watch.songsquare.choosesong.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * The hot songs (FxSqSongHotProt.getHotSongs, one page) of the song square's chooser.
 */
public class SongHotEntity implements BaseEntity {
    public List<SongEntity> list = new ArrayList<>();
}
