/*
 * Carries one long timestamp, public and mutable, set by the constructor.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroom.event;

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker;

public class TimestampEvent implements BaseMarker
{
    public long timestamp;

    public TimestampEvent(long timestamp) {
        this.timestamp = timestamp;
    }
}
