package com.zaltatro.android.kuqun.kuqunchat.managelive;

/**
 * Immutable pair of longs with no equals or hashCode, so two pairs compare by identity.
 */
public class KuqunIdPair {
    private long first;
    private long second;

    public KuqunIdPair(long first, long second) {
        this.first = first;
        this.second = second;
    }

    public long getFirst() {
        return first;
    }

    public long getSecond() {
        return second;
    }
}
