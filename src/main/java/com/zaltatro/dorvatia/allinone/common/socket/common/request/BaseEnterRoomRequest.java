package com.zaltatro.dorvatia.allinone.common.socket.common.request;

import com.google.protobuf.nano.MessageNano;
import com.zaltatro.dorvatia.allinone.common.socket.entity.proto.EnterRoomProto;

import org.json.JSONObject;

/**
 * An enter-room request of a room socket. Subclasses fill the JSON object and the protobuf body
 * that this class creates, each calling super first, and name the cmd both forms carry.
 */
public abstract class BaseEnterRoomRequest extends BaseSocketRequest {

    protected JSONObject buildJson() {
        return new JSONObject();
    }

    protected EnterRoomProto.EnterRoomBody buildProto() {
        return new EnterRoomProto.EnterRoomBody();
    }

    @Override
    protected JSONObject toJson() {
        return buildJson();
    }

    @Override
    protected byte[] toProtoBytes() {
        return MessageNano.toByteArray(buildProto());
    }
}
