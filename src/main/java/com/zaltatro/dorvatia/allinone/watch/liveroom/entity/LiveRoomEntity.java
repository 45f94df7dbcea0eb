package com.zaltatro.dorvatia.allinone.watch.liveroom.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

/**
 * A live room as CurrentLiveRoom holds it: its id and its room info.
 */
public class LiveRoomEntity implements BaseEntity {
    public int roomId;
    public LiveRoomInfoEntity roomInfoEntity;
}
