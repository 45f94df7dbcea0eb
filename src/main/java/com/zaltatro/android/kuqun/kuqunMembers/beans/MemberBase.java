/*
 * Holds a member's type, status and name, and treats a member as owner only when type is 1 and
 * status is 0.
 */
package com.zaltatro.android.kuqun.kuqunMembers.beans;

public class MemberBase
{

    private int type;
    private int status;
    private String name;

    public MemberBase()
    {
    }

    public int getType()
    {
        return type;
    }

    public void setType(int i)
    {
        type = i;
    }

    public void setStatus(int i)
    {
        status = i;
    }

    public int getStatus()
    {
        return status;
    }

    public void setName(String s)
    {
        name = s;
    }

    /**
     * Both fields must match, so a type 1 member with any non-zero status is not an owner.
     */
    public boolean isOwner()
    {
    	return type == 1 && status == 0;
    }
}
