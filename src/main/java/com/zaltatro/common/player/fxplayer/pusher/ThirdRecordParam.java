package com.zaltatro.common.player.fxplayer.pusher;

/**
 * How the mixer records for a third-party pusher. The native side reads the fields by name.
 */
public class ThirdRecordParam {

    public int sample_rate;
    public int channels;
    /** The ear-back selection. */
    public int earBackEnable;
    public boolean enable_native_music_player;
    public boolean enableRecordAudioCallback;
    public boolean enableMixAudioCallback;
    public boolean enableAudioRecorder;
    public boolean useOpenslRecorder;
    /** Recording for a chorus. */
    public boolean isChoru;
}
