/*
 * Event carrying an integer that is set at construction and readable only through getValue.
 */
package com.zaltatro.dorvatia.modul.mainframe.event;

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker;

public class ValueEvent implements BaseMarker {
    private int value;

    public ValueEvent(int value) {
        this.value = value;
    }

    public int getValue() {
        return this.value;
    }
}
