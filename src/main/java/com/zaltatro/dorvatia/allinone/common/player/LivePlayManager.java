/*
 * Drives live playback through a PlayerBase that CoreProvider builds from the given Context, and
 * tags itself LIVE_PLAY_MANAGER. Each override null-checks that player and forwards to one of its
 * calls, falling back to 0, false or null when the player is missing. Besides forwarding, it keeps
 * a coarse play status for getPrePlayStatus and a flag for whether the last initNewRender attached
 * a surface. Both change only when the player exists, so without a player the status stays 0.
 */
package com.zaltatro.dorvatia.allinone.common.player;

import android.content.Context;
import android.view.Surface;

import com.zaltatro.dorvatia.allinone.adapter.CoreProvider;
import com.zaltatro.dorvatia.allinone.adapter.player.PlayerBase;
import com.zaltatro.dorvatia.allinone.adapter.player.PlayerEvents;

/**
 * 直播播放管理
 */
public class LivePlayManager extends BasePlayManager {

    /**
     * Created once in the constructor and never reassigned; release() leaves the reference in
     * place.
     */
    private PlayerBase playManager;

    /**
     * True only after a successful initNewRender; releaseNewRender and a failed initNewRender set
     * it back to false.
     */
    private boolean renderReady;

    /**
     * Volatile so a status written on one thread is seen by getPrePlayStatus on another. The
     * values used here are 0 initially, 1 after playWithParam, 3 after startPlay and 6 after
     * stopPlay.
     */
    private volatile int playStatus = 0;

    public LivePlayManager(Context paramContext) {
        this.playManager = CoreProvider.getProvider().createViewHelper(paramContext);
        super.setPlayManagerType(LIVE_PLAY_MANAGER);
    }

    @Override
    public boolean isPlaying() {
        return this.playManager != null && this.playManager.isPlaying();
    }

    @Override
    public int getPrePlayStatus() {
        return this.playStatus;
    }

    @Override
    public void stopPlay() {
        if (this.playManager != null) {
            this.playManager.pause();
            this.playStatus = 6;
        }
    }

    @Override
    public void startPlay() {
        if (this.playManager != null) {
            this.playManager.start();
            this.playStatus = 3;
        }
    }

    /**
     * Not an override: the int goes to the player's setBufferSize.
     */
    public void setPlayVolume(int paramInt1) {
        if (this.playManager != null) {
            this.playManager.setBufferSize(paramInt1);
        }

    }

    @Override
    public void playDataSource(String path) {
        if (this.playManager != null) {
            this.playManager.setDataSource(path);
        }
    }

    @Override
    public void release() {
        if (this.playManager != null) {
            this.playManager.release();
        }
    }

    /**
     * The flag is passed to the player's setLooping.
     */
    @Override
    public void enableLyricSync(boolean enable) {
        if (this.playManager != null) {
            this.playManager.setLooping(enable);
        }
    }

    /**
     * Forwards the player's getCurrentPosition here and its getDuration in getVideoHeight below;
     * both return 0 without a player.
     */
    @Override
    public int getVideoWidth() {
        return this.playManager != null ? this.playManager.getCurrentPosition() : 0;
    }

    @Override
    public int getVideoHeight() {
        return this.playManager != null ? this.playManager.getDuration() : 0;
    }

    /**
     * Each listener setter hands its argument to the player setter for the same listener type as
     * its parameter, e.g. setOnErrorListener registers an OnBufferListener through
     * setOnBufferListener.
     */
    @Override
    public void setOnCompletionListener(PlayerEvents.OnVideoSizeListener paramOnCompletionListener) {
        if (this.playManager != null) {
            this.playManager.setOnVideoSizeListener(paramOnCompletionListener);
        }

    }

    @Override
    public void setOnErrorListener(PlayerEvents.OnBufferListener listener) {
        if (this.playManager != null) {
            this.playManager.setOnBufferListener(listener);
        }

    }

    @Override
    public void setOnPreparedListener(PlayerEvents.OnSeekListener listener) {
        if (this.playManager != null) {
            this.playManager.setOnSeekListener(listener);
        }
    }

    @Override
    public void setOnFirstFrameRenderListener(PlayerEvents.OnProgressListener listener) {
        if (this.playManager != null) {
            this.playManager.setOnProgressListener(listener);
        }
    }

    @Override
    public void setOnFrameRenderFinishListener(PlayerEvents.OnPreparedListener listener) {
        if (this.playManager != null) {
            this.playManager.setOnPreparedListener(listener);
        }
    }

    @Override
    public void setOnInfoListener(PlayerEvents.OnInfoListener listener) {
        if (this.playManager != null) {
            this.playManager.setOnInfoListener(listener);
        }
    }

    /**
     * Hands the whole PlayerParam to the player and sets status 1, which a later startPlay moves
     * to 3.
     */
    public void playWithParam(PlayerParam param) {
        if (this.playManager != null) {
            this.playManager.setPlayerParam(param);
            this.playStatus = 1;
        }
    }

    /**
     * Calls the player's prepare and clears renderReady, so the flag no longer reports an attached
     * surface.
     */
    @Override
    public void releaseNewRender() {
        if (this.playManager != null) {
            this.playManager.prepare();
            this.renderReady = false;
        }
    }

    /**
     * The result equals the new renderReady. It is false both with no player and when applySurface
     * fails; a null player short-circuits before applySurface is called.
     */
    @Override
    public boolean initNewRender(Surface surface, int width, int height) {
        if ((this.playManager != null) && (this.playManager.applySurface(surface, width, height))) {
            this.renderReady = true;
        } else {
            this.renderReady = false;
        }
        return this.renderReady;
    }

    @Override
    public void surfaceChange(Surface surface, int width, int height) {
        if (this.playManager != null) {
            this.playManager.updateSurface(surface, width, height);
        }
    }

    @Override
    public boolean isStop() {
        if (this.playManager != null) {
            return this.playManager.isBuffering();
        }
        return false;
    }

    @Override
    public BindingSurface getBindingSurface() {
        if (this.playManager != null) {
            return this.playManager.getSurface();
        }
        return null;
    }

    /**
     * 获取播放位置ms
     */
    @Override
    public long getPlayPositionMs() {
        if (this.playManager != null) {
            return this.playManager.getCacheTime();
        }
        return 0;
    }

    /**
     * Duration comes from getPlayedTime here and position from getCacheTime above; both are 0
     * without a player.
     */
    @Override
    public long getPlayDurationMs() {
        if (this.playManager != null) {
            return this.playManager.getPlayedTime();
        }
        return 0;
    }

    @Override
    public void seekTo(int pos) {
        if (this.playManager != null) {
            this.playManager.seekTo(pos);
        }
    }

    /**
     * The flag reaches the player as setMuted(isStart).
     */
    @Override
    public void setScreenShotFlag(boolean isStart) {
        if (this.playManager != null) {
            // 截屏
            this.playManager.setMuted(isStart);
        }

    }
}
