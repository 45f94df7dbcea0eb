package com.zaltatro.dorvatia.allinone.watch.connectmic.event;

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker;

/**
 * Posted when the viewer's mic connection in the room starts (connected true) or ends.
 */
public class ConnectMicEvent implements BaseMarker {
    private final boolean connected;

    public ConnectMicEvent(boolean connected) {
        this.connected = connected;
    }

    public boolean isConnected() {
        return connected;
    }
}
