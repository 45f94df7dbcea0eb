package com.zaltatro.dorvatia.allinone.base.fasocket.service.protocol.fx.codec;

import com.zaltatro.dorvatia.allinone.base.fasocket.service.protocol.fx.entity.PBMessage;

import java.nio.ByteBuffer;

/** Turns a binary message into the frame written on the connection. */
public interface Codec {
    ByteBuffer encode(PBMessage message);
}
