// Stand-in for Zego LiveRoom SDK (com.zego.zegoavkit2.mixstream.ZegoMixStreamInfo).
package com.zego.zegoavkit2.mixstream;

public class ZegoMixStreamInfo {
    public String streamID;
    public int top;
    public int left;
    public int bottom;
    public int right;
    public long soundLevelID;
    public int contentControl;
    public int volume;
}
