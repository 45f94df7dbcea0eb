/*
 * Holds one public boolean flag, set by the constructor and mutable afterwards.
 */
package com.zaltatro.android.kuqun.kuqunchat.event;

public class FlagEvent {
    public boolean flag;

    public FlagEvent(boolean flagValue) {
        flag = flagValue;
    }
}
