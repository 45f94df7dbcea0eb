package com.zaltatro.dorvatia.allinone.watch.common.socket.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.MobileSocketEntity;

/**
 * A system broadcast shown in the public chat (official messages, box gifts, game wins). The
 * text is content.data.content; the app link, room, collection or feature page fields say what a
 * tap opens.
 */
public class SystemBroadcastMsg extends MobileSocketEntity {

    public Content content;

    /** Folded (one line) until the user taps it, when folding is on and it is not an in-room show. */
    public boolean isFold = true;

    /**
     * The broadcast asks to be shown in the public chat.
     */
    public boolean isShowInPublicChat() {
        return content != null && content.data != null && "1".equals(content.data.publicChat);
    }

    public static class Content implements BaseEntity {
        public int actionId;
        /** 3 for game win broadcasts. */
        public int extType;
        public Data data;

        public static class Data implements BaseEntity {
            public String content = "";
            public String kugouId = "";
            public long senderId;
            public int winFlag;
            public long boxGiftId;
            /** "1" when shown in the room itself (never folded). */
            public String inRoomShow = "";
            /** "1" when shown in the public chat. */
            public String publicChat = "";
            /** "0" or empty when the broadcast opens nothing. */
            public String appLinkType = "";
            public String appLink = "";
            public String appRoomId = "";
            public String appRoomType = "";
            public String appCllectionId = "";
            public String appCllectionTitle = "";
            public String appTopicNums = "";
            public String specialCllectionId = "";
        }
    }
}
