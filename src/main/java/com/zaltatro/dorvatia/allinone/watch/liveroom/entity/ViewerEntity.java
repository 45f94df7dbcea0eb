package com.zaltatro.dorvatia.allinone.watch.liveroom.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

/**
 * A viewer of the room as the viewer list and the chat's interaction target keep it. cloaking is 1
 * for a viewer who hides in the list.
 */
public class ViewerEntity implements BaseEntity {
    public long userId;
    public long kugouId;
    public String nickName = "";
    public String plateName = "";
    public int cloaking;
    public int orderType;
    /** Position in the chat of the message the viewer was picked from. */
    public int chatMsgIndex;
    public long consumeTime;
}
