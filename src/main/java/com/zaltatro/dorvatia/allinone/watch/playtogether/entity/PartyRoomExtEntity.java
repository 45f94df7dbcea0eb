package com.zaltatro.dorvatia.allinone.watch.playtogether.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

/**
 * The extInfo of a party-room tab entry: type 0 opens the party room roomId, type 1 the star
 * app's party rooms.
 */
public class PartyRoomExtEntity implements BaseEntity {
    public int type;
    public long roomId;
}
