/*
 * Adapts a PlayerController built by CoreProvider to both the BasePlayManager API and the
 * LiveStream interface, tagging itself MV_PLAY_MANAGER. Methods that touch the controller
 * null-check it and forward to a single controller call, returning 0, -1, false or null when it is
 * missing. Apart from the controller it holds no state, so unlike LivePlayManager it keeps no play
 * status, and getPrePlayStatus stays at the base value 0. Many LiveStream members are empty or
 * return constants, so callers using it as a LiveStream get fixed answers for recording, effects
 * and stream control.
 */
package com.zaltatro.dorvatia.allinone.common.player;

import android.content.Context;
import android.media.projection.MediaProjection;
import android.view.Surface;

import com.zaltatro.common.player.fxplayer.ScreenRecorder.ScreenRecordParam;
import com.zaltatro.dorvatia.allinone.adapter.CoreProvider;
import com.zaltatro.dorvatia.allinone.adapter.player.PlayerController;
import com.zaltatro.dorvatia.allinone.adapter.player.PlayerEvents;
import com.zaltatro.dorvatia.allinone.base.fastream.agent.api.LiveStream;
import com.zaltatro.dorvatia.allinone.base.fastream.define.AVMode;
import com.zaltatro.dorvatia.allinone.base.fastream.define.SoundMode;
import com.zaltatro.dorvatia.allinone.base.fastream.entity.BindingSurfaceInfo;
import com.zaltatro.dorvatia.allinone.base.fastream.entity.FAStreamExtraParam;
import com.zaltatro.dorvatia.allinone.base.fastream.entity.RecordConfig;
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.helper.ProgramPlayHelper;

public class MvPlayManager extends BasePlayManager implements LiveStream, ProgramPlayHelper.RoomListener {

    /**
     * The only field; every method that uses it checks it for null first.
     */
    private PlayerController mPlayManger;

    /**
     * Creates the controller once through CoreProvider and tags the manager MV_PLAY_MANAGER for
     * getPlayManagerType.
     */
    public MvPlayManager(Context paramContext) {
        this.mPlayManger = CoreProvider.getProvider().createPlayerController(paramContext);
        super.setPlayManagerType(MV_PLAY_MANAGER);
    }

    @Override
    public boolean isPlaying() {
        return this.mPlayManger != null && this.mPlayManger.isPlaying();
    }

    /**
     * Uses the same check as isPlaying, so the LiveStream answer and the base-class answer cannot
     * diverge.
     */
    @Override
    public boolean isRealPlaying() {
        return this.mPlayManger != null && this.mPlayManger.isPlaying();
    }

    @Override
    public void stopPlay() {
        if (this.mPlayManger != null) {
            this.mPlayManger.pause();
        }
    }

    /**
     * The reason code is ignored; this pauses exactly as stopPlay does.
     */
    @Override
    public void stopPlaySync(int reason) {
        if (this.mPlayManger != null) {
            this.mPlayManger.pause();
        }
    }


    @Override
    public void startPlay() {
        if (this.mPlayManger != null) {
            this.mPlayManger.start();
        }
    }

    @Override
    public void playDataSource(String path) {
        if (this.mPlayManger != null) {
            this.mPlayManger.setDataSource(path);
        }
    }

    /**
     * Passes the path to the controller's setFallbackUrl, not to setDataSource as playDataSource
     * does.
     */
    public void playDataSourceTimeMachine(String path) {
        if (this.mPlayManger != null) {
            this.mPlayManger.setFallbackUrl(path);
        }
    }

    @Override
    public void release() {
        if (this.mPlayManger != null) {
            this.mPlayManger.release();
        }
    }

    /**
     * The flag goes straight to setMuted on the controller.
     */
    public void setShouldStopOtherPlayer(boolean shouldStop) {
        if (this.mPlayManger != null) {
            this.mPlayManger.setMuted(shouldStop);
        }
    }

    @Override
    public int getVideoWidth() {
        return this.mPlayManger != null ? this.mPlayManger.getCurrentPosition() : 0;
    }

    @Override
    public int getVideoHeight() {
        return this.mPlayManger != null ? this.mPlayManger.getDuration() : 0;
    }

    /**
     * Returns getBufferPercent, or 0 when the controller is missing.
     */
    @Override
    public int getVideoRotation() {
        return this.mPlayManger != null ? this.mPlayManger.getBufferPercent() : 0;
    }

