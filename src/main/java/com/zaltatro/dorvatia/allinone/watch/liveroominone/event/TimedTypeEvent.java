/*
 * Pairs an integer type with a long timestamp, both fixed at construction and read through
 * getters; nothing here checks or converts the timestamp.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.event;

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker;

public class TimedTypeEvent implements BaseMarker {
    private int type;
    private long timestamp;

    public long getTimestamp() {
        return timestamp;
    }

    public int getType() {
        return type;
    }

    public TimedTypeEvent(int type, long timestamp) {
        this.type = type;
        this.timestamp = timestamp;
    }
}
