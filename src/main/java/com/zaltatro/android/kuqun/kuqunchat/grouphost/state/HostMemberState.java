/*
 * Pairs a group member with a checked flag. Both values are set once in the constructor and only
 * read afterwards.
 */
package com.zaltatro.android.kuqun.kuqunchat.grouphost.state;

import com.zaltatro.android.kuqun.kuqunchat.entities.KuQunMember;

/**
 * 群成员主持状态包装
 */
public class HostMemberState {
    private boolean checked;
    private KuQunMember member;

    public HostMemberState(boolean checked, KuQunMember member) {
        this.checked = checked;
        this.member = member;
    }

    public boolean isChecked() {
        return checked;
    }

    public KuQunMember getMember() {
        return member;
    }
}
