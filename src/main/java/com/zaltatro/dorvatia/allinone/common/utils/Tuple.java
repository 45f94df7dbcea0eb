package com.zaltatro.dorvatia.allinone.common.utils;

/**
 * Two values handed back together, such as the province and city a picker has selected.
 */
public class Tuple<A, B> {
    public final A first;
    public final B second;

    public Tuple(A first, B second) {
        this.first = first;
        this.second = second;
    }
}
