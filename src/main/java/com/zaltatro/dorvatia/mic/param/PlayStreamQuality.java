package com.zaltatro.dorvatia.mic.param;

/**
 * Quality of one played stream, as one SDK report: video and audio frame rates at each stage
 * (network, jitter buffer, decode, render), bit rates, stall rates, round trip, packet loss,
 * quality grade, delay, decoder kind and picture size.
 */
public class PlayStreamQuality {
    public double vnetFps;
    public double vdjFps;
    public double vdecFps;
    public double vrndFps;
    public double vkbps;
    public double anetFps;
    public double adjFps;
    public double adecFps;
    public double arndFps;
    public double akbps;
    public double audioBreakRate;
    public double videoBreakRate;
    public int rtt;
    public int pktLostRate;
    public int quality;
    public int delay;
    public boolean isHardwareVdec;
    public int width;
    public int height;
}
