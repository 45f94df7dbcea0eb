/*
 * Carries a state code with a visibility flag and a time; STATE_ON is 1 and STATE_OFF is 2, both
 * held as mutable statics.
 */
package com.zaltatro.android.kuqun.kuqunchat.event;

public class StateEvent {
    public static int STATE_ON = 1;
    public static int STATE_OFF = 2;
    public int state;
    public boolean visible;
    public long time;

    public StateEvent(int state, boolean visible, long time) {
        this.state = state;
        this.visible = visible;
        this.time = time;
    }
}
