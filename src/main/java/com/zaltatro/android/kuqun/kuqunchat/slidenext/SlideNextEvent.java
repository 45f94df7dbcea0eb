package com.zaltatro.android.kuqun.kuqunchat.slidenext;

/**
 * Posted when sliding to the next room is to be turned off (a PK began) or back on.
 */
public class SlideNextEvent {
    public final boolean disabled;

    private SlideNextEvent(boolean disabled) {
        this.disabled = disabled;
    }

    public static SlideNextEvent obtain(boolean disabled) {
        return new SlideNextEvent(disabled);
    }
}
