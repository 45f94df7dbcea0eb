package com.zaltatro.dorvatia.allinone.base.fasocket.service.request;

import java.nio.ByteBuffer;

/**
 * A request whose body (of type T) a subclass builds and serializes into the bytes that go out on
 * the connection.
 */
public abstract class BaseSocketRequest<T> implements SocketRequest {
    private T body;

    public T getBody() {
        return body;
    }

    public void setBody(T body) {
        this.body = body;
    }

    /** The serialized request, or null when it cannot be built. */
    public abstract ByteBuffer getByteBuffer();

    /** The serialized request as bytes, whatever the connection's protocol type. */
    @Override
    public Object getPayload(int protocolType) {
        ByteBuffer buffer = getByteBuffer();
        if (buffer == null) {
            return null;
        }
        ByteBuffer view = buffer.duplicate();
        view.rewind();
        byte[] bytes = new byte[view.remaining()];
        view.get(bytes);
        return bytes;
    }
}
