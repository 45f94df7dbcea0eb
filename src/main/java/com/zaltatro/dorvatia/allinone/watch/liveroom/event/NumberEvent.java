/*
 * Carries one int value, public and mutable, set by the constructor.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroom.event;

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker;

public class NumberEvent implements BaseMarker {
    public int value;

    public NumberEvent(int value) {
        this.value = value;
    }
}
