/*
 * Mutable record of one play request: room id, stall timeout, retry bookkeeping, last address and
 * error codes. FaLivePlayer reads and writes its public fields directly.
 */
package com.zaltatro.dorvatia.faliveplayer;

import com.zaltatro.dorvatia.streamdispatch.addr.StreamAddress;

public class StreamState {
    public long startKid = -1;
    public int timeoutMs = 30 * 1000;
    public int videoWidth = 0;
    public int videoHeight = 0;
    public int pendingFlag = 0;
    public StreamAddress address;
    public long startTime = -1;//开始播放的时间
    public int retryCount = 0;//重连次数
    public int errorWhat = 0;
    public int errorExtra = 0;

    public StreamState(long startKid, int timeoutMs) {
        this.startKid = startKid;
        this.timeoutMs = timeoutMs;
    }

    /**
     * Restores the field initializer values, so a reset state is not an active request because
     * startKid is -1.
     */
    public void reset() {
        address = null;
        startKid = -1;
        timeoutMs = 30 * 1000;
        videoHeight = 0;
        videoWidth = 0;
        pendingFlag = 0;
        startTime = -1;
        retryCount = 0;
        errorWhat = 0;
        errorExtra = 0;
    }
}
