/*
 * Event carrying one public integer value supplied at construction.
 */
package com.zaltatro.dorvatia.modul.mainframe.event;

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker;

public class OffsetEvent implements BaseMarker {
    public int value = 0;

    public OffsetEvent(int value) {
        this.value = value;
    }
}
