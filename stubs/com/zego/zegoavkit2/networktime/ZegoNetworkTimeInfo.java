// Stand-in for Zego LiveRoom SDK (com.zego.zegoavkit2.networktime.ZegoNetworkTimeInfo).
package com.zego.zegoavkit2.networktime;

public class ZegoNetworkTimeInfo {
    public long timestamp;
    public int maxDeviation;
}
