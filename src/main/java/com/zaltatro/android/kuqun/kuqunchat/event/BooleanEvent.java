/*
 * Wraps one boolean, fixed at construction and read back through isFlag.
 */
package com.zaltatro.android.kuqun.kuqunchat.event;

public class BooleanEvent {
    private boolean flag;

    public BooleanEvent(boolean flagValue) {
        flag = flagValue;
    }

    public boolean isFlag() {
        return flag;
    }
}
