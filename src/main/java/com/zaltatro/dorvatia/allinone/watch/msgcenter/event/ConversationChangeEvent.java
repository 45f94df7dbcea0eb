package com.zaltatro.dorvatia.allinone.watch.msgcenter.event;

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker;

/**
 * A conversation changed: action 0 when it was cleared, 1 when new messages were read; msgType
 * is the message list type and tag the conversation's tag (or the chat target's name).
 */
public class ConversationChangeEvent implements BaseMarker {
    public int action;
    public int msgType;
    public String tag;

    public ConversationChangeEvent(int action, int msgType, String tag) {
        this.action = action;
        this.msgType = msgType;
        this.tag = tag;
    }
}
