/*
 * Declares a basic media player. It takes a data source, buffer size, looping, mute and
 * PlayerParam, and accepts a Surface with its size. It exposes prepare, start, pause, seek and
 * release. PlayerEvents listeners report size, buffering, progress, preparation, info and seeks.
 * It also reports played and cache times and the BindingSurface in use.
 */
package com.zaltatro.dorvatia.allinone.adapter.player;

import android.view.Surface;

import com.zaltatro.dorvatia.allinone.common.player.BindingSurface;
import com.zaltatro.dorvatia.allinone.common.player.PlayerParam;

public interface PlayerBase {
    void setBufferSize(int size);

    void setOnVideoSizeListener(PlayerEvents.OnVideoSizeListener onVideoSizeListener);

    void setOnBufferListener(PlayerEvents.OnBufferListener onBufferListener);

    void setOnProgressListener(PlayerEvents.OnProgressListener onProgressListener);

    void setOnPreparedListener(PlayerEvents.OnPreparedListener onPreparedListener);

    void setOnInfoListener(PlayerEvents.OnInfoListener onInfoListener);

    void setOnSeekListener(PlayerEvents.OnSeekListener onSeekListener);

    void setPlayerParam(final PlayerParam playerParam);

    void setDataSource(String url);

    void setLooping(boolean looping);

    boolean isPlaying();

    boolean applySurface(Surface surface, int width, int height);

    void pause();

    void seekTo(int msec);

    /**
     * Takes the same Surface and size as applySurface but returns nothing, so only applySurface
     * gives the caller a boolean result.
     */
    void updateSurface(Surface surface, int width, int height);

    void setMuted(boolean muted);

    void start();

    void release();

    int getCurrentPosition();

    int getDuration();

    void prepare();

    boolean isBuffering();

    BindingSurface getSurface();

    long getCacheTime();

    long getPlayedTime();
}