    /**
     * Returns -1 without a controller, unlike the 0 used by the getters above, so callers can tell
     * a missing controller from a zero reading. Otherwise it returns getBitrate, and getDecHeight
     * below returns getFps.
     */
    public int getDecWidth() {
        if (this.mPlayManger != null) {
            return this.mPlayManger.getBitrate();
        }
        return -1;
    }

    public int getDecHeight() {
        if (this.mPlayManger != null) {
            return this.mPlayManger.getFps();
        }
        return -1;
    }

    /**
     * Each listener setter hands its argument to the controller setter for the same listener type
     * as its parameter, e.g. setOnPreparedListener registers an OnSeekListener through
     * setOnSeekListener.
     */
    @Override
    public void setOnCompletionListener(PlayerEvents.OnVideoSizeListener paramOnCompletionListener) {
        if (this.mPlayManger != null) {
            this.mPlayManger.setOnVideoSizeListener(paramOnCompletionListener);
        }
    }

    @Override
    public void setOnErrorListener(PlayerEvents.OnBufferListener listener) {
        if (this.mPlayManger != null) {
            this.mPlayManger.setOnBufferListener(listener);
        }
    }

    @Override
    public void setOnPreparedListener(PlayerEvents.OnSeekListener listener) {
        if (this.mPlayManger != null) {
            this.mPlayManger.setOnSeekListener(listener);
        }
    }

    @Override
    public void setOnFirstFrameRenderListener(PlayerEvents.OnProgressListener listener) {
        if (this.mPlayManger != null) {
            this.mPlayManger.setOnProgressListener(listener);
        }
    }

    @Override
    public void setOnFrameRenderFinishListener(PlayerEvents.OnPreparedListener listener) {
        if (this.mPlayManger != null) {
            this.mPlayManger.setOnPreparedListener(listener);
        }
    }

    @Override
    public void setOnInfoListener(PlayerEvents.OnInfoListener listener) {
        if (this.mPlayManger != null) {
            this.mPlayManger.setOnInfoListener(listener);
        }
    }

    /**
     * This is one of three playDataSource overloads: it takes a full PlayerParam (setPlayerParam),
     * the base one takes a path (setDataSource), and the three-argument one takes a path, a long
     * and a flag (setSourceAt). Java picks the overload by argument types, so
     * playDataSource(param) lands here.
     */
    public void playDataSource(PlayerParam param) {
        if (this.mPlayManger != null) {
            this.mPlayManger.setPlayerParam(param);
        }
    }

    /**
     * Both longs go unchanged and in order to setRange, together with the path.
     */
    public void addPreloadDataSource(String path, long paramLong1, long paramLong2) {
        if (this.mPlayManger != null) {
            this.mPlayManger.setRange(path, paramLong1, paramLong2);
        }
    }

    /**
     * Answers from the controller's isBuffering; isSupportHardware below answers from isLive.
     */
    public boolean isPausing() {
        return this.mPlayManger != null && this.mPlayManger.isBuffering();
    }

    public boolean isSupportHardware() {
        return this.mPlayManger != null && this.mPlayManger.isLive();
    }

    /**
     * Calls reset, whereas the LivePlayManager version calls prepare; there is no render flag to
     * clear here.
     */
    @Override
    public void releaseNewRender() {
        if (this.mPlayManger != null) {
            this.mPlayManger.reset();
        }
    }

    /**
     * Returns applySurface's result directly, or false without a controller, which short-circuits
     * before applySurface is reached.
     */
    @Override
    public boolean initNewRender(Surface paramSurface, int paramInt1, int paramInt2) {
        return this.mPlayManger != null && this.mPlayManger.applySurface(paramSurface, paramInt1, paramInt2);
    }

    @Override
    public void surfaceChange(Surface paramSurface, int width, int height) {
        if (this.mPlayManger != null) {
            this.mPlayManger.updateSurface(paramSurface, width, height);
        }
    }

    /**
     * Forwards to the controller's prepare, not pause.
     */
    public void pausePlay() {
        if (this.mPlayManger != null) {
            this.mPlayManger.prepare();
        }
    }

    /**
     * Returns getStartTime, or 0L when there is no controller.
     */
    public long getTimeMachineVideoTime() {
        return this.mPlayManger != null ? this.mPlayManger.getStartTime() : 0L;
    }

    /**
     * The path goes to setAudioUrl.
     */
    public void addPlayback(String path) {
        if (this.mPlayManger != null) {
            this.mPlayManger.setAudioUrl(path);
        }
    }

