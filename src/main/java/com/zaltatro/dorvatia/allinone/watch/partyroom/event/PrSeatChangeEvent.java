/*
 * Holds one public, mutable seat number, which the constructor sets with no range check.
 */
package com.zaltatro.dorvatia.allinone.watch.partyroom.event;

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker;

public class PrSeatChangeEvent implements BaseMarker {
    public int seat;
    
    public PrSeatChangeEvent(int seat) {
        this.seat = seat;
    }
}
