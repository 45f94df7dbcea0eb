/*
 * Builds and recognises the keep-alive packets for a live-room socket, shaped by the connection's
 * protocol type. onHeartbeatResult must run with a config first. It stores the protocol type in
 * mode and picks the request and response command names. createRequest later reads that stored
 * mode to choose a binary, text or base-class request. Until then mode is 0, so createRequest
 * falls through to the base class.
 */
package com.zaltatro.dorvatia.allinone.watch.common.socket.module.agent.liveroom.heartbeat;

import com.zaltatro.dorvatia.allinone.base.fasocket.service.config.SocketConfig;
import com.zaltatro.dorvatia.allinone.base.fasocket.service.heartbeat.BaseHeartbeat;
import com.zaltatro.dorvatia.allinone.base.fasocket.service.request.BinaryRequest;
import com.zaltatro.dorvatia.allinone.base.fasocket.service.request.SocketRequest;
import com.zaltatro.dorvatia.allinone.base.fasocket.service.request.TextRequest;
import com.zaltatro.dorvatia.allinone.base.fasocket.service.response.SocketPacket;
import com.zaltatro.dorvatia.allinone.base.fasocket.service.response.SocketResponse;
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant;
import com.zaltatro.dorvatia.allinone.watch.common.socket.manager.SocketManager;

public class HeartbeatHandler extends BaseHeartbeat {
    /**
     * Protocol type copied from the last non-null config and read by createRequest; nothing here
     * resets it.
     */
    private int mode;

    public HeartbeatHandler() {
        super("H", 25000L);
    }

    /**
     * A null config leaves mode and both command names as they were.
     */
    public void onHeartbeatResult(SocketConfig config) {
        if (config == null) {
            return;
        }
        this.mode = config.getProtocolType();
        if (this.mode != 2) {
            setRequestCmd("HEARTBEAT_REQUEST");
            setResponseCmd("HEARTBEAT_RESPONSE");
        } else {
            setRequestCmd("H");
            setResponseCmd("H");
        }
    }

    @Override
    public SocketRequest createRequest() {
        boolean background;
        // Counts as background only when the app is in background and the constant allows it; if
        // either is false, the foreground form is sent.
        if (SocketManager.isInBackground() && FAConstant.isLiveRoomHeartbeatInBackground()) {
            background = true;
        } else {
            background = false;
        }
        int currentMode = this.mode;
        // Protocol types 5 and 6 use a binary heartbeat, type 2 a text one.
        if (currentMode == 5 || currentMode == 6) {
            BinaryRequest request = new BinaryRequest(!background ? 0 : 2);
            request.setProtocolType(this.mode);
            return request;
        } else if (currentMode == 2) {
            return new TextRequest(!background ? "H" : "H0");
        } else {
            return super.createRequest();
        }
    }

    @Override
    public boolean isHeartbeatResponse(SocketPacket socketPacket) {
        if (socketPacket instanceof SocketResponse) {
            return ((SocketResponse) socketPacket).getCode() == 0;
        }
        return super.isHeartbeatResponse(socketPacket);
    }
}
