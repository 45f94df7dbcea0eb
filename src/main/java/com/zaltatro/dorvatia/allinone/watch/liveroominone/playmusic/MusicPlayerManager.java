package com.zaltatro.dorvatia.allinone.watch.liveroominone.playmusic;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.text.TextUtils;

/**
 * The one player of short audio outside the live room: star songs on the profile pages, radio,
 * voice messages in chats and the background music of the MV preview. It plays one url at a
 * time; playing another url stops the one before. The hash given with a url names the song the
 * player is busy with, so a late song-source reply can be checked against it.
 */
public class MusicPlayerManager {

    public static final int STATE_ERROR = -1;
    public static final int STATE_IDLE = 0;
    public static final int STATE_PREPARING = 1;
    public static final int STATE_PREPARED = 2;
    public static final int STATE_PLAYING = 3;
    public static final int STATE_PAUSED = 4;

    private static volatile MusicPlayerManager instance;

    private MediaPlayer mediaPlayer;
    private int playState = STATE_IDLE;
    private int playerType;
    private String currentHash;
    private String currentUrl;
    private boolean backgroundPlay;

    public static MusicPlayerManager getInstance() {
        if (instance == null) {
            synchronized (MusicPlayerManager.class) {
                if (instance == null) {
                    instance = new MusicPlayerManager();
                }
            }
        }
        return instance;
    }

    private MusicPlayerManager() {
    }

    /**
     * Plays url; hash names the song (may be empty for plain audio), playType is the kind of
     * player the caller asks for and fileSize the size the server reports for the file.
     */
    public synchronized void play(String url, String hash, int playType, long fileSize) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        stopPlayer();
        currentUrl = url;
        currentHash = hash;
        playerType = playType;
        final MediaPlayer player = obtainPlayer();
        try {
            player.setAudioStreamType(AudioManager.STREAM_MUSIC);
            player.setDataSource(url);
            playState = STATE_PREPARING;
            player.prepareAsync();
        } catch (Exception e) {
            playState = STATE_ERROR;
            player.reset();
        }
    }

    /** Plays the url a song-source request returned for the song hash. */
    public void playSongUrl(String url, String hash, int playType, long fileSize) {
        play(url, hash, playType, fileSize);
    }

    /**
     * The song named by hash could not be played (no url, paid song, network): when it is the
     * song the player is busy with, the player goes back to idle.
     */
    public synchronized void onPlayFailed(String hash, int playType) {
        if (currentHash != null && !TextUtils.equals(currentHash, hash)) {
            return;
        }
        stopPlayer();
        playState = STATE_ERROR;
        playerType = playType;
        currentHash = null;
        currentUrl = null;
    }

    public synchronized void pause() {
        if (mediaPlayer != null && playState == STATE_PLAYING) {
            try {
                mediaPlayer.pause();
                playState = STATE_PAUSED;
            } catch (IllegalStateException e) {
                playState = STATE_ERROR;
            }
        }
    }

    public synchronized void resume() {
        if (mediaPlayer != null && playState == STATE_PAUSED) {
            try {
                mediaPlayer.start();
                playState = STATE_PLAYING;
            } catch (IllegalStateException e) {
                playState = STATE_ERROR;
            }
        }
    }

    public synchronized void stop() {
        stopPlayer();
        currentHash = null;
        currentUrl = null;
    }

    /** Stops what is playing; the same as stop. */
    public void stopPlayback() {
        stop();
    }

    /** Stops and frees the player; the next play creates a new one. */
    public synchronized void release() {
        stop();
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    public synchronized boolean isPlaying() {
        return playState == STATE_PLAYING;
    }

    /** Whether the player is playing the given url or file path. */
    public synchronized boolean isPlaying(String path) {
        return playState == STATE_PLAYING && !TextUtils.isEmpty(path) && TextUtils.equals(path, currentUrl);
    }

    public synchronized boolean isPaused() {
        return playState == STATE_PAUSED;
    }

    public synchronized int getPlayState() {
        return playState;
    }

    public synchronized int getPlayerType() {
        return playerType;
    }

    public synchronized String getCurrentHash() {
        return currentHash;
    }

    /** Position of the current play in milliseconds; 0 when nothing is prepared. */
    public synchronized int getCurrentPosition() {
        if (mediaPlayer != null && (playState == STATE_PLAYING || playState == STATE_PAUSED || playState == STATE_PREPARED)) {
            return mediaPlayer.getCurrentPosition();
        }
        return 0;
    }

    /** Length of the current play in milliseconds; 0 when nothing is prepared. */
    public synchronized int getDuration() {
        if (mediaPlayer != null && (playState == STATE_PLAYING || playState == STATE_PAUSED || playState == STATE_PREPARED)) {
            return mediaPlayer.getDuration();
        }
        return 0;
    }

    /** Whether playback goes on when the page that started it is left. */
    public synchronized boolean isBackgroundPlay() {
        return backgroundPlay;
    }

    public boolean isBackgroundPlayEnabled() {
        return isBackgroundPlay();
    }

    public synchronized void setBackgroundPlay(boolean backgroundPlay) {
        this.backgroundPlay = backgroundPlay;
    }

    private MediaPlayer obtainPlayer() {
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    synchronized (MusicPlayerManager.this) {
                        if (mp != mediaPlayer || playState != STATE_PREPARING) {
                            return;
                        }
                        playState = STATE_PREPARED;
                        mp.start();
                        playState = STATE_PLAYING;
                    }
                }
            });
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    synchronized (MusicPlayerManager.this) {
                        if (mp == mediaPlayer) {
                            playState = STATE_IDLE;
                        }
                    }
                }
            });
            mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    synchronized (MusicPlayerManager.this) {
                        if (mp == mediaPlayer) {
                            playState = STATE_ERROR;
                            mp.reset();
                        }
                    }
                    return true;
                }
            });
        }
        return mediaPlayer;
    }

    private void stopPlayer() {
        if (mediaPlayer != null) {
            try {
                if (playState == STATE_PLAYING || playState == STATE_PAUSED || playState == STATE_PREPARED) {
                    mediaPlayer.stop();
                }
            } catch (IllegalStateException ignored) {
            }
            mediaPlayer.reset();
        }
        playState = STATE_IDLE;
    }
}
