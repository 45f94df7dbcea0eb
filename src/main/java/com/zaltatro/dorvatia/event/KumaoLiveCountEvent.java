package com.zaltatro.dorvatia.event;

/**
 * Posted when a room-list page holds more partner-platform live rooms than the configured
 * channel threshold; count is how many it holds.
 */
public class KumaoLiveCountEvent {
    public final int count;

    public KumaoLiveCountEvent(int count) {
        this.count = count;
    }
}
