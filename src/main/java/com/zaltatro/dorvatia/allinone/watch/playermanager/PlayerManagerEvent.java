package com.zaltatro.dorvatia.allinone.watch.playermanager;

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker;

/**
 * An event of the room's player: its type, and the room id it concerns.
 */
public class PlayerManagerEvent implements BaseMarker {
    public final int eventType;
    public final long data;

    public PlayerManagerEvent(int eventType, long data) {
        this.eventType = eventType;
        this.data = data;
    }
}
