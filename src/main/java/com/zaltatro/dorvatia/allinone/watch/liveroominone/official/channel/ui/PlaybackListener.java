package com.zaltatro.dorvatia.allinone.watch.liveroominone.official.channel.ui;

import com.zaltatro.dorvatia.allinone.common.player.MvPlayManager;

/**
 * The controls of a program's playback in the channel room (play/pause button, progress bar):
 * they hear how the playback goes and drive it through the callback the player side sets.
 */
public interface PlaybackListener {

    /** What the controls can ask of the playback. */
    interface PlaybackCallback {
        void togglePlayback();

        void seekToFraction(float fraction);
    }

    void setPlaybackCallback(PlaybackCallback callback);

    void onPlayStarted(MvPlayManager player);

    void onPlayPaused();

    void onPlayResumed();

    void onPlayCompleted();

    void onPlayError();

    void onDurationUpdated();

    void onProgressChanged(int positionMs, long durationMs);

    void onSeekCompleted(int positionMs);
}
