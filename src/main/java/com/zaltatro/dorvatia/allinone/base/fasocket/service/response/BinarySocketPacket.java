package com.zaltatro.dorvatia.allinone.base.fasocket.service.response;

/**
 * A binary frame as it came off the wire, before a protocol filter decodes it.
 */
public class BinarySocketPacket extends SocketPacket {
    private final byte[] data;

    public BinarySocketPacket(byte[] data, long time) {
        super(time);
        this.data = data;
    }

    public byte[] getData() {
        return data;
    }
}
