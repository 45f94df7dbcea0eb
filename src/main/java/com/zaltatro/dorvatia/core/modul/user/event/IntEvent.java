/*
 * Event object carrying one immutable int value, fixed at construction.
 */
package com.zaltatro.dorvatia.core.modul.user.event;

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker;

public class IntEvent implements BaseMarker {

    public final int value;

    public IntEvent(int value) {
        this.value = value;
    }
}
