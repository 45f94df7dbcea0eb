/*
 * Holds a fixed enabled flag and a limit set through a chainable setter. The limit starts at 0,
 * because nothing copies the static defaultLimit of 2 into it.
 */
package com.zaltatro.android.kuqun.kuqunMembers.event;

public class Options
{

    public static int defaultLimit = 2;
    private int limit;
    private final boolean enabled;

    public Options(boolean flag)
    {
        enabled = flag;
    }

    public boolean isEnabled()
    {
        return enabled;
    }

    public Options setLimit(int i)
    {
        limit = i;
        return this;
    }

    public int getLimit()
    {
        return limit;
    }

}
