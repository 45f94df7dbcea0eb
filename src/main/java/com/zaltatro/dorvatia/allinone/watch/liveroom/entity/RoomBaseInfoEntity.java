package com.zaltatro.dorvatia.allinone.watch.liveroom.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

/**
 * Base info of a room as RoomBaseInfoProtocol returns it: the room id, its star's nickname and the
 * room cover.
 */
public class RoomBaseInfoEntity implements BaseEntity {
    public long roomId;
    public String nickName;
    public String imgPath;
}
