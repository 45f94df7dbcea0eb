package com.zaltatro.dorvatia.allinone.watch.partyroom.event;

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker;

/**
 * Posted when the party room learns whether it is an offline room (the star's backyard).
 */
public class OffRoomEvent implements BaseMarker {
    public final boolean offRoom;

    public OffRoomEvent(boolean offRoom) {
        this.offRoom = offRoom;
    }

    public boolean isOffRoom() {
        return offRoom;
    }
}
