package com.zaltatro.dorvatia.allinone.common.utils;

/**
 * Two values returned together, e.g. whether a check passed and the message to show when not.
 */
public class ResultPair<F, S> {
    private final F first;
    private final S second;

    public ResultPair(F first, S second) {
        this.first = first;
        this.second = second;
    }

    public F getFirst() {
        return first;
    }

    public S getSecond() {
        return second;
    }
}
