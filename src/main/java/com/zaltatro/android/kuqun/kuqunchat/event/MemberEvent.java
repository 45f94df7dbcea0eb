/*
 * Wraps one member reference passed to the constructor and read back through getMember.
 */
package com.zaltatro.android.kuqun.kuqunchat.event;

import com.zaltatro.android.kuqun.kuqunchat.entities.KuQunMember;

public class MemberEvent {
    private KuQunMember member;

    public KuQunMember getMember() {
        return member;
    }

    public MemberEvent(KuQunMember data) {
        member = data;
    }
}
