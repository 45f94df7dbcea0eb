package com.zaltatro.dorvatia.mic.kgmixer;

/** The mixed stream's video encoding. */
public class VideoConfig {
    public int bitrate;
    public int fps;
    public int width;
    public int height;
    public int gop;
    public int videoCodec;
}
