package com.zaltatro.dorvatia.streamdispatch.addr;

/**
 * StreamInfo provider used to provide stream info.
 *
 */
public class StreamInfoProvider {

    static StreamInfoSupplier provider;
    private boolean ready = false;

    boolean isReady() {
        return ready;
    }

    public StreamInfo getStreamInfo(int videoAppId, long starKgId) {
        if (provider != null) {
            return provider.getStreamInfo(videoAppId, starKgId);
        }
        return null;
    }

    public interface StreamInfoSupplier {
        StreamInfo getStreamInfo(int videoAppId, long starKgId);
    }
}
