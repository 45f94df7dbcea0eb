package com.zaltatro.dorvatia.mic.kgmixer;

/** The mixed stream's audio encoding. */
public class AudioConfig {
    public int bitrate;
    public int sampleRate;
    public int channels;
    public int audioCodec;
}
