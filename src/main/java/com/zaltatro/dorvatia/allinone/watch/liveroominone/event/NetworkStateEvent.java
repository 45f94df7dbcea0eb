/*
 * Carries a final boolean named connected, fixed at construction so receivers cannot change it.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.event;

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker;

public class NetworkStateEvent implements BaseMarker {

    public final boolean connected;

    public NetworkStateEvent(boolean connected) {
        this.connected = connected;
    }
}
