package com.zaltatro.android.kuqun.kuqunchat.event;

/**
 * Posted when whether the room shows its status changed; source tells who found the change.
 */
public class ShowStatusEvent {
    public final int source;

    public ShowStatusEvent(int source) {
        this.source = source;
    }
}
