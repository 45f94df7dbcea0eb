package com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.event;

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker;

public class RefreshRoomEvent implements BaseMarker {
    /** The refresh was asked for by the user's retry tap. */
    public static final int FROM_RETRY = 1;

    public boolean forceRefresh;
    public int from;

    public RefreshRoomEvent() {
    }

    public RefreshRoomEvent(boolean forceRefresh, int from) {
        this.forceRefresh = forceRefresh;
        this.from = from;
    }
}
