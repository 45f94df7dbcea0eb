package com.zaltatro.dorvatia.allinone.watch.playtogether.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

/**
 * One interactive headline: the room it opens, its business type (used for reporting and for
 * ordering the swipe list) and the extra info handed to the live room.
 */
public class PlayBroadcastEntity implements BaseEntity {
    public long roomId;
    public String bizType = "";
    public String extInfo = "";
}
