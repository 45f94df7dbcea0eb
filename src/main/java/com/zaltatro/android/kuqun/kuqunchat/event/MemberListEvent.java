/*
 * Holds a member list; the constructor replaces the initial empty list with the caller's list,
 * which getMembers returns as stored.
 */
package com.zaltatro.android.kuqun.kuqunchat.event;

import com.zaltatro.android.kuqun.kuqunchat.entities.KuQunMember;

import java.util.ArrayList;

public class MemberListEvent {
    private ArrayList<KuQunMember> members = new ArrayList<>();

    public MemberListEvent(ArrayList<KuQunMember> members) {
        this.members = members;
    }

    public ArrayList<KuQunMember> getMembers() {
        return members;
    }

}
