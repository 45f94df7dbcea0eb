/*
 * Pairs a count with a timestamp; the constructor's time argument fills timestamp.
 */
package com.zaltatro.android.kuqun.kuqunchat.event;

public class CountTimeEvent {
    public int count;
    public long timestamp;

    public CountTimeEvent(int count, long time) {
        this.count = count;
        this.timestamp = time;
    }
}
