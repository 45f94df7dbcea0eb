package com.zaltatro.dorvatia.allinone.base.famp.ui.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

/**
 * One chat message of a mini program shown as a danmaku: its text, whether emoji may be drawn
 * in it (the sender's vip may show them), and whether the room's owner sent it.
 */
public class MPChatMsgEntity implements BaseEntity {
    public String chatmsg;
    public boolean transformVip;
    public boolean isOwnerMsg;
}
