/*
 * Wraps a local game's chat info in a MobileSocketEntity message, copying the info's type into
 * modeId along with its user id, kugou id, avatar URL and text.
 */
package com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.event.LocalGameChatMsgInfo;

/**
 * A chat line a local game wrote. modeId 1 shows the user's avatar before the text.
 */
public class LocalGameChatMessage extends MobileSocketEntity {
    public Content content;

    public static LocalGameChatMessage create(LocalGameChatMsgInfo info) {
        LocalGameChatMessage message = new LocalGameChatMessage();
        // Content is created before the null check, so a message built from null info still has
        // content, holding empty strings and zero ids.
        message.content = new Content();
        if (info != null) {
            message.content.modeId = info.type;
            message.content.userId = info.userId;
            message.content.kugouId = info.kugouId;
            message.content.avatorUrl = info.avatarUrl;
            message.content.msg = info.content;
        }
        return message;
    }

    public static class Content implements BaseEntity {
        public int modeId;
        public long userId;
        public long kugouId;
        public String avatorUrl = "";
        public String msg = "";
    }
}
