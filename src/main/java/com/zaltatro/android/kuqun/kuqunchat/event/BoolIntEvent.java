/*
 * Immutable pair of a boolean and an int index, set once by the constructor and read through
 * getters.
 */
package com.zaltatro.android.kuqun.kuqunchat.event;

public class BoolIntEvent {
    private boolean enabled;
    private int index;

    public BoolIntEvent(boolean flag, int index) {
        this.enabled = flag;
        this.index = index;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public int getIndex() {
        return index;
    }
}
