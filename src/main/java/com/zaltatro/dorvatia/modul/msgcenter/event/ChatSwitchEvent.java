package com.zaltatro.dorvatia.modul.msgcenter.event;

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker;

/**
 * The chat session has switched to the given user.
 */
public class ChatSwitchEvent implements BaseMarker {
    public final long userId;

    public ChatSwitchEvent(long userId) {
        this.userId = userId;
    }
}
