/*
 * Process-wide singleton for a media player whose init, playback, volume, seek and player-type
 * methods all have empty bodies. isInited and isPlaying are only ever assigned false, so both
 * queries always report false, and setListener just stores the listener. release drops the
 * instance, and the next getManager call creates a fresh one.
 */
package com.zaltatro.android.zego;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 媒体播放器的空实现，播放相关操作均不执行任何动作。
 */
public class ZegoMediaPlayerManager {
    private volatile static ZegoMediaPlayerManager mInstance = null;
    private volatile boolean isInited = false;
    private volatile boolean isPlaying = false;

    private MediaPlayerListener listener;

    private String currentPath;


    @Retention(value = RetentionPolicy.SOURCE)
    public @interface ZegoMediaPlayerType {
    }

    /**
     * Values for the init and setPlayerType parameters: 0 for the player type and 1 for the aux
     * type.
     */
    public static final int PLAYER_TYPEP_LAYER = 0;
    public static final int PLAYER_TYPE_AUX = 1;

    private ZegoMediaPlayerManager() {

    }

    public static ZegoMediaPlayerManager getManager() {
        // Double-checked locking; the volatile field makes the constructed instance visible to
        // other threads before they skip the lock.
        if (mInstance == null) {
            synchronized (ZegoMediaPlayerManager.class) {
                if (mInstance == null) {
                    mInstance = new ZegoMediaPlayerManager();
                }
            }
        }
        return mInstance;
    }


    public synchronized void init(@ZegoMediaPlayerType int player) {

    }

    public boolean isInit() {
        return isInited;
    }

    public boolean isPlaying() {
        return isPlaying;
    }

    public void setVolume(int volume) {

    }


    public void startPlay(String currentPath, boolean needTrack) {


    }


    public void resumePlay() {

    }

    public void pausePlay() {


    }

    public void stopPlay() {


    }

    public void setPlayerType(@ZegoMediaPlayerType int playerType) {
    }


    /**
     * Only clears the reference; a caller still holding the old instance can keep using it.
     */
    public static void release() {
        mInstance = null;
    }


    public void setListener(MediaPlayerListener listener) {
        this.listener = listener;
    }


    public interface MediaPlayerListener {
        void onPlayStart(String path);

        void onPlayEnd(String path);

        void onPlayError(String path, int errorCode);
    }

    public void seekTo(long millSecond) {

    }
}
