/*
 * Holds the socket message that a user caught a prize in the claw machine: the sender, the
 * receiver, the gift and a mobile link.
 */
package com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

/**
 * A user caught a prize in the claw machine.
 */
public class MobileClipDollMsg extends MobileSocketEntity {
    public Content content;

    public static class Content implements BaseEntity {
        /**
         * userId is text here while kugouId is a number.
         */
        public String userId = "";
        public long kugouId;
        public int richLevel;
        public String receiverName = "";
        public String senderName = "";
        public String giftName = "";
        /**
         * isRealGift is an int flag; its values are not defined here.
         */
        public int isRealGift;
        public String mobileLink = "";
    }
}
