package com.zaltatro.dorvatia.mic;

/**
 * Quality of the stream this client pushes, as one SDK report: picture size, frame rates captured,
 * encoded and sent, round trip, packet loss, overall quality grade and bytes sent so far.
 */
public class StreamQualityData {
    public int width;
    public int height;
    public int capVideo;
    public int encVideo;
    public int senVideo;
    public int capAudio;
    public int encAudio;
    public int senAudio;
    public int rtt;
    public int pktLostRate;
    public int quality;
    public double totalBytes;
    public double audioBytes;
    public double videoBytes;
}
