/*
 * Records whether the seat feature is switched on and, while a session runs, the position it
 * started at and the live mode read at that moment. start marks the state active, and reset clears
 * it without touching enabled.
 */
package com.zaltatro.android.kuqun.kuqunchat.helper;

import com.zaltatro.android.kuqun.kuqunMembers.Data.GroupStatusManager;

public class SeatState {

    private boolean enabled = false;
    private boolean active = false;

    /**
     * Filled in start from GroupStatusManager's live mode, not from a count of members.
     */
    private int memberCount;
    private int position;

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isActive() {
        return active;
    }

    public void start(int position) {
        this.active = true;
        this.memberCount = GroupStatusManager.getInstance().getLiveMode();
        this.position = position;
    }

    public int getMemberCount() {
        return memberCount;
    }

    public int getPosition() {
        return position;
    }

    /**
     * Returns the active flag, count and position to their starting values; enabled keeps its
     * value.
     */
    public void reset() {
        active = false;
        memberCount = 0;
        position = 0;
    }
}
