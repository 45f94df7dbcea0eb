package com.zaltatro.dorvatia.allinone.watch.msgcenter.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

/**
 * One contact of the contact lists (friends, follows, fans): the profile, the relation
 * (followType, isFriend, intimacy) and the contact's live, online, party and voice room status.
 */
public class ContractEntity implements BaseEntity {
    public long kugouId;
    public String nickName = "";
    public String userLogo = "";
    public int sex;
    public int age;
    public int richLevel;
    public int starLevel;
    public int arliveRichLevel;
    public int followType;
    public int isFriend;
    public long intimacy;
    public int liveStatus;
    public String liveText = "";
    public String liveImage = "";
    public int onlineStatus;
    public int roomId;
    public int partyRoomId;
    public int partyStatus;
    public int ysStatus;
    public int ysKugouId;
}
