package com.zaltatro.dorvatia.allinone.watch.playtogether.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

import java.util.List;

/**
 * The live-room entrance row of a play list ("classify_broadcast"): the recommended live rooms it
 * shows. Without content the row shows its empty layout.
 */
public class BroadcastEntity implements BaseEntity {
    public List<PlayRecomRoomEntity> content;

    public List<PlayRecomRoomEntity> getContent() {
        return content;
    }
}
