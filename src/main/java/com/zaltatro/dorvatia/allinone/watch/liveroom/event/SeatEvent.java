/*
 * Carries one int seat value, public and mutable, set by the constructor.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroom.event;

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker;

public class SeatEvent implements BaseMarker
{
    public int seat;


    public SeatEvent(int seat)
    {
        this.seat = seat;
    }
}