    /**
     * isStop reports isInitialized, and isPrepared below reports isCompleted; both return false
     * without a controller.
     */
    @Override
    public boolean isStop() {
        if (this.mPlayManger != null) {
            return this.mPlayManger.isInitialized();
        }
        return false;
    }

    public boolean isPrepared() {
        if (this.mPlayManger != null) {
            return this.mPlayManger.isCompleted();
        }
        return false;
    }

    /**
     * May return null, both without a controller and whenever getPlayUrl returns null.
     */
    public PlayUrlEntity getPlayUrlEntity() {
        if (this.mPlayManger != null) {
            return this.mPlayManger.getPlayUrl();
        }
        return null;
    }

    /**
     * Kept for the base-class API; getBindingSurfaceV2 below returns the controller's
     * getStreamInfo instead.
     */
    @Override
    @Deprecated
    public BindingSurface getBindingSurface() {
        if (this.mPlayManger != null) {
            return this.mPlayManger.getSurface();
        }
        return null;
    }

    @Override
    public long getPlayPositionMs() {
        if (this.mPlayManger != null) {
            return this.mPlayManger.getCacheTime();
        }
        return 0L;
    }

    /**
     * There are two setPlayVolume overloads: a float goes to setSpeed and an int goes to
     * setDecodeMode, so setPlayVolume(1.5f) and setPlayVolume(1) reach different controller calls.
     * An int argument never widens to the float version, because the exact int match wins.
     */
    public void setPlayVolume(float paramFloat) {
        if (this.mPlayManger != null) {
            this.mPlayManger.setSpeed(paramFloat);
        }
    }

    public void setPlayVolume(int paramInt1) {
        if (this.mPlayManger != null) {
            this.mPlayManger.setDecodeMode(paramInt1);
        }
    }

    @Override
    public long getPlayDurationMs() {
        if (this.mPlayManger != null) {
            return this.mPlayManger.getPlayedTime();
        }
        return 0L;
    }

    /**
     * The path, the long and the flag go unchanged to setSourceAt.
     */
    public void playDataSource(String path, long paramLong, boolean paramBoolean) {
        if (this.mPlayManger != null) {
            this.mPlayManger.setSourceAt(path, paramLong, paramBoolean);
        }
    }

    @Override
    public void seekTo(int pos) {
        if (this.mPlayManger != null) {
            this.mPlayManger.seekTo(pos);
        }
    }

    /**
     * The flag is forwarded to setLooping.
     */
    @Override
    public void enableLyricSync(boolean target) {
        if (this.mPlayManger != null) {
            this.mPlayManger.setLooping(target);
        }
    }

    /**
     * setSilentMode and cancelSilentMode map to switchQuality and clearCache, the same calls
     * setSoundMode makes for modes 2 and 3.
     */
    @Override
    public void setSilentMode() {
        if (this.mPlayManger != null) {
            this.mPlayManger.switchQuality();
        }
    }

    @Override
    public void cancelSilentMode() {
        if (this.mPlayManger != null) {
            this.mPlayManger.clearCache();
        }
    }


    /**
     * captureVideo and several LiveStream members after it are empty or return fixed values; only
     * the members that touch the controller change playback.
     */
    @Override
    public void captureVideo() {

    }

    @Override
    public void preStartPlay(long songHash, int playType) {

    }

    @Override
    public void setCloseDoorProgress(float progressPercent) {

    }

    @Override
    public boolean checkPlayEffectSupport() {
        return false;
    }

    public com.zaltatro.dorvatia.allinone.base.fastream.render.effect.filter.PlayEffectProcessManager enablePlayEffectPrcessManager(Context mContext) {
        return null;
    }

    @Override
    public void openAudioEffect(int audioEffectId) {

    }

    @Override
    public void closeAudioEffect() {

    }


    /**
     * Not an override; registers an OnStopListener through setOnStopListener.
     */
    public void setOnSeekCompletionListener(PlayerEvents.OnStopListener onStopListener) {
        if (this.mPlayManger != null) {
            this.mPlayManger.setOnStopListener(onStopListener);
        }
    }

    /**
     * Only modes 2 and 3 act: setSoundMode(2) behaves like setSilentMode() and setSoundMode(3)
     * like cancelSilentMode(). Any other mode, or a missing controller, does nothing.
     */
    @Override
    public void setSoundMode(@SoundMode int mode) {
        switch (mode) {
            case 2:
                if (this.mPlayManger != null) {
                    this.mPlayManger.switchQuality();
                }
                break;

            case 3:
                if (this.mPlayManger != null) {
                    this.mPlayManger.clearCache();
                }
                break;

            default:
                break;
        }
    }

