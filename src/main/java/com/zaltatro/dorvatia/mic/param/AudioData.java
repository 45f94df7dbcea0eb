package com.zaltatro.dorvatia.mic.param;

/**
 * A block of 16-bit PCM audio handed to the mic SDK, with its sample rate and channel count. pos
 * is how far a consumer has read into data.
 */
public class AudioData {
    public byte[] data;
    public int samplerate;
    public int channels;
    public int pos;
}
