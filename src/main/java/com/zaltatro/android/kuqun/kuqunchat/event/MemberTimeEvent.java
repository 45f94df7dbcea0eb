/*
 * Pairs a member with a long time value, both set once by the constructor and read through
 * getters.
 */
package com.zaltatro.android.kuqun.kuqunchat.event;

import com.zaltatro.android.kuqun.kuqunchat.entities.KuQunMember;

public class MemberTimeEvent {
    private KuQunMember member;
    private long time;

    public MemberTimeEvent(KuQunMember member, long time) {
        this.member = member;
        this.time = time;
    }

    public KuQunMember getMember() {
        return member;
    }

    public long getTime() {
        return time;
    }
}
