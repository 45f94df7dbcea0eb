package com.zaltatro.dorvatia.allinone.watch.liveroominone.artpk.event;

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker;

/**
 * Reports a mini program's video stream state: display flag, heartbeat id, mini app id,
 * stream order and the room it plays in.
 */
public class NormalStreamEvent implements BaseMarker {
    private final int display;
    private final String heartbeatId;
    private final String miniAppId;
    private final String streamOrder;
    private final long roomId;

    public NormalStreamEvent(int display, String heartbeatId, String miniAppId, String streamOrder, long roomId) {
        this.display = display;
        this.heartbeatId = heartbeatId;
        this.miniAppId = miniAppId;
        this.streamOrder = streamOrder;
        this.roomId = roomId;
    }

    public int getDisplay() {
        return display;
    }

    public String getHeartbeatId() {
        return heartbeatId;
    }

    public String getMiniAppId() {
        return miniAppId;
    }

    public String getStreamOrder() {
        return streamOrder;
    }

    public long getRoomId() {
        return roomId;
    }
}
