package com.zaltatro.dorvatia.allinone.watch.browser.event;

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker;

/**
 * Carries a chat message sent by an H5 page (chatMsg, as the page passed it) to the room.
 */
public class H5ChatMsgEvent implements BaseMarker {
    public final String chatMsg;

    public H5ChatMsgEvent(String chatMsg) {
        this.chatMsg = chatMsg;
    }
}
