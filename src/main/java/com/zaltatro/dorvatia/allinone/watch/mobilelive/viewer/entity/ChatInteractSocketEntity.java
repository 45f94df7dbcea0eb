package com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

/**
 * Socket message of a chat interaction between two users; it is shown in the chat as a message
 * from sender to receiver with the tip as its text. A feeType of 0 marks a free interaction.
 */
public class ChatInteractSocketEntity extends MobileSocketEntity {
    public Content content;

    public static class Content implements BaseEntity {
        public int feeType;
        public String tip = "";
        public long consumeTime;
        public User sender;
        public User receiver;
    }

    public static class User implements BaseEntity {
        public long userId;
        public long kugouId;
        public String nickName = "";
        public int richLevel;
        public int starVipLevel;
        public int starVipType;
    }
}
