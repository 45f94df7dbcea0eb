package com.zaltatro.dorvatia.allinone.watch.msgcenter.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

/**
 * The profile of a chat message's sender as the server sends it and the sender store keeps it:
 * names, avatar, levels, and the fans plate shown beside the name.
 */
public class SenderInfo implements BaseEntity {
    public long kugouId;
    public long userId;
    public String nickName = "";
    public String userLogo = "";
    public int roomId;
    public int sex;
    public int richLevel;
    public int starLevel;
    public int intimacyLevel;
    public int plateId;
    public String plateName = "";
    public int roleShow;
    public int lighted;
    public int mystics;

    public long getKugouId() {
        return kugouId;
    }

    public long getUserId() {
        return userId;
    }

    public String getNickName() {
        return nickName;
    }

    public String getUserLogo() {
        return userLogo;
    }

    public int getRoomId() {
        return roomId;
    }

    public int getSex() {
        return sex;
    }

    public boolean isLighted() {
        return lighted == 1;
    }

    public boolean isMystics() {
        return mystics == 1;
    }
}
