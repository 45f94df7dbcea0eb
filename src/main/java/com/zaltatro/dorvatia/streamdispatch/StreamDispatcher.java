package com.zaltatro.dorvatia.streamdispatch;

import com.zaltatro.dorvatia.streamdispatch.addr.StreamAddress;
import com.zaltatro.dorvatia.streamdispatch.addr.StreamInfo;
import com.zaltatro.dorvatia.streamdispatch.addr.StreamInfoCache;
import com.zaltatro.dorvatia.streamdispatch.quality.QualityConfigHolder;

public class StreamDispatcher {
    private static final StreamDispatcher instance = new StreamDispatcher();

    public static StreamDispatcher getInstance() {
        return instance;
    }

    private boolean enabled;

    private final StreamInfoCache cache = StreamInfoCache.getInstance();
    private final QualityConfigHolder qualityRegistry = QualityConfigHolder.getInstance();

    public StreamDispatcher setEnabled(boolean b) {
        enabled = b;
        return this;
    }

    public void setRequestHandler(RequestDispatcher.RequestHandler handler) {
        RequestDispatcher.setHandler(handler);
    }

    public StreamAddress getStreamAddress(int videoAppId, long streamId) {
        StreamInfo streamInfo = cache.resolveStreamInfo(videoAppId, streamId);
        if (streamInfo != null) {
            if (streamInfo.isLive()) {
                return resolveStreamAddress(videoAppId,streamInfo);
            } else {
                StreamAddress address = new StreamAddress();
                address.isLive = false;
                address.streamId = streamInfo.getStreamId();
                return address;
            }
        }
        return null;
    }

    private StreamAddress resolveStreamAddress(int videoAppId,StreamInfo streamInfo) {
        if (streamInfo == null) {
            return null;
        }

        return selectAddress(streamInfo);
    }

    public StreamAddress selectAddress(StreamInfo streamInfo) {
        StreamInfo.LineInfo defaultLine = streamInfo.getDefaultLine();
        if (defaultLine != null) {
            return defaultLine.getStreamAddress();
        }
        return null;
    }

    public StreamDispatcher setHttpEnabled(boolean b) {
        return this;
    }

    public StreamDispatcher setTcpEnabled(boolean b) {
        return this;
    }
}
