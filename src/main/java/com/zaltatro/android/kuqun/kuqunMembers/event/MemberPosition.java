/*
 * Pairs a member with an int seat, both final and set once by the constructor.
 */
package com.zaltatro.android.kuqun.kuqunMembers.event;

import com.zaltatro.android.kuqun.kuqunchat.entities.KuQunMember;

public class MemberPosition
{

    public final KuQunMember member;
    public final int seat;

    public MemberPosition(KuQunMember kuqunmember, int i)
    {
        member = kuqunmember;
        seat = i;
    }
}
