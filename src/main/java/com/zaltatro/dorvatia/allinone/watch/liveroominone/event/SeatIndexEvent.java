/*
 * Holds one integer seat number, fixed at construction and read back through getSeat.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.event;

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker;

public class SeatIndexEvent implements BaseMarker {
    private int seat;

    public SeatIndexEvent(int seat) {
        this.seat = seat;
    }

    public int getSeat() {
        return seat;
    }
}
