/*
 * Holds a single final boolean, fixed once built and never changeable.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.event;

public class FastGiftState {
    public final boolean enabled;

    public FastGiftState(boolean enabled) {
        this.enabled = enabled;
    }
}
