/*
 * Bundles a chat group's info with a role and a muted flag. Only groupInfo is final; role, muted,
 * label and unreadCount stay writable.
 */
package com.zaltatro.android.kuqun.kuqunMembers.event;

import com.zaltatro.android.kuqun.kuqunchat.entities.KunQunChatGroupInfo;

public class GroupInfoHolder
{
	public int unreadCount;
    public final KunQunChatGroupInfo groupInfo;
    public String label;
    public int role;
    public boolean muted;

    public GroupInfoHolder(int i, boolean flag, KunQunChatGroupInfo kunqunchatgroupinfo)
    {
        role = i;
        muted = flag;
        groupInfo = kunqunchatgroupinfo;
    }

}
