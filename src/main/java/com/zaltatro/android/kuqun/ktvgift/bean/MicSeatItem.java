package com.zaltatro.android.kuqun.ktvgift.bean;

import com.zaltatro.android.kuqun.kuqunchat.entities.KuQunMember;

/**
 * A gift target on the mic seats: the member and the order of the seat (0 the owner, then the
 * seats, the live singer last), which sorts the targets. Items are equal when they hold the same
 * user, whatever their seat.
 */
public class MicSeatItem {

    private final int score;
    private final KuQunMember member;
    private boolean selected;

    public MicSeatItem(int score, KuQunMember member) {
        this.score = score;
        this.member = member;
    }

    public int getScore() {
        return score;
    }

    public KuQunMember getMember() {
        return member;
    }

    public long getUserId() {
        return member != null ? member.getMember_id() : 0L;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        return o instanceof MicSeatItem && ((MicSeatItem) o).getUserId() == getUserId();
    }

    @Override
    public int hashCode() {
        return Long.valueOf(getUserId()).hashCode();
    }
}
