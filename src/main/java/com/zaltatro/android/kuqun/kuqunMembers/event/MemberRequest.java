/*
 * Describes a request keyed either by a user id or by a member with a seat. ofUserId and ofMember
 * each set one flag and its data. Callers check hasUserId or hasMember before reading getUserId or
 * getMember.
 */
package com.zaltatro.android.kuqun.kuqunMembers.event;

import com.zaltatro.android.kuqun.kuqunchat.entities.KuQunMember;

public class MemberRequest
{

    public boolean silent = false;
    private boolean memberFlag;
    private boolean userFlag;
    private long userId;
    private KuQunMember member;
    public int seat;
	public KuQunMember getMember() {
		return member;
	}

    /**
     * Leaves both flags false, so a request made here carries neither a user id nor a member.
     */
    public MemberRequest(boolean flag)
    {
        memberFlag = false;
        userFlag = false;
        silent = flag;
    }

    public static MemberRequest ofUserId(long l)
    {
        MemberRequest memberrequest = new MemberRequest(false);
        memberrequest.userFlag = true;
        memberrequest.userId = l;
        return memberrequest;
    }
	public static MemberRequest ofMember(int seat, KuQunMember kuqunmember) {
		MemberRequest memberrequest = new MemberRequest(false);
		memberrequest.memberFlag = true;
		memberrequest.member = kuqunmember;
		memberrequest.seat = seat;
		return memberrequest;
	}

    public boolean hasMember()
    {
        return memberFlag;
    }



    public boolean hasUserId()
    {
        return userFlag;
    }

    public long getUserId()
    {
        return userId;
    }
}
