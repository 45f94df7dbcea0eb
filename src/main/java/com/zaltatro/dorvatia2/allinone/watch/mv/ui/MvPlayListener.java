package com.zaltatro.dorvatia2.allinone.watch.mv.ui;

import com.zaltatro.dorvatia.allinone.common.player.MvPlayManager;

/**
 * What the MV player delegate tells the page's play controls (the header's progress bar and
 * play button) about playback.
 */
public interface MvPlayListener {

    /**
     * The player side of the controls: what the play button and the progress bar ask of it.
     */
    interface GiftListener {
        /** Pauses a playing MV, resumes a paused one, replays a stopped one. */
        void togglePlayState();

        /** Seeks to ratio (0..1) of the duration. */
        void onSeek(float ratio);

        long getDuration();

        long getPlayPosition();
    }

    /** The controls act on this player from now on. */
    void bindPlayControl(GiftListener playControl);

    /** The first frame is shown: the controls follow this player's progress. */
    void attachPlayer(MvPlayManager player);

    /** Playback ran to its end. */
    void notifyChecked();

    /** The next queued video began to play. */
    void onNextVideoStart();

    void onPlayPaused();

    void onPlayResumed();

    void onPlayError();

    /** Progress to show while the player is not playing (after a seek when paused). */
    void updateProgress(long positionMs, long durationMs);

    void onSeekComplete(int positionMs);
}
