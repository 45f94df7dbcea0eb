package com.zaltatro.dorvatia.allinone.watch.partyroom.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

import java.util.List;

/**
 * JSON body of "save room info": the room, its name, notice and password, the members to keep
 * and the off-room star and time.
 */
public class PrSaveWrapEntity implements BaseEntity {
    public int roomId;
    public String roomName;
    public String roomNotice;
    public String roomPwd;
    public List<Long> rebootMembers;
    public long offStar;
    public long offTime;

    public PrSaveWrapEntity(int roomId, String roomName, String roomNotice, String roomPwd,
                            List<Long> rebootMembers, long offStar, long offTime) {
        this.roomId = roomId;
        this.roomName = roomName;
        this.roomNotice = roomNotice;
        this.roomPwd = roomPwd;
        this.rebootMembers = rebootMembers;
        this.offStar = offStar;
        this.offTime = offTime;
    }
}
