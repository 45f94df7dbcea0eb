/*
 * Pairs a member with two booleans, enabled and extra, both false unless passed in. The three
 * constructors take the member alone, with enabled, or with enabled and extra, and getters read
 * the values back.
 */
package com.zaltatro.android.kuqun.kuqunchat.event;

import com.zaltatro.android.kuqun.kuqunchat.entities.KuQunMember;

public class MemberBoolEvent {
    private boolean enabled = false;
    private KuQunMember member;
    private boolean extra = false;

    public MemberBoolEvent(KuQunMember member) {
        this.member = member;
    }

    public MemberBoolEvent(KuQunMember member, boolean enabled) {
        this.member = member;
        this.enabled = enabled;
    }

    public MemberBoolEvent(KuQunMember member, boolean enabled, boolean extra) {
        this.member = member;
        this.enabled = enabled;
        this.extra = extra;
    }

    public KuQunMember getMember() {
        return member;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public boolean isExtra() {
        return extra;
    }

}
