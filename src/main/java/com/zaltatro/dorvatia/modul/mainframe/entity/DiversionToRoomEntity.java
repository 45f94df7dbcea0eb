/*
 * A read-only room id and diversionSource; unset, they read 0 and null.
 */
package com.zaltatro.dorvatia.modul.mainframe.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

public class DiversionToRoomEntity implements BaseEntity {
    private long roomId;
    private String diversionSource;

    public long getRoomId() {
        return roomId;
    }

    public String getDiversionSource() {
        return diversionSource;
    }
}
