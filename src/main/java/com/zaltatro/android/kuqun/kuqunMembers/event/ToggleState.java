/*
 * Holds open, locked and muted flags behind getters and setters, plus a public mode int. All three
 * flags start false.
 */
package com.zaltatro.android.kuqun.kuqunMembers.event;

public class ToggleState
{

    private boolean locked;
    private boolean muted;
    private boolean open;
    /**
     * Has no accessor and starts at 0.
     */
    public int mode;

    public ToggleState()
    {
        open = false;
    }

    public boolean isOpen()
    {
        return open;
    }

    public void setOpen(boolean flag)
    {
        open = flag;
    }

    public boolean isLocked()
    {
        return locked;
    }

    public void setLocked(boolean flag)
    {
        locked = flag;
    }

    public boolean isMuted()
    {
        return muted;
    }

    public void setMuted(boolean flag)
    {
        muted = flag;
    }
}
