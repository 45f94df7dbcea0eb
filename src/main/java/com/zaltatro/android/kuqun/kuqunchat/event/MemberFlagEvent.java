/*
 * Pairs a final member with a public mutable enabled flag, which is false from the one-argument
 * constructor, and an int state that starts at 0 and changes only through setState.
 */
package com.zaltatro.android.kuqun.kuqunchat.event;

import com.zaltatro.android.kuqun.kuqunchat.entities.KuQunMember;

public class MemberFlagEvent {
    public final KuQunMember member;
    public boolean enabled;
    private int state;

    public MemberFlagEvent(KuQunMember member) {
        this(member, false);
    }

    public MemberFlagEvent(KuQunMember member, boolean enabled) {
        this.member = member;
        this.enabled = enabled;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }
}
