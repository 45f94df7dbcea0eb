package com.zaltatro.android.kuqun.kuqunMembers.event;

/**
 * Posted when the room learns whether its dj (or the official channel's anchor) is on air.
 */
public class DjOnlineEvent
{

    public final boolean online;
    /** The poster's second value (false when the official channel is shown). */
    public final boolean flag;

    public DjOnlineEvent(boolean online, boolean flag)
    {
        this.online = online;
        this.flag = flag;
    }

    public boolean isOnline()
    {
        return online;
    }
}
