package com.zaltatro.dorvatia.allinone.watch.partyroom.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

/**
 * The viewer's role in a party room (0 ordinary user), the state of the viewer's application and
 * the kind of the room's seats.
 */
public class UserRoomRoleEntity implements BaseEntity {
    private int userRole;
    private int applyStatus;
    private int applyType;
    /** The room's seats: 0 audio, 1 video, -1 not given. */
    private int micType = -1;

    public int getUserRole() {
        return userRole;
    }

    public int getApplyStatus() {
        return applyStatus;
    }

    public int getApplyType() {
        return applyType;
    }

    public int getMicType() {
        return micType;
    }
}
