package com.zaltatro.dorvatia.mic;

/**
 * The accompaniment player of a mic SDK: plays a song file (with an optional extra track), whose
 * sound is published into the stream. States and errors reach the callback set with setCallback.
 */
public abstract class FAMediaPlayer {

    /** Player states and errors. */
    public interface MediaPlayerCallback {
        void onMediaPlayerState(int state);

        void onError(int errorCode);
    }

    /** The PCM data the player plays. */
    public interface PlayAudioDataCallback {
        void onPlayAudioData(byte[] data, int dataLength, int channel);
    }

    protected MediaPlayerCallback mCallback;
    protected PlayAudioDataCallback mDataCallback;

    public void setCallback(MediaPlayerCallback callback) {
        mCallback = callback;
    }

    public void setDataCallback(PlayAudioDataCallback callback) {
        mDataCallback = callback;
    }

    public abstract void startPlay(String path, String hash, long position, long accRandomVal, long vocalRandomVal);

    public abstract void stopPlay();

    public abstract void setPlayVolume(float volume);

    public abstract void setMediaPublishVolume(float volume);

    public abstract void seekTo(long millis);

    public abstract void setMute(boolean mute);

    public abstract long getPlayDurationMs();

    public abstract long getPlayPositionMs();

    public abstract long getAudioTrackCount();

    public abstract boolean isExtendAudioTrackEnabled();

    public abstract void enableExtendAudioTrack(boolean enable, boolean publish);

    public abstract void setTonality(int step);

    public abstract String getSongHash();

    public abstract boolean isPlaying();
}
