package com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;
import com.zaltatro.dorvatia.allinone.watch.common.socket.entity.EnterRoomMsg;

/**
 * A chat line from a user who is in the room through another app; it can also be shown as that
 * user's enter-room notice.
 */
public class ExternalSocketMsg extends MobileSocketEntity {
    private ExternalSocketMsgContent content;

    public ExternalSocketMsgContent getContent() {
        return content;
    }

    /**
     * The enter-room notice of this message's user, in this message's room, marked as coming from
     * outside.
     */
    public EnterRoomMsg getEntromMsgFromExternal() {
        EnterRoomMsg enter = new EnterRoomMsg();
        enter.roomid = this.roomid;
        enter.isFromExternal = 1;
        enter.content = new EnterRoomMsg.Content();
        if (content != null) {
            enter.content.userid = content.getUserId();
            enter.content.nickname = content.getNickname();
            enter.content.richlevel = content.getRichLevel();
        }
        return enter;
    }

    public static class ExternalSocketMsgContent implements BaseEntity {
        private long userId;
        private String nickname = "";
        private int richLevel;
        private String text = "";

        public long getUserId() {
            return userId;
        }

        public String getNickname() {
            return nickname;
        }

        public int getRichLevel() {
            return richLevel;
        }

        public String getText() {
            return text;
        }
    }
}
