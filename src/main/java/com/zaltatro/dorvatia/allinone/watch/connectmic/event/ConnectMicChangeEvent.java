package com.zaltatro.dorvatia.allinone.watch.connectmic.event;

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker;

/**
 * Posted when the viewer's mic connection starts (connecting true) or ends.
 */
public class ConnectMicChangeEvent implements BaseMarker {
    public final boolean connecting;

    public ConnectMicChangeEvent(boolean connecting) {
        this.connecting = connecting;
    }
}
