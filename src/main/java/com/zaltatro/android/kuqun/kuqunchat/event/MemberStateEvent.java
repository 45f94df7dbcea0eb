/*
 * Pairs an enabled flag with a member, plus an extra flag that stays false unless the
 * three-argument constructor sets it; unlike MemberBoolEvent, the constructors take the boolean
 * before the member.
 */
package com.zaltatro.android.kuqun.kuqunchat.event;

import com.zaltatro.android.kuqun.kuqunchat.entities.KuQunMember;

public class MemberStateEvent {
    private boolean enabled;
    private KuQunMember member;
    private boolean extra = false;

    public MemberStateEvent(boolean enabled, KuQunMember member) {
        this.enabled = enabled;
        this.member = member;
    }

    public MemberStateEvent(boolean enabled, KuQunMember member, boolean extra) {
        this.enabled = enabled;
        this.member = member;
        this.extra = extra;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public KuQunMember getMember() {
        return member;
    }

    public boolean isExtra(){
        return extra;
    }

}
