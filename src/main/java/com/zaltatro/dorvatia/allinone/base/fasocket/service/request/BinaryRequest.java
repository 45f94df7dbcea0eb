package com.zaltatro.dorvatia.allinone.base.fasocket.service.request;

/**
 * A one-byte binary request (the value, e.g. a heartbeat flag), tagged with the protocol type it
 * was built for; that type wins over the connection's when the request is encoded.
 */
public class BinaryRequest implements SocketRequest {
    private final int value;
    private int protocolType;

    public BinaryRequest(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public int getProtocolType() {
        return protocolType;
    }

    public void setProtocolType(int protocolType) {
        this.protocolType = protocolType;
    }

    @Override
    public Object getPayload(int protocolType) {
        return new byte[]{(byte) value};
    }

    @Override
    public String toString() {
        return "BinaryRequest{" + value + ", protocolType=" + protocolType + "}";
    }
}
