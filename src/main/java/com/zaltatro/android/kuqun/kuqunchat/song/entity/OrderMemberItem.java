/*
 * Pairs a group member with a list position and a selection flag. Identity rests only on the
 * member id copied in the constructor, so equals and hashCode ignore position and selection. Two
 * items for the same member count as equal and collapse into one entry in a HashSet.
 */
package com.zaltatro.android.kuqun.kuqunchat.song.entity;

import com.zaltatro.android.kuqun.kuqunchat.entities.KuQunMember;

public class OrderMemberItem {
    private boolean selected;
    private int position;
    private KuQunMember member;
    private long memberId;

    public OrderMemberItem(int position, KuQunMember member) {
        this.position = position;
        this.member = member;
        // Dereferencing member here means a null member throws. The id is copied once as a
        // primitive, so later equality checks keep using this value.
        this.memberId = member.getMember_id();
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public int getPosition() {
        return position;
    }

    public KuQunMember getMember() {
        return member;
    }

    public long getMemberId() {
        return memberId;
    }

    @Override public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }

        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }

        OrderMemberItem that = (OrderMemberItem) obj;
        return memberId == that.memberId;
    }

    @Override public int hashCode() {
        // Folds the high 32 bits of the id into the low 32 bits, the same formula that
        // Long.hashCode uses.
        return (int) (memberId ^ (memberId >>> 32));
    }
}
