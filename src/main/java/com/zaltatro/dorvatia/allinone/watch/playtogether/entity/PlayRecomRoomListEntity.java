package com.zaltatro.dorvatia.allinone.watch.playtogether.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

import java.util.List;

/**
 * One page of the interactive square's rooms (RoomsRequest) and whether another page follows.
 */
public class PlayRecomRoomListEntity implements BaseEntity {
    public List<PlayRecomRoomEntity> list;
    public boolean hasNext;
}
