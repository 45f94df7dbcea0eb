/*
 * Carries a success flag and a long time in public mutable fields.
 */
package com.zaltatro.android.kuqun.kuqunchat.event;

public class BoolTimeEvent {
    public boolean success;
    public long time;

    public BoolTimeEvent(boolean success, long time) {
        this.success = success;
        this.time = time;
    }
}
