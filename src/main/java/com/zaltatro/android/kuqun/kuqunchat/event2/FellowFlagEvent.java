/*
 * Event carrying one public boolean flag, set at construction.
 */
package com.zaltatro.android.kuqun.kuqunchat.event2;

public class FellowFlagEvent {

    public boolean enabled;

    public FellowFlagEvent(boolean enabled) {
        this.enabled = enabled;
    }
}
