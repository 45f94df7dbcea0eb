/*
 * Event carrying one public integer supplied at construction.
 */
package com.zaltatro.dorvatia.modul.mainframe.event;

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker;

public class IntPayloadEvent implements BaseMarker {
    public int value;

    public IntPayloadEvent(int value) {
        this.value = value;
    }
}
