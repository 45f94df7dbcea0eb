package com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

import java.util.List;

/**
 * One hour of the song-like rank: the ranked rooms in order and the row of the room the rank
 * was asked for.
 */
public class SongHourRankEntity implements BaseEntity {
    public List<SongHourEntity> rankList;
    public SongHourEntity currentRoom;
}
