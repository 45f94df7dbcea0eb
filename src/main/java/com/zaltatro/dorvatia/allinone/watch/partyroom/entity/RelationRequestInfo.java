package com.zaltatro.dorvatia.allinone.watch.partyroom.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

/**
 * A request to bind a relation with another user in the room, and the gift that goes with it.
 */
public class RelationRequestInfo implements BaseEntity {
    public int status;
    public int relationFirstId;
    public String relationFirstName = "";
    public String color = "";
    public long toKugouId;
    public String toNickName = "";
    public String toUserLogo = "";
    public String giftLogo = "";
    public long giftCoin;
    public int giftNum;
}
