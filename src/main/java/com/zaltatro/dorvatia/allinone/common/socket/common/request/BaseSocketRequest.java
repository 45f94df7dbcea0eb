package com.zaltatro.dorvatia.allinone.common.socket.common.request;

import com.zaltatro.dorvatia.allinone.base.fasocket.service.request.SocketRequest;
import com.zaltatro.dorvatia.allinone.common.socket.common.SocketProtocol;

import org.json.JSONObject;

/**
 * A request of a room socket, built as JSON or as a protobuf body according to the protocol type
 * of the connection it is sent on.
 */
public abstract class BaseSocketRequest implements SocketRequest {

    protected abstract JSONObject toJson();

    protected abstract byte[] toProtoBytes();

    protected abstract int getCmd();

    @Override
    public Object getPayload(int protocolType) {
        if (SocketProtocol.isProtobuf(protocolType)) {
            return SocketProtocol.encode(getCmd(), toProtoBytes());
        }
        JSONObject json = toJson();
        return json != null ? json.toString() : null;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{cmd=" + getCmd() + "}";
    }
}
