package com.zaltatro.dorvatia.allinone.watch.msgcenter.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

/**
 * Extension of a party room invite (types 15 and 36): the room, the card's title and picture.
 */
public class PartyInviteMsgExt extends MsgFollowInfo implements BaseEntity {
    public long roomId;
    public String title = "";
    public String url = "";
}
