package com.zaltatro.dorvatia.modul.taskcenter.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

/**
 * The answer of a gold mall exchange: when a live star is related to the user (type 1 a star the
 * user follows, 3 a star waiting for the user's gift), the star and its room, to invite the user
 * there.
 */
public class TaskGoldMallExchangeGiftResult implements BaseEntity {
    private int type;
    private long kugouId;
    private long roomId;
    private String nickName;
    private String imgPath;

    /** Whether the answer names a star with a room to invite the user to. */
    public boolean isValid() {
        return kugouId > 0 && roomId > 0;
    }

    public int getType() {
        return type;
    }

    public long getKugouId() {
        return kugouId;
    }

    public long getRoomId() {
        return roomId;
    }

    public String getNickName() {
        return nickName;
    }

    public String getImgPath() {
        return imgPath;
    }
}
