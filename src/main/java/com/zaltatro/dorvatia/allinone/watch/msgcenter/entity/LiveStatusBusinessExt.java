package com.zaltatro.dorvatia.allinone.watch.msgcenter.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

/**
 * Extension of a star's start-live notice in a chat (types 38 and 44): which star went live in
 * which room, the notice text and its picture.
 */
public class LiveStatusBusinessExt extends MsgFollowInfo implements BaseEntity {
    private long starKugouId;
    private long roomId;
    private String desc = "";
    private String imgUrl = "";

    public long getStarKugouId() {
        return starKugouId;
    }

    public void setStarKugouId(long starKugouId) {
        this.starKugouId = starKugouId;
    }

    public long getRoomId() {
        return roomId;
    }

    public void setRoomId(long roomId) {
        this.roomId = roomId;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    @Override
    public String toString() {
        return "LiveStatusBusinessExt{starKugouId=" + starKugouId + ", roomId=" + roomId + ", desc=" + desc
                + ", imgUrl=" + imgUrl + "}";
    }
}
