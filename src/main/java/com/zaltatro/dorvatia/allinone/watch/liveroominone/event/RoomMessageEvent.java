package com.zaltatro.dorvatia.allinone.watch.liveroominone.event;

import android.os.Message;

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker;

/**
 * Carries a room message (what and obj as the room's delegates use them) over the event bus to
 * whoever handles room messages.
 */
public class RoomMessageEvent implements BaseMarker {
    public final Message message;

    public RoomMessageEvent(Message message) {
        this.message = message;
    }
}