    @Override
    public void setPlayDelay(boolean delay, int delayMs) {

    }

    @Override
    public void setPlayDelay(boolean delay, int delayMs, boolean followDvr) {

    }

    @Override
    public void delayStopDetachStream(boolean delay, boolean followDvr) {

    }


    @Override
    public void removeCloseDoorEffect() {

    }

    @Override
    public long getChorusRecordDuration() {
        return 0;
    }

    @Override
    public int getChorusRecordVolume() {
        return 0;
    }

    @Override
    public void addScreenRecordStateCallback(ScreenRecordParam.ScreenRecordStateCallback callBack) {

    }

    @Override
    public void disconnectSource(boolean flag) {

    }

    @Override
    public long getRecordDuration() {
        return 0;
    }

    @Override
    public com.zaltatro.dorvatia.allinone.base.fastream.render.effect.filter.SRFilter enableSRFilter(int type) {
        return null;
    }

    @Override
    public boolean isStreamConnecting() {
        return false;
    }

    @Override
    public void startChorusRecord(String param) {

    }

    @Override
    public void stopChorusRecord() {

    }

    @Override
    public void startPlay(long paramLong, int paramInt) {

    }

    @Override
    public void startPlay(long paramLong, int streamConfig, FAStreamExtraParam extraParam) {
    }

    @Override
    public void startPlayWithUrl(long paramLong, String playUrl, int paramInt) {

    }

    @Override
    public boolean clearDestroyDetachStream() {
        return false;
    }

    @Override
    public void enableRetry(boolean paramBoolean) {

    }

    @Override
    public int getCommandStage() {
        return 0;
    }

    @Override
    public com.zaltatro.dorvatia.allinone.base.fastream.render.effect.filter.PkFilter enablePkFilter() {
        return null;
    }

    @Override
    public void setRoomPlayer(boolean isRoom) {

    }

    @Override
    public String getPlayUrl() {
        return "";
    }

    public boolean canRetry() {
        return false;
    }

    @Override
    public int startScreenRecord(int width, int height, String path, int fps, MediaProjection mediaProjection, RecordConfig recordConfig) {
        return 0;
    }

    @Override
    public void stopScreenRecord() {
    }

    /**
     * Always answers 1, whatever the layout mode.
     */
    @Override
    public int triggerPreloadStreamForLayout(int layoutMode) {
        return 1;
    }

    /**
     * Fixed at -1, and setAVMode below stores nothing, so the value never changes.
     */
    @Override
    @AVMode
    public int getAVMode() {
        return -1;
    }

    @Override
    public void setAVMode(@AVMode int avMode) {
    }

    @Override
    public BindingSurfaceInfo getBindingSurfaceV2() {
        if (this.mPlayManger != null) {
            return this.mPlayManger.getStreamInfo();
        }
        return null;
    }

    /**
     * Reports the controller's isPrepared as the OpenGL answer, or false without a controller.
     */
    @Override
    public boolean isUseOpenGl() {
        if (this.mPlayManger != null) {
            return this.mPlayManger.isPrepared();
        }
        return false;
    }

    /**
     * Reads a global FAConstant setting and does not consult the controller.
     */
    @Override
    public boolean useRenderCut() {
        return FAConstant.isUseRenderCut();
    }

    /**
     * The draw mode int is passed to setStartPosition.
     */
    @Override
    public void setDrawMode(int drawMode) {
        if (this.mPlayManger != null) {
            this.mPlayManger.setStartPosition(drawMode);
        }
    }

    /**
     * Fixed at category 2; getCurrentLayout below is fixed at -1.
     */
    @Override
    public int getStreamCategory() {
        return 2;
    }

    @Override
    public int getCurrentLayout() {
        return -1;
    }

    public int getCameraId() {
        return 0;
    }

    @Override
    public long getRoomId() {
        return 0;
    }

    @Override
    public int getEntity() {
        return 0;
    }

    @Override
    public void setIsControlled(boolean isControlled) {
    }

    @Override
    public float getRenderWidthPercent() {
        return 0;
    }

    @Override
    public void setHeadsetMode(int mode) {
    }

    public int getPlayState() {
        if (this.mPlayManger != null) {
            this.mPlayManger.getNetworkState();
        }
        return 0;
    }

    /**
     * Returns null, so callers must check before reading the array.
     */
    @Override
    public int[] getCacheDataDuration() {
        return null;
    }
}
