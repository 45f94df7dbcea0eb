/*
 * Keeps one MediaPlayer in mediaPlayer and replaces it on every prepare, so each of its callbacks
 * first checks that it still comes from the current player and drops late events of a replaced
 * one. The prepared flag gates play and pause, and release clears both. A main-looper handler
 * polls progress and reports it to the listener while the clip plays.
 */
package com.zaltatro.dorvatia.allinone.user.player;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;

/**
 * Plays one voice clip, a local file or a url, through MediaPlayer. Preparing runs in the
 * background and ends in onPrepared; play and pause act once the clip is prepared; release frees
 * the player for good.
 */
public class VoicePlayer {

    /**
     * Progress poll period; a 3 second clip reports about 15 times.
     */
    private static final long PROGRESS_INTERVAL_MS = 200;

    private final VoicePlayerListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private MediaPlayer mediaPlayer;
    /**
     * Set only by onPrepared of the current player and cleared by release, so a play before
     * onPrepared does nothing.
     */
    private boolean prepared;

    private final Runnable progressTask = new Runnable() {
        @Override
        public void run() {
            // The task reposts itself only while the clip plays, so a pause, completion or release
            // ends the loop without extra state.
            if (mediaPlayer != null && prepared && mediaPlayer.isPlaying()) {
                listener.onProgress(mediaPlayer.getCurrentPosition(), mediaPlayer.getDuration());
                handler.postDelayed(this, PROGRESS_INTERVAL_MS);
            }
        }
    };

    public VoicePlayer(VoicePlayerListener listener) {
        this.listener = listener;
    }

    /** Prepares the file at path. */
    public void prepareLocal(String path, boolean looping) {
        prepare(path, looping);
    }

    /** Prepares the clip at url, streamed. */
    public void prepareRemote(String url, boolean looping) {
        prepare(url, looping);
    }

    private void prepare(String source, boolean looping) {
        // Freeing the old player and nulling the field first makes its pending callbacks fail the
        // identity checks below.
        release();
        final MediaPlayer player = new MediaPlayer();
        mediaPlayer = player;
        player.setAudioStreamType(AudioManager.STREAM_MUSIC);
        player.setLooping(looping);
        player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // A replaced player may still deliver onPrepared; without this check it would mark
                // the new clip prepared.
                if (mp != mediaPlayer) {
                    return;
                }
                prepared = true;
                listener.onPrepared();
            }
        });
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                if (mp != mediaPlayer) {
                    return;
                }
                handler.removeCallbacks(progressTask);
                listener.onPlaybackStopped(mp.getDuration());
            }
        });
        player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                if (mp == mediaPlayer) {
                    handler.removeCallbacks(progressTask);
                    listener.onError(what, extra);
                }
                // Returning true marks the error handled, so MediaPlayer does not follow it with
                // onCompletion.
                return true;
            }
        });
        try {
            player.setDataSource(source);
            player.prepareAsync();
        } catch (IOException | RuntimeException e) {
            // Told after the caller's own set-up, as the player's errors are.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (player == mediaPlayer) {
                        listener.onError(MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_IO);
                    }
                }
            });
        }
    }

    /** True once the clip is prepared (playing or paused), until release. */
    public boolean isPrepared() {
        return mediaPlayer != null && prepared;
    }

    public void play() {
        if (!isPrepared()) {
            return;
        }
        mediaPlayer.start();
        // Removing before posting keeps repeated play calls from running two polling loops at
        // once.
        handler.removeCallbacks(progressTask);
        handler.post(progressTask);
    }

    public void pause() {
        if (!isPrepared()) {
            return;
        }
        handler.removeCallbacks(progressTask);
        if (mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }
    }

    public void release() {
        handler.removeCallbacks(progressTask);
        prepared = false;
        if (mediaPlayer != null) {
            // The field is nulled before the player is freed, so any callback raised during
            // release fails the identity checks.
            MediaPlayer player = mediaPlayer;
            mediaPlayer = null;
            player.release();
        }
    }
}
