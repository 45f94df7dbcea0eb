/*
 * Marker event carrying one flag, enabled, which is set by the constructor.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.multiroom.event;

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker;

public class RoomStateEvent implements BaseMarker {
    public boolean enabled = false;

    public RoomStateEvent(boolean b) {
        super();
        this.enabled = b;
    }
}
