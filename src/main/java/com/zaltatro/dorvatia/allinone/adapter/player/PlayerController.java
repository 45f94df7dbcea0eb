/*
 * Declares a fuller player control than PlayerBase. Beyond the source, surface, listener and
 * playback calls, it adds decode mode, speed, start offsets and ranges, a fallback URL, a separate
 * audio URL, quality switching, cache clearing and reset. Its queries cover bitrate, fps, buffer
 * percent, network state, and live, prepared, initialized and completed state, plus the current
 * PlayUrlEntity and stream info.
 */
package com.zaltatro.dorvatia.allinone.adapter.player;

import android.view.Surface;

import com.zaltatro.dorvatia.allinone.base.fastream.entity.BindingSurfaceInfo;
import com.zaltatro.dorvatia.allinone.common.player.BindingSurface;
import com.zaltatro.dorvatia.allinone.common.player.PlayUrlEntity;
import com.zaltatro.dorvatia.allinone.common.player.PlayerParam;

public interface PlayerController {
    void setPlayerParam(PlayerParam param);

    void setDecodeMode(int mode);

    void setOnVideoSizeListener(PlayerEvents.OnVideoSizeListener listener);
    void setOnBufferListener(PlayerEvents.OnBufferListener listener);
    void setOnProgressListener(PlayerEvents.OnProgressListener listener);
    void setOnPreparedListener(PlayerEvents.OnPreparedListener listener);
    void setOnInfoListener(PlayerEvents.OnInfoListener listener);
    void setOnSeekListener(PlayerEvents.OnSeekListener listener);
    /**
     * Only this interface accepts an OnStopListener; PlayerBase has no setter for a stop listener.
     */
    void setOnStopListener(PlayerEvents.OnStopListener listener);

    void setDataSource(String url);

    void setSpeed(float speed);

    /**
     * setSourceAt and setRange take long positions, while seekTo and setStartPosition take int
     * milliseconds. The int calls therefore top out at Integer.MAX_VALUE milliseconds, about 24.8
     * days.
     */
    void setSourceAt(String url, long position, boolean loop);

    void setRange(String url, long start, long end);

    void setLooping(boolean looping);

    boolean isPlaying();

    boolean applySurface(Surface videoEvents, int width, int height);

    void pause();

    void setFallbackUrl(String url);

    void updateSurface(Surface videoEvents, int width, int height);

    void setMuted(boolean muted);

    void seekTo(int msec);

    long getStartTime();

    void switchQuality();

    void clearCache();

    void start();

    void setAudioUrl(String url);

    void setStartPosition(int msec);

    void release();

    int getCurrentPosition();

    int getDuration();

    int getBufferPercent();

    int getBitrate();

    int getFps();

    boolean isBuffering();

    boolean isCompleted();

    boolean isLive();

    void reset();

    void prepare();

    boolean isInitialized();

    BindingSurface getSurface();

    long getPlayedTime();

    int getNetworkState();

    boolean isPrepared();

    PlayUrlEntity getPlayUrl();
    BindingSurfaceInfo getStreamInfo();
    long getCacheTime();
}
