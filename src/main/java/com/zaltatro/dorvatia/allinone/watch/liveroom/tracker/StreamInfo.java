package com.zaltatro.dorvatia.allinone.watch.liveroom.tracker;

/**
 * The pulled stream a PullStreamTracker reports on: room, stream id and address, and the longest
 * connect timeout allowed.
 */
public class StreamInfo {
    public long roomId;
    public String streamId;
    public String streamAddr;
    public long maxTimeout;

    public StreamInfo(long roomId, String streamId, String streamAddr, long maxTimeout) {
        this.roomId = roomId;
        this.streamId = streamId;
        this.streamAddr = streamAddr;
        this.maxTimeout = maxTimeout;
    }
}
