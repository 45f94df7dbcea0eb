package com.zaltatro.dorvatia.allinone.watch.liveroominone.voicemic.bean;

/**
 * The quality of the mic's own published stream at one moment, as the engine reports it every
 * monitor cycle: frame rate, video and audio bitrate (kbps), round trip (ms), packet loss and the
 * engine's quality grade (0 best to 3 worst).
 */
public class VoiceMicInfo {
    public String streamId;
    public double fps;
    public double videoKbps;
    public double audioKbps;
    public int rtt;
    public int lostRate;
    public int quality;
    public int width;
    public int height;
}
