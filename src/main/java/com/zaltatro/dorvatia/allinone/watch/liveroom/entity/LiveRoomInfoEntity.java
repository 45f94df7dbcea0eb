package com.zaltatro.dorvatia.allinone.watch.liveroom.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.entity.LiveRoomInOneEnterRoomInfo;

/**
 * The info of a live room: the star of a normal room (user id, kugou id, nickname).
 */
public class LiveRoomInfoEntity implements BaseEntity {
    public LiveRoomInOneEnterRoomInfo.NormalRoomInfo normalRoomInfo;
}
