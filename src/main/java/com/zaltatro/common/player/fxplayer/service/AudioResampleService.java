package com.zaltatro.common.player.fxplayer.service;

/**
 * Each call forwards directly to the native resampler. Nothing in Java tracks whether initConfig
 * ran or whether release was already called.
 */
public class AudioResampleService {
    private long mNativeContext = 0L;

    private native void JNI_construct();
    private native void JNI_initConfig(int srcSampleRate, int srcChannels, int dstSampleRate, int dstChannels);
    private native boolean JNI_checkConfig(int inputSampleRate, int inputChannels);
    private native void JNI_writeAudioData(byte[] data);
    private native byte[] JNI_readAudioData(int readLen, boolean blockMode);
    private native void JNI_release();

    public AudioResampleService() {
        JNI_construct();
    }

    /**
     * Init Resample Config.
     * @param srcSampleRate input audio sample rate
     * @param srcChannels input audio channels
     * @param dstSampleRate output audio sample rate
     * @param dstChannels output audio channels
     */
    public void initConfig(int srcSampleRate, int srcChannels, int dstSampleRate, int dstChannels) {
        JNI_initConfig(srcSampleRate, srcChannels, dstSampleRate, dstChannels);
    }

    /**
     * Check Audio resample input audio data configuration
     * @param inputSampleRate input audio sample rate
     * @param inputChannels input audio channels
     */
    public boolean checkConfig(int inputSampleRate, int inputChannels) {
        // Result comes straight from native code for the given input rate and channel count.
        return JNI_checkConfig(inputSampleRate, inputChannels);
    }

    /**
     * Write PCM Data
     * @param data Wrote data
     */
    public void writeAudioData(byte[] data) {
        JNI_writeAudioData(data);
    }

    /**
     * Read audio data.
     * @param readLen Audio data length want to read.
     * @param mustRead passed to the native read
     */
    public byte[] readAudioData(int readLen, boolean mustRead) {
        // mustRead is forwarded as the native blockMode flag.
        return JNI_readAudioData(readLen, mustRead);
    }

    /**
     * Release Resample Service
     */
    public void release() {
        JNI_release();
    }
}
