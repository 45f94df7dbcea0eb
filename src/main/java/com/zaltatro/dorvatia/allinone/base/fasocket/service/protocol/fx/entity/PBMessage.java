package com.zaltatro.dorvatia.allinone.base.fasocket.service.protocol.fx.entity;

import com.zaltatro.dorvatia.allinone.base.fasocket.service.protocol.fx.codec.Codec;
import com.zaltatro.dorvatia.allinone.base.fasocket.service.protocol.fx.codec.DefaultCodec;

import java.nio.ByteBuffer;

/**
 * A binary socket message: command, flag and protobuf body, framed by its codec (the default
 * codec unless another is set).
 */
public class PBMessage {
    private final int cmd;
    private final byte[] body;
    private int flag;
    private Codec codec = new DefaultCodec();

    public PBMessage(int cmd, byte[] body) {
        this.cmd = cmd;
        this.body = body;
    }

    public int getCmd() {
        return cmd;
    }

    public byte[] getBody() {
        return body;
    }

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public void setCodec(Codec codec) {
        this.codec = codec;
    }

    public ByteBuffer toByteBuffer() {
        return codec.encode(this);
    }
}
