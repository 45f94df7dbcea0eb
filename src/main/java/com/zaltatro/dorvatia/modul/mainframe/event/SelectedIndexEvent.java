/*
 * Event carrying an index given at construction; -1 is only the field initializer.
 */
package com.zaltatro.dorvatia.modul.mainframe.event;

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker;

public class SelectedIndexEvent implements BaseMarker {
    public int index = -1;

    public SelectedIndexEvent(int index) {
        this.index = index;
    }
}
