package com.zaltatro.dorvatia.allinone.watch.partyroom.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

/**
 * JSON body of the expose-room change: the change type, the rooms to expose and the room that
 * asks for it.
 */
public class ExposureSaveEntity implements BaseEntity {
    public int type;
    public Integer[] roomIds;
    public int roomId;

    public ExposureSaveEntity(int type, Integer[] roomIds, int roomId) {
        this.type = type;
        this.roomIds = roomIds;
        this.roomId = roomId;
    }
}
