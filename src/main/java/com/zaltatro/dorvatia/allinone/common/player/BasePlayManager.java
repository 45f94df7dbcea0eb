/*
 * Defines the player API that LivePlayManager and MvPlayManager share, as no-op defaults: every
 * method here does nothing or returns 0, false or null. The subclasses override these methods to
 * forward to their own player. The only state is the type tag, which LivePlayManager and
 * MvPlayManager set from their constructors so callers can tell the two kinds apart through
 * getPlayManagerType.
 */
package com.zaltatro.dorvatia.allinone.common.player;

import android.view.Surface;

import com.zaltatro.dorvatia.allinone.adapter.player.PlayerEvents;

/**
 * 播放管理基类，分为普通播放和直播播放
 */
public class BasePlayManager {

    public static final int LIVE_PLAY_MANAGER = 0;

    public static final int MV_PLAY_MANAGER = 1;

    /**
     * Defaults to LIVE_PLAY_MANAGER, so a subclass that never calls setPlayManagerType reports
     * itself as live.
     */
    private int mPlayerType = LIVE_PLAY_MANAGER;

    /**
     * Accepts any int; the subclasses pass only the two constants above.
     */
    protected void setPlayManagerType(int playerType) {
        this.mPlayerType = playerType;
    }

    public int getPlayManagerType() {
        return mPlayerType;
    }

    public void enableLyricSync(boolean enable) {

    }

    public int getPrePlayStatus() {
        return 0;
    }

    public boolean isPlaying() {
        return false;
    }

    public void stopPlay() {

    }

    public void startPlay() {

    }

    public void playDataSource(String path) {
    }

    public void release() {

    }

    public int getVideoWidth() {
        return 0;
    }

    public int getVideoHeight() {
        return 0;
    }

    public int getVideoRotation() {
        return 0;
    }

    public void seekTo(int pos) {

    }

    public void setOnCompletionListener(PlayerEvents.OnVideoSizeListener paramOnCompletionListener) {

    }

    public void setOnErrorListener(PlayerEvents.OnBufferListener listener) {

    }

    public void setOnFirstFrameRenderListener(PlayerEvents.OnProgressListener listener) {

    }

    public void setOnFrameRenderFinishListener(PlayerEvents.OnPreparedListener listener) {

    }

    public void setOnPreparedListener(PlayerEvents.OnSeekListener listener) {

    }

    public void setOnInfoListener(PlayerEvents.OnInfoListener listener) {

    }

    public void setScreenShotFlag(boolean isStart) {

    }

    public void releaseNewRender() {

    }

    public boolean initNewRender(Surface paramSurface, int paramInt1, int paramInt2) {
        return false;
    }

    public void surfaceChange(Surface paramSurface, int width, int height) {

    }

    public boolean isStop() {
        return false;
    }

    /**
     * 获取到底层播放surface
     */
    public BindingSurface getBindingSurface() {
        // Callers must handle null, which is the value for any manager that does not override
        // this.
        return null;
    }

    public long getPlayPositionMs() {
        return 0;
    }

    public long getPlayDurationMs() {
        return 0;
    }

    public void setHeadsetMode(int headsetMode) {

    }

    public void startChorusRecord(String mMixStrPath) {

    }

    public long getChorusRecordDuration() {
        return 0;
    }

    public int getChorusRecordVolume() {
        return 0;
    }

    public void stopChorusRecord() {

    }
}
