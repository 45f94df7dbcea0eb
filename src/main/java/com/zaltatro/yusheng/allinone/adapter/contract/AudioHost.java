/*
 * Audio control the host provides: stop, release, play state, stream volume, and
 * processAudioFrame, which takes raw frame bytes with size and channel count and returns bytes.
 */
package com.zaltatro.yusheng.allinone.adapter.contract;

/** 音频宿主接口 */
public interface AudioHost {
    /** 回调接口 */
    interface VolumeCallback {
        void onVolumeChanged(boolean isMain, int volume);
    }
    /** 停止音频播放 */
    void stopAudio();
    /** 设置 StreamVolume */
    void setStreamVolume(int streamType, long param);
    /** 获取音频状态 */
    int getAudioState();
    /** 释放音频资源 */
    void releaseAudio();
    /** 是否播放 */
    boolean isPlaying();
    /** 处理音频帧 */
    byte[] processAudioFrame(byte[] data, int frameSize, int channels);
}
