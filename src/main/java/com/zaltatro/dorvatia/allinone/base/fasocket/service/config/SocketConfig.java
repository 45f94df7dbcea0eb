package com.zaltatro.dorvatia.allinone.base.fasocket.service.config;

/**
 * What a connection was opened with: the address it reached and the protocol type the room's
 * socket speaks (2 text, 5 and 6 binary, others JSON).
 */
public class SocketConfig {
    private final String address;
    private final int protocolType;

    public SocketConfig(String address, int protocolType) {
        this.address = address;
        this.protocolType = protocolType;
    }

    public String getAddress() {
        return address;
    }

    public int getProtocolType() {
        return protocolType;
    }
}
