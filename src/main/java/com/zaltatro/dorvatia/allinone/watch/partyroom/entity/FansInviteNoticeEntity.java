package com.zaltatro.dorvatia.allinone.watch.partyroom.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

/**
 * A fans invite as the notice overlay shows it. The room id is kept as a string, the form the
 * room comparison and the room entry use.
 */
public class FansInviteNoticeEntity implements BaseEntity {
    private long id;
    private String roomId;
    private String avatar;
    private String nickName;
    private String info;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getRoomId() {
        return roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }
}
