package com.zaltatro.dorvatia.allinone.sdk.message.event;

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker;

/**
 * Posted on EventBus2 when the unread total of a message list changed; subscribers read the new
 * totals from the red point keeper.
 */
public class UnreadCountEvent implements BaseMarker {

    /** The list type whose total changed (2 the message centre list, 8 the live room list). */
    public final int type;

    public final int count;

    public UnreadCountEvent(int type, int count) {
        this.type = type;
        this.count = count;
    }
}
