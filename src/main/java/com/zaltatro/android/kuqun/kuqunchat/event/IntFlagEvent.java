/*
 * Carries a type with visible, forced and time values; only time is mutable. Unless passed in,
 * visible is true, forced false and time 0, so IntFlagEvent(5, false) gives visible false, forced
 * false, time 0.
 */
package com.zaltatro.android.kuqun.kuqunchat.event;

public class IntFlagEvent {
    public final int type;
    public final boolean visible;
    public final boolean forced;
    public long time;

    public IntFlagEvent(int type) {
        this.type = type;
        this.visible = true;
        this.forced = false;
    }

    public IntFlagEvent(int type, long time) {
        this.type = type;
        this.time = time;
        this.visible = true;
        this.forced = false;
    }

    public IntFlagEvent(int type, boolean visible) {
        this.type = type;
        this.visible = visible;
        this.forced = false;
    }

    public IntFlagEvent(int type, boolean visible, boolean forced) {
        this.type = type;
        this.visible = visible;
        this.forced = forced;
    }
}
