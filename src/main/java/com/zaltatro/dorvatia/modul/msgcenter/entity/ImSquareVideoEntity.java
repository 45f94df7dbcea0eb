package com.zaltatro.dorvatia.modul.msgcenter.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

/**
 * One card of the message-centre square: a user with a video, or a party room (partyRoom). liveStatus
 * 1 means live now; followType 0 means not followed yet; sex 1 male, 2 female.
 */
public class ImSquareVideoEntity implements BaseEntity {

    public long kugouId;

    public long roomId;

    public String nickName;

    public String userLogo;

    public int sex;

    public int age;

    public String cityName;

    public String distance;

    public int liveStatus;

    public int followType;

    public PartyRoom partyRoom;

    /**
     * The party room of a room card.
     */
    public static class PartyRoom implements BaseEntity {

        public String roomName;

        public String logo;

        public String roomNotice;

        public String tagName;

        public int onlineUserNum;
    }
}
