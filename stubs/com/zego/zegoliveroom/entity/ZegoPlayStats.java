// Stand-in for Zego LiveRoom SDK (com.zego.zegoliveroom.entity.ZegoPlayStats).
package com.zego.zegoliveroom.entity;

public class ZegoPlayStats {
    public String streamID;
    public int videoBreakCount;
    public int audioBreakCount;
    public long playDuration;
}
