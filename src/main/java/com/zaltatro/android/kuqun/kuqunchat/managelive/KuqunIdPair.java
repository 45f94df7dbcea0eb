package com.zaltatro.android.kuqun.kuqunchat.managelive;

/**
 * Immutable pair of user ids (the operator of a link-seat action and its target) with no equals or
 * hashCode, so two pairs compare by identity.
 */
public class KuqunIdPair {
    private long first;
    private long second;

    public KuqunIdPair(long first, long second) {
        this.first = first;
        this.second = second;
    }

    public long getOperatorId() {
        return first;
    }

    public long getTargetUserId() {
        return second;
    }
}
