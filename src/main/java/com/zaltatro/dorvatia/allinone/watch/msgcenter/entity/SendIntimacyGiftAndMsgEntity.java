package com.zaltatro.dorvatia.allinone.watch.msgcenter.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

/**
 * The reply to sending a gift together with a text in a private chat: the gift message and the
 * text message the server stored, each with its message id and tips, the intimacy info and the free gifts left.
 */
public class SendIntimacyGiftAndMsgEntity implements BaseEntity {
    /** Free gifts left after this one. */
    public int freeGiftNum;
    public int giftType;
    public GiftInfo giftInfo;
    public ContentInfo contentInfo;
    public IntimacyLevelEntity intimacyInfo;

    public static class GiftInfo implements BaseEntity {
        public long msgId;
        public String tips = "";
        public long giftId;
        public String giftUrl = "";
        public String giftName = "";
        public int giftNum;
    }

    public static class ContentInfo implements BaseEntity {
        public long msgId;
        public String tips = "";
        public String content = "";
    }
}
