package com.zaltatro.dorvatia.modul.mobilelive.user.event;

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker;

/**
 * The number of viewers waiting to connect mic with the star changed.
 */
public class ConnectCountEvent implements BaseMarker {

    public final int count;

    public ConnectCountEvent(int count) {
        this.count = count;
    }
}
