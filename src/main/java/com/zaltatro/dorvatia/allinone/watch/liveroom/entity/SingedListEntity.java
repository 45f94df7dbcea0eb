package com.zaltatro.dorvatia.allinone.watch.liveroom.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;
import com.zaltatro.dorvatia.allinone.watch.song.entity.SongEntity;

import java.util.List;

/** The songs the star of the room has sung, as the sung-songs tab loads them, and their total. */
public class SingedListEntity implements BaseEntity {
    /** How many songs the star has sung; -1 when the answer does not say. */
    public int totalNum = -1;
    public List<SongEntity> lists;
}
