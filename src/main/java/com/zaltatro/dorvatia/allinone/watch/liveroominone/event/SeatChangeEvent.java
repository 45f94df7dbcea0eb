/*
 * Pairs an integer value with an enabled flag; the constructor takes the value first and the flag
 * second.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.event;

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker;

public class SeatChangeEvent implements BaseMarker {

    public boolean enabled;
    public int value;

    public SeatChangeEvent(int value, boolean enabled) {
        this.value = value;
        this.enabled = enabled;
    }
}
