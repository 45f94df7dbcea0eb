package com.zaltatro.dorvatia.allinone.common.event;

import android.net.NetworkInfo;

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker;

/**
 * The device's network changed (posted on the event bus); networkInfo is the active network, null
 * when there is none.
 */
public class NetworkChangeEvent implements BaseMarker {
    public final NetworkInfo networkInfo;

    public NetworkChangeEvent(NetworkInfo networkInfo) {
        this.networkInfo = networkInfo;
    }
}
