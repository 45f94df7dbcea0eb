package com.zaltatro.dorvatia.allinone.watch.connectmic.event;

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker;

/**
 * Posted when the room's mic connection state changes: whether a connection is going on, whether
 * the viewer's own application is pending, and whether the connection is the viewer's own.
 */
public class ConnectMicStateEvent implements BaseMarker {
    private final boolean connecting;
    private final boolean applying;
    private final boolean mySelf;

    public ConnectMicStateEvent(boolean connecting, boolean applying) {
        this(connecting, applying, false);
    }

    public ConnectMicStateEvent(boolean connecting, boolean applying, boolean mySelf) {
        this.connecting = connecting;
        this.applying = applying;
        this.mySelf = mySelf;
    }

    public boolean isConnecting() {
        return connecting;
    }

    public boolean isApplying() {
        return applying;
    }

    public boolean isMySelf() {
        return mySelf;
    }
}
