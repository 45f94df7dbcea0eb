package com.zaltatro.android.kuqun.socket.socket.liveroom.processor;

import com.zaltatro.common.utils.KgLog;
import com.zaltatro.dorvatia.allinone.base.fasocket.service.request.SocketRequest;

import java.nio.ByteBuffer;

/**
 * 本地请求，不序列化为字节
 */
public class LocalSocketRequest extends SocketRequest<Object> {

    /**
     * Throws only while logging is enabled, so a stray serialization shows up in debug builds;
     * otherwise returns null.
     */
    @Override
    public ByteBuffer toByteBuffer() {
        if (KgLog.isLogEnabled()) {
            throw new UnsupportedOperationException("LocalSocketRequest could not call toByteBuffer");
        }
        return null;
    }

}
