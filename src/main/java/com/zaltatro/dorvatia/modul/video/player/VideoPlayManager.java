/*
 * Drives playback of a single video URL through a shared, lazily created manager bound to one
 * GiftController at a time. play switches the bound controller, releasing the previous one first,
 * then either resumes the same URL when it is playing or paused, or stops and opens a new source
 * with decode, proxy and cache settings. detachPlayer and destroy tear the binding down and clear
 * the listeners. The proxy flags are read from configuration once and then cached for the
 * instance's life.
 */
package com.zaltatro.dorvatia.modul.video.player;

import android.content.Context;
import android.text.TextUtils;

import com.zaltatro.common.player.fxplayer.hardware.HwDecodeSupport;
import com.zaltatro.dorvatia.allinone.common.base.AppFacade;
import com.zaltatro.dorvatia.allinone.common.base.AppLog;
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant;
import com.zaltatro.dorvatia.allinone.common.player.MvPlayManager;
import com.zaltatro.dorvatia.allinone.common.player.PlayerParam;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.helper.DecodeMode;
import com.zaltatro.dorvatia.allinone.watch.playermanager.GiftController;

/**
 * Description  视频播放的player管理。
 *
 */

public class VideoPlayManager extends MvPlayManager{
    /**
     * Compared by reference in play, isBoundTo and detachPlayer, so an equal but different object
     * counts as a new controller.
     */
    private GiftController player;
    // 播放链接
    private String playUrl = "";
    // 是否走联通proxy
    private Boolean useUnicomProxy = null;
    // 是否走便携式proxy缓存
    private Boolean useProxy = null;

    public VideoPlayManager(Context context) {
        super(context);
    }

    /**
     * The holder class is initialized on first access, so the instance is built once, lazily, with
     * the application context.
     */
    public static VideoPlayManager getInstance() {
        return InstanceHolder.instance;
    }

    private static class InstanceHolder {
        private static VideoPlayManager instance = new VideoPlayManager(AppFacade.getApplication());
    }

    /**
     * Returns true only when the same URL was resumed; false means a new source was opened, or
     * nothing was opened because no controller is bound.
     */
    public boolean play(String playUrl, GiftController player) {
        if (this.player == null || this.player != player) {
            // The previous controller is released and unbound before the new one is adopted.
            releaseAll();
            if (player != null) {
                this.player = player;
            }
        }
        return playInternal(playUrl);
    }

    private boolean playInternal(String playUrl) {
        boolean replay = false;
        String playLink = playUrl;
        if (playLink == null) {
            playLink = "";
        }
        // Example: calling play twice with the same URL and controller while it plays resumes and
        // calls bindPlayer instead of reloading; a null URL is compared as "".
        if (playLink.equals(getPlayUrl()) && (isPausing() || isPlaying())) {
            replay = true;
        }
        if (replay) {
            if (player != null) {
                startPlay();
                bindPlayer();
            }
        } else {
            stopPlay();
            this.playUrl = playLink;
            if (player != null) {
                PlayerParam param = new PlayerParam();
                param.path = this.playUrl;
                param.playType = 1;
                param.useHardwareDecode = HwDecodeSupport.canUseHwH264Decoder() && DecodeMode.shouldUseDecodeMode();
                param.useProxy = isUseProxy();
                // Uses the file name derived from the URL stored just above, so this must come
                // after playUrl is assigned.
                param.proxyHash = getFileName();
                param.useUnicomProxy = isUseUnicomProxy();
                playDataSource(param);
            }
        }
        return replay;
    }

    public void bindPlayer() {
        // Skips binding when the controller already holds a manager, so repeated resumes do not
        // rebind.
        if (player != null && player.getBoundPlayManager() == null) {
            player.bindPlayManager(this);
            AppLog.debug("bind-player", "result : " + player.getBindResult());
        }
    }

    private void unbindPlayer() {
        // Order matters: playback is paused or stopped, then the controller released, then
        // listeners dropped so no callback reaches a released view.
        pauseOrStop();
        releaseAll();
        clearListeners();
    }

    private void releaseAll() {
        if (null != player) {
            player.release();
            player.bindPlayManager(null);
        }
    }

    public void detachPlayer(GiftController player) {
        if (player != null && player == this.player) {
            unbindPlayer();
        }
    }

    public void pauseOrStop() {
        // A paused video stays paused; only a video that is neither playing nor paused is stopped.
        if (isPlaying()) {
            pausePlay();
        } else if (!isPausing()) {
            stopPlay();
        }
    }

    /** Pauses the playing video; anything not playing is left as it is. */
    public void pause() {
        if (isPlaying()) {
            pausePlay();
        }
    }

    /** Pauses only when player is the bound view, so a page that lost the player leaves it alone. */
    public void pauseWithView(GiftController player) {
        if (isBoundTo(player)) {
            pause();
        }
    }

    public boolean isBoundTo(GiftController player) {
        return this.player != null && this.player == player;
    }

    @Override
    public String getPlayUrl() {
        return playUrl;
    }


    private String getFileName() {
        if (TextUtils.isEmpty(playUrl)) {
            return "";
        }
        try {
            int lastSlash = playUrl.lastIndexOf("/");
            String filename = playUrl.substring(lastSlash + 1);
            String hash = filename.substring(0, filename.lastIndexOf("."));
            return hash;
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 清除play url
     */
    public void clearPlayUrl() {
        playUrl = "";
    }

    /**
     * 是否使用便携式缓存
     */
    public boolean isUseProxy() {
        // Read once and cached, so later config changes do not affect this instance.
        if (useProxy == null) {
            useProxy = FAConstant.isDynamicsVideoPlayLocalCacheEnabled();
        }
        return useProxy.booleanValue();
    }

    /**
     * 是否使用联通proxy缓存
     */
    private boolean isUseUnicomProxy() {
        if (useUnicomProxy == null) {
            useUnicomProxy = FAConstant.isListPlayUnicomProxyEnabled();
        }
        return useUnicomProxy.booleanValue();
    }

    private void clearListeners() {
        setOnFirstFrameRenderListener(null);
        setOnFrameRenderFinishListener(null);
        setOnPreparedListener(null);
        setOnCompletionListener(null);
        setOnErrorListener(null);
        setOnInfoListener(null);
        setOnSeekCompletionListener(null);
    }

    public void destroy() {
        releaseAll();
        // Clearing the reference means the next play treats any controller as new.
        player = null;
        clearListeners();
        stopPlay();
    }
}
