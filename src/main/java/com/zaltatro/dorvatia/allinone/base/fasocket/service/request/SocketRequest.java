package com.zaltatro.dorvatia.allinone.base.fasocket.service.request;

/**
 * A message to send on a socket. The payload is a String (sent as a text frame) or a byte[]
 * (sent as a binary frame), encoded for the protocol type the connection speaks.
 */
public interface SocketRequest {
    Object getPayload(int protocolType);
}
