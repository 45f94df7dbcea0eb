package com.zaltatro.common.msgcenter.helper;

/**
 * Posted when the unread message count may have changed; hasUnread tells whether the change
 * brought unread messages.
 */
public class MsgCountChangeEvent {
    public final boolean hasUnread;

    public MsgCountChangeEvent(boolean hasUnread) {
        this.hasUnread = hasUnread;
    }
}
