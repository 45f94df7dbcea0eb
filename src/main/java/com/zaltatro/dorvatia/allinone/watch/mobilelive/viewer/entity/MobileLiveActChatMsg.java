/*
 * Holds the socket message for a chat line about a room activity: the user, the activity, its
 * phases and award, the gift, five text pieces and a link.
 */
package com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

/**
 * A chat line about a room activity, by a user.
 */
public class MobileLiveActChatMsg extends MobileSocketEntity {
    public Content content;

    public static class Content implements BaseEntity {
        public long userId;
        public long kugouId;
        public int richLevel;
        public String nickName = "";
        public String actName = "";
        public String awardName = "";
        public String currentPhase = "";
        public String nextPhase = "";
        public String giftName = "";
        /**
         * giftNum is a String here, unlike the int giftNum of MobileActMsg, so it must be parsed
         * before it is used as a number.
         */
        public String giftNum = "";
        /**
         * text1 to text5 start as empty strings, not null.
         */
        public String text1 = "";
        public String text2 = "";
        public String text3 = "";
        public String text4 = "";
        public String text5 = "";
        public String link = "";
    }
}
