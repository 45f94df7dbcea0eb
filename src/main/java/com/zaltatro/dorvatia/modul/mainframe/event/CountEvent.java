/*
 * Event carrying a single public integer count set by its constructor.
 */
package com.zaltatro.dorvatia.modul.mainframe.event;

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker;

public class CountEvent implements BaseMarker {
    public int count = 0;

    public CountEvent(int count) {
        this.count = count;
    }
}
