/*
 * Pairs an active flag with a count, both set by the constructor.
 */
package com.zaltatro.android.kuqun.kuqunMembers.event;

public class StatePair
{

    public int count;
    public boolean active;

    public StatePair(boolean flag, int i)
    {
        active = false;
        active = flag;
        count = i;
    }
}
