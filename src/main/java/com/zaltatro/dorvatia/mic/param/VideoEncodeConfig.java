package com.zaltatro.dorvatia.mic.param;

/**
 * Encoder settings of the pushed video: size, frame rate, bit rate, the role they were chosen
 * for and whether the hardware encoder is used.
 */
public class VideoEncodeConfig {
    public int width;
    public int height;
    public int frameRate;
    public int bitRate;
    public int role;
    public boolean useHarewareEncode;

    public VideoEncodeConfig(int width, int height, int frameRate, int bitRate) {
        this.width = width;
        this.height = height;
        this.frameRate = frameRate;
        this.bitRate = bitRate;
    }
}
