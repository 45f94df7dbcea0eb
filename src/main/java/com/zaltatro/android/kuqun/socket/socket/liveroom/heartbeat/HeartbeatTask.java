/*
 * Builds heartbeat packets for the room socket, passing a 25,000 ms interval to the base
 * heartbeat. updateState must be called with the current address so that createRequest picks the
 * right format: binary for protocol types 5 and 6, text for type 2, the base default otherwise. A
 * screen flag from the room connector and socket flags alters the payload. Any response whose
 * command is 0 counts as a heartbeat reply.
 */
package com.zaltatro.android.kuqun.socket.socket.liveroom.heartbeat;

import com.zaltatro.android.kuqun.socket.socket.SocketFlags;
import com.zaltatro.android.kuqun.socket.socket.room.RoomConnector;
import com.zaltatro.dorvatia.allinone.base.fasocket.service.address.SocketAddress;
import com.zaltatro.dorvatia.allinone.base.fasocket.service.heartbeat.BaseHeartbeat;
import com.zaltatro.dorvatia.allinone.base.fasocket.service.response.SocketPacket;
import com.zaltatro.dorvatia.allinone.base.fasocket.service.response.SocketResponse;
import com.zaltatro.dorvatia.allinone.base.fasocket.service.request.BinaryRequest;
import com.zaltatro.dorvatia.allinone.base.fasocket.service.request.SocketRequest;
import com.zaltatro.dorvatia.allinone.base.fasocket.service.request.TextRequest;

public class HeartbeatTask extends BaseHeartbeat {
    /**
     * Zero until updateState gets a non-null address, so createRequest falls back to the base
     * request until then.
     */
    private int state;

    public HeartbeatTask() {
        super("H", 25 * 1000L);
    }

    public void updateState(SocketAddress state) {
        // A null address keeps the previous protocol type and commands unchanged.
        if (state == null) return;
        this.state = state.getProtocolType();
        if (this.state == 2) {
            setRequestCmd("H");
            setResponseCmd("H");
        } else {
            setRequestCmd("HEARTBEAT_REQUEST");
            setResponseCmd("HEARTBEAT_RESPONSE");
        }
    }

    @Override
    public SocketRequest createRequest() {
        // Screen is 1 only when the room connector is connected and the flag is enabled; either
        // one off gives 0.
        int screen = RoomConnector.isConnected() && SocketFlags.isEnabled() ? 1 : 0;
        // protocol types 5 and 6 use a binary heartbeat, type 2 a text one
        if (state == 5 || state == 6) {
            // E.g. connected, enabled and protocol type 5 gives a binary request with value 2;
            // with the flag off it carries 0.
            BinaryRequest req = new BinaryRequest(screen != 0 ? 2 : 0);
            req.setProtocolType(state);
            return req;
        }
        if (state == 2) {
            // Text heartbeat is "H0" while the screen flag is set, plain "H" otherwise.
            return new TextRequest(screen != 0 ? "H0" : "H");
        }
        return super.createRequest();
    }

    @Override
    public boolean isHeartbeatResponse(SocketPacket p) {
        if (p instanceof SocketResponse) {
            // Any SocketResponse is judged only by its command, without consulting the base check;
            // other packets fall back to it.
            return ((SocketResponse) p).getCommand() == 0;
        }
        return super.isHeartbeatResponse(p);
    }
}
