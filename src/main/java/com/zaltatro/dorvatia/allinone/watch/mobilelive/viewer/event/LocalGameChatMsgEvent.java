package com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.event;

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker;

/**
 * Carries a local game's chat line to the chat.
 */
public class LocalGameChatMsgEvent implements BaseMarker {
    private final LocalGameChatMsgInfo data;

    public LocalGameChatMsgEvent(LocalGameChatMsgInfo data) {
        this.data = data;
    }

    public LocalGameChatMsgInfo getData() {
        return data;
    }
}
