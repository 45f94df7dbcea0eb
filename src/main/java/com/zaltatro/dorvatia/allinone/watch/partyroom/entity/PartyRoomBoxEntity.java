package com.zaltatro.dorvatia.allinone.watch.partyroom.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

/**
 * A box of a party room: type 1 is the hourly box, status 0 while it can still be opened, and it
 * stays validTime seconds.
 */
public class PartyRoomBoxEntity implements BaseEntity {
    private long id;
    private int type;
    private int status;
    private long validTime;

    public long getId() {
        return id;
    }

    public int getType() {
        return type;
    }

    public int getStatus() {
        return status;
    }

    public long getValidTime() {
        return validTime;
    }
}
