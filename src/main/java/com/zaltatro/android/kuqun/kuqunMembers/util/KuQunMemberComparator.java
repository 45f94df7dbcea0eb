/*
 * Orders group members for a list: owners first, then admins, then everyone else by index letter,
 * with "#" after all other letters. compare casts both arguments to KuQunMember, so any other
 * element type throws ClassCastException.
 */
package com.zaltatro.android.kuqun.kuqunMembers.util;

import com.zaltatro.android.kuqun.kuqunchat.entities.KuQunMember;
import com.zaltatro.android.kuqun.kuqunchat.entities.KuQunRoles;

import java.util.Comparator;

public class KuQunMemberComparator implements Comparator {
    @Override
    public int compare(Object o, Object t1) {
        KuQunMember member1 = (KuQunMember)o;
        KuQunMember member2= (KuQunMember)t1;
        return compareMembers(member1,member2);
    }

    /**
     * Returns 0 if either member is null. The checks run in order, so when both are owners member1
     * is placed first, and when both are admins the result is 0.
     */
    public int compareMembers(KuQunMember member1,KuQunMember member2){
        int i=0;
        if(member1!=null&&member2!=null) {
            if(KuQunRoles.isOwner(member1.getRole())){
                i=-1;
            }else if(KuQunRoles.isOwner(member2.getRole())){
                i=1;
            }else if(KuQunRoles.isAdmin(member1.getRole())){
                i= KuQunRoles.isAdmin(member2.getRole())?0:-1;
            }else if(KuQunRoles.isAdmin(member2.getRole())){
                i=1;
            }else if(member2.getLetter().equals("#")){
                i= member1.getLetter().equals("#")?0:-1;
            }
            else if(member1.getLetter().equals("#")){
                i=1;
            }else{
                // A plain String compareTo, so it is case-sensitive and ordered by char code.
                i=member1.getLetter().compareTo(member2.getLetter());
            }
        }
        return i;
    }
}
