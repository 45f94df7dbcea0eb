/*
 * Wraps one boolean set by the constructor, with no setter afterwards.
 */
package com.zaltatro.android.kuqun.kuqunchat.event;

public class BooleanFlagEvent {
    private boolean flag;

    public BooleanFlagEvent(boolean flagValue) {
        flag = flagValue;
    }

    public boolean isFlag() {
        return flag;
    }
}
