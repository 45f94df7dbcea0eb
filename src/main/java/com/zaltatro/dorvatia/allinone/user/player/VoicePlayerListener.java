package com.zaltatro.dorvatia.allinone.user.player;

/**
 * What a VoicePlayer tells its owner, on the main thread.
 */
public interface VoicePlayerListener {

    /** While playing, about every 200 ms: the position and the whole length, in milliseconds. */
    void onProgress(int currentPosition, int totalDuration);

    /** The voice was played to its end. */
    void onPlaybackStopped(int durationMs);

    /** The source is ready: play() starts at once now. */
    void onPrepared();

    /** The source cannot be played (MediaPlayer's what and extra). */
    void onError(int what, int extra);
}
