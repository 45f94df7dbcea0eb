package com.zaltatro.dorvatia.allinone.base.fasocket.service.protocol.fx.codec;

import com.zaltatro.dorvatia.allinone.base.fasocket.service.protocol.fx.entity.PBMessage;

import java.nio.ByteBuffer;

/**
 * The frame of a binary message: cmd and flag (two big-endian ints) followed by the body, as the
 * room socket frames binary messages (SocketProtocol: cmd and code, then the body). The code shows
 * no other layout, so this plainest one is assumed.
 */
public class DefaultCodec implements Codec {

    public static final int HEADER_LENGTH = 8;

    @Override
    public ByteBuffer encode(PBMessage message) {
        byte[] body = message.getBody() != null ? message.getBody() : new byte[0];
        ByteBuffer buffer = ByteBuffer.allocate(HEADER_LENGTH + body.length);
        buffer.putInt(message.getCmd());
        buffer.putInt(message.getFlag());
        buffer.put(body);
        buffer.flip();
        return buffer;
    }
}
