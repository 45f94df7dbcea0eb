package com.zaltatro.dorvatia.modul.msgcenter.event;

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker;

/**
 * Result of a pickup (搭讪) request: the page it was started from, whether it succeeded, the user it
 * targeted and the server message.
 */
public class ChatPickupEvent implements BaseMarker {
    public final int source;
    public final boolean success;
    public final long targetId;
    public final String message;

    public ChatPickupEvent(int source, boolean success, long targetId, String message) {
        this.source = source;
        this.success = success;
        this.targetId = targetId;
        this.message = message;
    }
}
