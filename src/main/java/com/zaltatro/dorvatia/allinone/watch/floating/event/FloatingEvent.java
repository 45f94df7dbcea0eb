package com.zaltatro.dorvatia.allinone.watch.floating.event;

/**
 * A floating window change that lists showing rooms react to (they refresh shortly after).
 */
public class FloatingEvent {
    public final int type;

    public FloatingEvent(int type) {
        this.type = type;
    }
}
