package com.zaltatro.dorvatia.allinone.watch.partyroom.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

/**
 * One relation (CP, close friend) of the user with another user (inti...): its names, its
 * relation value against the value of the next level, and the pictures shown for it.
 */
public class RelationshipEntity implements BaseEntity {
    public String nickName;
    public String userLogo;
    public long intiKugouId;
    public long intiUserId;
    public long intiRoomId;
    public String intiNickName;
    public String intiUserLogo;
    public String relationFirstName;
    public String relationSecondName;
    public String relationExpTips;
    public String headPicUrl;
    public String color;
    public int nowLevel;
    public int nextLevel;
    public int presentValue;
    public int maxValue;
}
