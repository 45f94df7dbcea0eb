package com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;
import com.zaltatro.dorvatia.allinone.watch.common.socket.entity.EnterRoomMsg;

/**
 * A line of the chat's follow queue: a user followed the star (content), or the queue carries an
 * enter-room notice or a little-star notice instead.
 */
public class MobileFollowMsg extends MobileSocketEntity {
    public Content content;
    public EnterRoomMsg enterRoomMsg;
    public com.zaltatro.dorvatia.allinone.watch.liveroominone.littlestar.entity.LittleStarPublicEntity littleStarPublicMsg;

    public static class Content implements BaseEntity {
        /** 1 when the user followed the star. */
        public int actionType;
        public long userId;
        public long userKugouId;
        public String nickName = "";
        public int richLevel;
        public String starNickName = "";
    }
}
