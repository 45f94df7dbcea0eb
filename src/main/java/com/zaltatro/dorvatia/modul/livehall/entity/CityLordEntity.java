package com.zaltatro.dorvatia.modul.livehall.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

/**
 * One lord of a city in the same-city ranking: the star (kugouId, nickName, userLogo), the room,
 * the rank (1 to 3 are shown) and the live status (above 0 while live).
 */
public class CityLordEntity implements BaseEntity {

    private long kugouId;
    private String nickName;
    private String userLogo;
    private int roomId;
    private int rank;
    private int status;

    public long getKugouId() {
        return kugouId;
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

    public int getRank() {
        return rank;
    }

    public int getStatus() {
        return status;
    }
}
