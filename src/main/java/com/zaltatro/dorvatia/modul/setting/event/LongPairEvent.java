/*
 * Marker event carrying two long values in public mutable fields, assigned by the constructor in
 * argument order.
 */
package com.zaltatro.dorvatia.modul.setting.event;

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker;

/**
 * Two long type parameters
 */
public class LongPairEvent implements BaseMarker {

    public LongPairEvent(long firstValue, long secondValue) {
        this.firstValue = firstValue;
        this.secondValue = secondValue;
    }

    public long firstValue;
    public long secondValue;
}
