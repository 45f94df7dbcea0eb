package com.zaltatro.dorvatia.allinone.common.socket.common;

import java.nio.ByteBuffer;

/**
 * The wire protocol of the room sockets. A connection of type TYPE_PROTOBUF sends binary frames:
 * a header of cmd and code (two big-endian ints) followed by the protobuf body; any other type
 * sends JSON text frames that carry their own "cmd".
 */
public final class SocketProtocol {
    public static final int TYPE_JSON = 0;
    public static final int TYPE_PROTOBUF = 1;

    public static final int HEADER_LENGTH = 8;

    private SocketProtocol() {
    }

    public static boolean isProtobuf(int protocolType) {
        return protocolType == TYPE_PROTOBUF;
    }

    /** The frame of a request: header (cmd, code 0) and body. */
    public static byte[] encode(int cmd, byte[] body) {
        byte[] payload = body != null ? body : new byte[0];
        ByteBuffer buffer = ByteBuffer.allocate(HEADER_LENGTH + payload.length);
        buffer.putInt(cmd);
        buffer.putInt(0);
        buffer.put(payload);
        return buffer.array();
    }

    /** The cmd of a frame, or -1 when the frame is shorter than the header. */
    public static int readCmd(byte[] frame) {
        return frame != null && frame.length >= HEADER_LENGTH ? ByteBuffer.wrap(frame, 0, 4).getInt() : -1;
    }

    /** The result code of a frame, or -1 when the frame is shorter than the header. */
    public static int readCode(byte[] frame) {
        return frame != null && frame.length >= HEADER_LENGTH ? ByteBuffer.wrap(frame, 4, 4).getInt() : -1;
    }

    /** The body of a frame (what follows the header); empty when there is none. */
    public static byte[] readBody(byte[] frame) {
        if (frame == null || frame.length <= HEADER_LENGTH) {
            return new byte[0];
        }
        byte[] body = new byte[frame.length - HEADER_LENGTH];
        System.arraycopy(frame, HEADER_LENGTH, body, 0, body.length);
        return body;
    }
}
