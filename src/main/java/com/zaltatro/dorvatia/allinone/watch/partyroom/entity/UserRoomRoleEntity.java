package com.zaltatro.dorvatia.allinone.watch.partyroom.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

/**
 * The viewer's role in a party room (0 ordinary user) and the state of the viewer's application.
 */
public class UserRoomRoleEntity implements BaseEntity {
    private int userRole;
    private int applyStatus;
    private int applyType;

    public int getUserRole() {
        return userRole;
    }

    public int getApplyStatus() {
        return applyStatus;
    }

    public int getApplyType() {
        return applyType;
    }
}
