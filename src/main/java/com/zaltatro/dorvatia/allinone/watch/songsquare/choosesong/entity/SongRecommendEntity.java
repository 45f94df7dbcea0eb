package com.zaltatro.dorvatia.allinone.watch.songsquare.choosesong.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * The songs recommended to the signed-in user (FxSqSongRecommendProt.getRecommendSongs) of the song square's chooser.
 */
public class SongRecommendEntity implements BaseEntity {
    public List<SongEntity> list = new ArrayList<>();
}
