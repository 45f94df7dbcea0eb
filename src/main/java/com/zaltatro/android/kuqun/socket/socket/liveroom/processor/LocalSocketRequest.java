/*
 * Wraps an in-memory body for LiveRoomSocketProcessor.submit, which unwraps it instead of
 * serializing it to bytes.
 */
package com.zaltatro.android.kuqun.socket.socket.liveroom.processor;

import com.zaltatro.common.utils.KgLog;
import com.zaltatro.dorvatia.allinone.base.fasocket.service.request.BaseSocketRequest;

import java.nio.ByteBuffer;

/**
 * 本地请求，不序列化为字节
 */
public class LocalSocketRequest extends BaseSocketRequest<Object> {

    @Override
    public ByteBuffer getByteBuffer() {
        // Throws only when logging is enabled; otherwise callers get null.
        if (KgLog.isLogEnabled()) {
            throw new UnsupportedOperationException("LocalSocketRequest could not call getByteBuffer");
        }
        return null;
    }

}
