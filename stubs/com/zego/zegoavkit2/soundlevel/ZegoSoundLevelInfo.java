// Stand-in for Zego LiveRoom SDK (com.zego.zegoavkit2.soundlevel.ZegoSoundLevelInfo).
package com.zego.zegoavkit2.soundlevel;

public class ZegoSoundLevelInfo {
    public String streamID;
    public float soundLevel;

    public ZegoSoundLevelInfo() {
    }

    public ZegoSoundLevelInfo(String streamID, float soundLevel) {
        this.streamID = streamID;
        this.soundLevel = soundLevel;
    }
}
