// Stand-in for Zego LiveRoom SDK (com.zego.zegoliveroom.entity.ZegoPublishStreamParams).
package com.zego.zegoliveroom.entity;

public class ZegoPublishStreamParams {
    public String streamID;
    public String streamTitle;
    public int publishFlag;
    public String extraInfo;
    public int channelIndex;
    public String roomID;
    public int forceSynchronousNetworkTime;
}
