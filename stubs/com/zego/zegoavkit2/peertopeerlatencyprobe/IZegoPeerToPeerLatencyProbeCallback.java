// Stand-in for Zego LiveRoom SDK (com.zego.zegoavkit2.peertopeerlatencyprobe.IZegoPeerToPeerLatencyProbeCallback).
package com.zego.zegoavkit2.peertopeerlatencyprobe;

public interface IZegoPeerToPeerLatencyProbeCallback {
    void onPeerToPeerLatencyProbeResult(String s, int i);
}
