/*
 * Holds one integer type, set at construction and read only through getType, with no setter.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.event;

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker;

public class RoomTypeEvent implements BaseMarker {
    private int type;

    public RoomTypeEvent(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
