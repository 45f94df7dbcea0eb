package com.zaltatro.dorvatia.allinone.watch.msgcenter.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

/**
 * Extension of a gift chat message: the gift's id, name, picture, count and shape, and the id of
 * the send in the gift system.
 */
public class GiftMsgBusinessExt extends MsgFollowInfo implements BaseEntity {
    public long id;
    public String name = "";
    public String url = "";
    public int num;
    public String shape = "";
    public long sendGiftGlobalId;
}
