package com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

/**
 * A user opened the lucky box of a game for a receiver and won gifts worth {@code coin}.
 */
public class MobileGameLuckyMsg extends MobileSocketEntity {
    public Content content;

    public static class Content implements BaseEntity {
        public long userId;
        public String sendername = "";
        public int richLevel;
        public long recieveId;
        public String recieveName = "";
        public int recieveRichLevel;
        public String giftname = "";
        public String giftimg = "";
        public int num;
        public long coin;
    }
}
