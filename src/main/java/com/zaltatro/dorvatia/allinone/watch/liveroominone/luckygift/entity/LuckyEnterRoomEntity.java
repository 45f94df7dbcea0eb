package com.zaltatro.dorvatia.allinone.watch.liveroominone.luckygift.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

public class LuckyEnterRoomEntity implements BaseEntity {
    public int roomId;
    public int isDualNew;
    public int showEnter;
    public int roomType;
    private long actorKugouId;
    private String coverUrl;

    public long getActorKugouId() {
        return actorKugouId;
    }

    public String getCoverUrl() {
        return coverUrl;
    }
}
