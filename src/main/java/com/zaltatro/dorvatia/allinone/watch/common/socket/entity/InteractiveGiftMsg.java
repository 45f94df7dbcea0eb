package com.zaltatro.dorvatia.allinone.watch.common.socket.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.MobileSocketEntity;

/**
 * An interactive gift challenge (socket cmd 302313): who started it (userId, nickName), the gift
 * played for it, the record it set (recordType, topNum) and the chat line shown for it.
 */
public class InteractiveGiftMsg extends MobileSocketEntity {

    public Content content;

    public static class Content implements BaseEntity {
        public long userId;
        public String nickName = "";
        public int giftId;
        public String giftName = "";
        public String giftPic = "";
        public int num;
        public int recordType;
        public int topNum;
        /** The chat line; posted to the public chat when not empty. */
        public String chat = "";
    }
}
