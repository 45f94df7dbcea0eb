package com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.event;

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker;

/**
 * A chat line a local game produced: its mode, the user it is about (with the avatar to show), and the text.
 */
public class LocalGameChatMsgInfo implements BaseMarker {
    public int type;
    public long userId;
    public long kugouId;
    public String avatarUrl;
    public String content;

    public LocalGameChatMsgInfo(int type, long userId, long kugouId, String avatarUrl, String content) {
        this.type = type;
        this.userId = userId;
        this.kugouId = kugouId;
        this.avatarUrl = avatarUrl;
        this.content = content;
    }
}
