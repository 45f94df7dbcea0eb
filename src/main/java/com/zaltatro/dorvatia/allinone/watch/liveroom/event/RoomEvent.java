package com.zaltatro.dorvatia.allinone.watch.liveroom.event;

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker;

public class RoomEvent implements BaseMarker {
    /** true when the poster opens a room panel (the jade master entry posts it on click). */
    public final boolean open;

    public RoomEvent(boolean open) {
        this.open = open;
    }
}
