// Stand-in for Zego LiveRoom SDK (com.zego.zegoavkit2.peertopeerlatencyprobe.ZegoPeerToPeerLatencyProbe): keeps the probe settings per channel; no peers are probed.
package com.zego.zegoavkit2.peertopeerlatencyprobe;

import android.util.SparseBooleanArray;
import android.util.SparseIntArray;

public class ZegoPeerToPeerLatencyProbe {
    private static ZegoPeerToPeerLatencyProbe sInstance;
    private final SparseBooleanArray enabled = new SparseBooleanArray();
    private final SparseIntArray intervals = new SparseIntArray();
    private IZegoPeerToPeerLatencyProbeCallback callback;

    public static synchronized ZegoPeerToPeerLatencyProbe getInstance() {
        if (sInstance == null) {
            sInstance = new ZegoPeerToPeerLatencyProbe();
        }
        return sInstance;
    }

    public void enablePeerToPeerLatencyProbe(boolean enable, int channelIndex) {
        enabled.put(channelIndex, enable);
    }

    public void setPeerToPeerLatencyProbeInterval(int interval, int channelIndex) {
        intervals.put(channelIndex, interval);
    }

    /**
     * The callback is only stored, so onPeerToPeerLatencyProbeResult never arrives, even for an
     * enabled channel.
     */
    public void setZegoPeerToPeerLatencyProbeCallback(IZegoPeerToPeerLatencyProbeCallback callback) {
        this.callback = callback;
    }
}
