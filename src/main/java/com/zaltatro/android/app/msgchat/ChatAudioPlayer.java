package com.zaltatro.android.app.msgchat;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.text.TextUtils;

import com.zaltatro.common.utils.KgLog;

/**
 * Plays the audio that a chat message links to, one at a time: a new url stops the one that plays.
 */
public class ChatAudioPlayer {

    private static final String TAG = "ChatAudioPlayer";

    private static MediaPlayer player;
    private static String currentKey;

    /**
     * Plays url, kept under key (empty: the url itself); looping plays it again until stop or the
     * next url. A url that can't be played is logged and dropped.
     */
    public static synchronized void playUrl(String key, String url, boolean looping) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        stop();
        final MediaPlayer mediaPlayer = new MediaPlayer();
        player = mediaPlayer;
        currentKey = TextUtils.isEmpty(key) ? url : key;
        try {
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setLooping(looping);
            mediaPlayer.setDataSource(url);
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mp.start();
                }
            });
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    release(mp);
                }
            });
            mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    KgLog.logWarn(TAG, "play failed what=" + what + " extra=" + extra);
                    release(mp);
                    return true;
                }
            });
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            KgLog.ignoreThrowable(e);
            release(mediaPlayer);
        }
    }

    /** The key of the audio that plays; null when none does. */
    public static synchronized String getCurrentKey() {
        return currentKey;
    }

    /** Stops and frees the audio that plays, if any. */
    public static synchronized void stop() {
        if (player != null) {
            release(player);
        }
    }

    private static synchronized void release(MediaPlayer mp) {
        try {
            mp.release();
        } catch (Exception e) {
            KgLog.ignoreThrowable(e);
        }
        if (player == mp) {
            player = null;
            currentKey = null;
        }
    }
}
