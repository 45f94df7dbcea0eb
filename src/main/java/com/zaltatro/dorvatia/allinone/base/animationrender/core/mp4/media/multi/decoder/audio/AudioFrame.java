/*
 * Holds one decoded audio chunk. The PCM buffer and codec index go to MediaFrame, and the frame
 * also carries the channel mask, sample rate, playback buffer size and valid byte count.
 */
package com.zaltatro.dorvatia.allinone.base.animationrender.core.mp4.media.multi.decoder.audio;

import com.zaltatro.dorvatia.allinone.base.animationrender.core.mp4.media.multi.decoder.MediaFrame;

import java.nio.ByteBuffer;

/**
 * 音频解码帧，包含 PCM 音频样本和格式信息。
 * 继承 {@link MediaFrame}（持有 MediaCodec 输出缓冲区索引）。
 */
public class AudioFrame extends MediaFrame {
    /** AudioTrack 声道配置（CHANNEL_OUT_*） */
    private int audioFormat;
    /** 音频采样率 */
    private int audioSampleRate;
    /** AudioTrack 缓冲区大小 */
    private int audioInputBufSize;
    /** PCM 样本有效数据字节数 */
    private int audioFrameBufferSize;

    /**
     * Despite its name, audioFormat holds a channel mask: HwAudioDecoder passes CHANNEL_OUT_MONO
     * or CHANNEL_OUT_STEREO, and the index it passes names a buffer it has already returned.
     */
    public AudioFrame(String path, ByteBuffer pcmBuffer, int bufferIndex, int audioFormat, int audioSampleRate, int audioInputBufSize, int audioFrameBufferSize) {
        super(path, pcmBuffer, bufferIndex);
        this.audioFormat = audioFormat;
        this.audioSampleRate = audioSampleRate;
        this.audioInputBufSize = audioInputBufSize;
        this.audioFrameBufferSize = audioFrameBufferSize;
    }

    /** 获取 AudioTrack 声道配置 */
    public int getAudioFormat() {
        return audioFormat;
    }

    /** 获取音频采样率 */
    public int getAudioSampleRate() {
        return audioSampleRate;
    }

    /** 获取 AudioTrack 缓冲区大小 */
    public int getAudioInputBufSize() {
        return audioInputBufSize;
    }

    /** 获取 PCM 样本有效数据字节数 */
    public int getAudioFrameBufferSize() {
        return audioFrameBufferSize;
    }
}
