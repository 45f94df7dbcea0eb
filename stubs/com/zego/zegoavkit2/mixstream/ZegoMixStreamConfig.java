// Stand-in for Zego LiveRoom SDK (com.zego.zegoavkit2.mixstream.ZegoMixStreamConfig).
package com.zego.zegoavkit2.mixstream;

public class ZegoMixStreamConfig {
    public ZegoMixStreamOutput[] outputList;
    public int outputFps;
    public int outputBitrate;
    public int outputAudioConfig;
    public int outputAudioBitrate;
    public int outputWidth;
    public int outputHeight;
    public int channels;
    public ZegoMixStreamInfo[] inputStreamList;
    public byte[] userData;
    public int outputBackgroundColor;
    public String outputBackgroundImage;
    public boolean withSoundLevel;
    public int streamAlignmentType;
    public int minPlayStreamBufferLength;
}
