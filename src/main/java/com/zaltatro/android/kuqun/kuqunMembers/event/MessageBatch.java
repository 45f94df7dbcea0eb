/*
 * Carries a message count, an optional message array and a bit mask tested by the has methods.
 */
package com.zaltatro.android.kuqun.kuqunMembers.event;

import com.zaltatro.common.msgcenter.entity.MsgEntity;

public class MessageBatch
{

    public int count;
    public MsgEntity messages[];
    private int flags;

    public MessageBatch(int i, int j)
    {
        flags = 0;
        count = i;
        flags = j;
    }

    public MessageBatch(int i, MsgEntity amsgentity[], int j)
    {
        flags = 0;
        count = i;
        messages = amsgentity;
        flags = j;
    }

    public boolean hasUnread()
    {
        // Example: flags 5 sets bits 1 and 4, so hasUnread and hasPinned are true and hasSticky is
        // false.
        return (flags & 1) > 0;
    }

    public boolean hasSticky()
    {
        return (flags & 2) > 0;
    }

    public boolean hasPinned()
    {
        return (flags & 4) > 0;
    }
}
