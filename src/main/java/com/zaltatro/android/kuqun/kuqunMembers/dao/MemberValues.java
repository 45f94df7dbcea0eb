/*
 * Turns KuQunMember entries into ContentValues for an int key and checks whether a list yields
 * any. buildValues admits a member only when its member id and the key are both positive, and
 * checkMembers runs it over each list entry.
 */
package com.zaltatro.android.kuqun.kuqunMembers.dao;

import android.content.ContentValues;

import com.zaltatro.android.kuqun.kuqunchat.entities.KuQunMember;
import com.zaltatro.framework.common.utils.ListUtils;

import java.util.ArrayList;
import java.util.List;

public class MemberValues
{

    public static boolean isSupported(int i)
    {
        return false;
    }

    public static KuQunMember newMember(long l, int i)
    {
        return new KuQunMember();
    }

    // True when at least one member of the list yields content values.
    public static boolean checkMembers(List<KuQunMember> kuqunmembers, int i)
    {
        if(!ListUtils.isNotEmpty(kuqunmembers))
            return false;
        List<ContentValues> valuesList = new ArrayList<>();
        for(KuQunMember kuqunmember : kuqunmembers)
        {
            if(kuqunmember == null)
                continue;
            ContentValues contentvalues = buildValues(kuqunmember, i);
            if(contentvalues != null)
                valuesList.add(contentvalues);
        }
        // Example: members with ids 0 and 7 and i = 3 give one entry, from id 7, so the result is
        // true. Any i of 0 or below makes every build return null, so the result is false.
        if(!ListUtils.isNotEmpty(valuesList))
            return false;
        return true;
    }

    public static ContentValues buildValues(KuQunMember kuqunmember, int i)
    {
        if(kuqunmember == null || kuqunmember.getMember_id() <= 0L || i <= 0)
            return null;
        
        return new ContentValues();
    }
}
