// Stand-in for Zego LiveRoom SDK (com.zego.zegoliveroom.entity.ZegoExtPrepSet): format of the audio handed to the prep callback.
package com.zego.zegoliveroom.entity;

public class ZegoExtPrepSet {
    public boolean encode;
    public int sampleRate;
    public int channel;
    public int samples;
}
