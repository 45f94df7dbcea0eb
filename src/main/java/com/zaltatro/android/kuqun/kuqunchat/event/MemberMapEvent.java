/*
 * Holds members keyed by a long id in a LongSparseArray: either the caller's map as given, or a
 * new map holding one userId to member entry.
 */
package com.zaltatro.android.kuqun.kuqunchat.event;

import android.util.LongSparseArray;

import com.zaltatro.android.kuqun.kuqunchat.entities.KuQunMember;

public class MemberMapEvent {
    public LongSparseArray<KuQunMember> members;

    public MemberMapEvent(LongSparseArray<KuQunMember> map) {
        members = map;
    }

    public MemberMapEvent(long userId, KuQunMember member) {
        members = new LongSparseArray<>();
        members.put(userId, member);
    }
}
