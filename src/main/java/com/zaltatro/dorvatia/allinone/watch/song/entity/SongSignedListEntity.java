package com.zaltatro.dorvatia.allinone.watch.song.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

import java.util.List;

/**
 * A page of the star's sung songs, with the number of viewers the star's singing drew into the
 * room (negative when the server does not count them).
 */
public class SongSignedListEntity implements BaseEntity {
    public List<SongSingedEntity> list;
    public int totalAttractEnterRoomNum = -1;
}
