package com.zaltatro.dorvatia.allinone.common.socket.common.request;

/**
 * A message (usually a SocketMessage) to be handled as if it had come from the socket.
 */
public class MessageRequest implements LocalRequest {
    private final Object message;

    public MessageRequest(Object message) {
        this.message = message;
    }

    public Object getMessage() {
        return message;
    }

    /** Nothing is sent for a local request; a connection asked to send it sends nothing. */
    @Override
    public Object getPayload(int protocolType) {
        return null;
    }

    @Override
    public String toString() {
        return "MessageRequest{" + message + "}";
    }
}
