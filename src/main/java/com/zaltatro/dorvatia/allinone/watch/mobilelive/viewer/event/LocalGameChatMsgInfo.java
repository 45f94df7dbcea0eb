package com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.event;

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker;

/**
 * A chat line a local game produced: its kind, the user it is about, and the text.
 */
public class LocalGameChatMsgInfo implements BaseMarker {
    public int type;
    public long userId;
    public long kugouId;
    public String nickName;
    public String content;

    public LocalGameChatMsgInfo(int type, long userId, long kugouId, String nickName, String content) {
        this.type = type;
        this.userId = userId;
        this.kugouId = kugouId;
        this.nickName = nickName;
        this.content = content;
    }
}
