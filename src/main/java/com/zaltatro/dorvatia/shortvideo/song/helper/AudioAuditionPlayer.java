/*
 * Keeps one MediaPlayer for the whole process behind a lazily made singleton. It tracks which file
 * last finished preparing, so that play can tell a resume from a switch. play prepares a new file
 * asynchronously and starts it once it is ready. stop resets the player for reuse and release
 * frees it; both forget the current audio.
 */
package com.zaltatro.dorvatia.shortvideo.song.helper;

import android.media.MediaPlayer;
import android.text.TextUtils;

import com.zaltatro.dorvatia.shortvideo.song.entity.AudioEntity;

/**
 * Plays the downloaded file of one audio for audition. A paused audio resumes where it stopped
 * when it is played again; another audio replaces it.
 */
public class AudioAuditionPlayer {
    private static volatile AudioAuditionPlayer sInstance;

    private MediaPlayer player;
    private AudioEntity currentAudio;
    private String preparedPath;

    private AudioAuditionPlayer() {
    }

    /**
     * Double-checked creation; the volatile field makes the fully built instance visible to other
     * threads.
     */
    public static AudioAuditionPlayer getInstance() {
        if (sInstance == null) {
            synchronized (AudioAuditionPlayer.class) {
                if (sInstance == null) {
                    sInstance = new AudioAuditionPlayer();
                }
            }
        }
        return sInstance;
    }

    /** The audio last given to play, until stop or release. */
    public AudioEntity getCurrentAudio() {
        return currentAudio;
    }

    public boolean isPlaying() {
        return player != null && player.isPlaying();
    }

    /** Plays the file at entity.path; looping repeats it until it is paused or stopped. */
    public void play(AudioEntity entity, boolean looping) {
        if (entity == null || TextUtils.isEmpty(entity.path)) {
            return;
        }
        currentAudio = entity;
        // Only a file that has finished preparing counts as the same. A second play of a path that
        // is still preparing takes the path below and starts its preparation over.
        if (player != null && entity.path.equals(preparedPath)) {
            player.setLooping(looping);
            if (!player.isPlaying()) {
                player.start();
            }
            return;
        }
        if (player == null) {
            player = new MediaPlayer();
        } else {
            player.reset();
        }
        // Cleared before preparing so that no later call treats the new file as ready until
        // onPrepared sets it.
        preparedPath = null;
        final String path = entity.path;
        try {
            player.setDataSource(path);
            player.setLooping(looping);
            player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    preparedPath = path;
                    mp.start();
                }
            });
            player.prepareAsync();
        } catch (Exception e) {
            // On an error the player is reset, so the next play starts from a clean state.
            player.reset();
        }
    }

    public void pause() {
        if (isPlaying()) {
            player.pause();
        }
    }

    public void stop() {
        if (player != null) {
            player.reset();
        }
        preparedPath = null;
        currentAudio = null;
    }

    public void release() {
        if (player != null) {
            player.release();
            player = null;
        }
        preparedPath = null;
        currentAudio = null;
    }
}
