package com.zaltatro.dorvatia.allinone.watch.msgcenter.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

/**
 * Extension of a shared voice-call message (type 17): the sharing user, title and text, the voice
 * url and duration in seconds, the coins and the coupon type.
 */
public class VoiceCallShareMsgExt extends MsgFollowInfo implements BaseEntity {
    public long kugouId;
    public String title = "";
    public String content = "";
    public String url = "";
    public int duration;
    public String coin = "";
    public int couponType;
}
