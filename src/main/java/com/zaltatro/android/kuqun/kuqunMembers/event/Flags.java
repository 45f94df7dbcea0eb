/*
 * Pairs a visible flag with an enabled flag; the one-argument constructor sets enabled to true.
 */
package com.zaltatro.android.kuqun.kuqunMembers.event;

public class Flags
{

    public boolean visible;
    public boolean enabled;

    public Flags(boolean flag)
    {
        this(flag, true);
    }

    public Flags(boolean flag, boolean flag1)
    {
        visible = flag;
        enabled = flag1;
    }
}
