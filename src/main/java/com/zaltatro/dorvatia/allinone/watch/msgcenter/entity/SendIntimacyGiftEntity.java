package com.zaltatro.dorvatia.allinone.watch.msgcenter.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

/**
 * The reply to sending a gift message in a private chat: the server message id, the tips, the
 * message text, the gift and the intimacy info.
 */
public class SendIntimacyGiftEntity implements BaseEntity {
    public long msgId;
    public String tips = "";
    public String msgContent = "";
    public GiftInfo giftInfo;
    public IntimacyLevelEntity intimacyInfo;

    public static class GiftInfo implements BaseEntity {
        public long giftId;
        public String giftUrl = "";
        public String giftName = "";
        public int giftNum;
    }
}
