/*
 * Holds one hourly rank notice as a plain data object: content, showTime and hasBox can only be
 * read, while id, roomId, type and validTime also have setters, so those four can be changed after
 * the object is built. Nothing in the class links type to validTime; callers check type
 * themselves.
 */
package com.zaltatro.dorvatia.allinone.watch.partyroom.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

/**
 * Hourly rank notice of a party room; type 1 carries a box that stays open validTime seconds.
 */
public class PartyRoomHourRankEntity implements BaseEntity {
    private long id;
    private int roomId;
    private int type;
    private String content = "";
    private int showTime;
    /**
     * Kept as the raw int. No boolean accessor maps it, so callers compare the number themselves.
     */
    private int hasBox;
    private long validTime;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public int getRoomId() {
        return roomId;
    }

    public void setRoomId(int roomId) {
        this.roomId = roomId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getContent() {
        return content;
    }

    public int getShowTime() {
        return showTime;
    }

    public int getHasBox() {
        return hasBox;
    }

    public long getValidTime() {
        return validTime;
    }

    public void setValidTime(long validTime) {
        this.validTime = validTime;
    }
}
