/*
 * Holds one public long timestamp set by the constructor, and its unit is not fixed here.
 */
package com.zaltatro.dorvatia.allinone.watch.partyroom.event;

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker;

public class PrTimestampEvent implements BaseMarker {
    public long timestamp;

    public PrTimestampEvent(long timestamp) {
        this.timestamp = timestamp;
    }
}
