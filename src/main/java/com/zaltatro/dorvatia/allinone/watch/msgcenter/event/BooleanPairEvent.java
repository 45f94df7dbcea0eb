package com.zaltatro.dorvatia.allinone.watch.msgcenter.event;

/**
 * Carries two fixed booleans, set once at construction and never changed.
 */
public class BooleanPairEvent {
    public final boolean first;
    public final boolean second;

    public BooleanPairEvent(boolean first, boolean second) {
        this.first = first;
        this.second = second;
    }
}
