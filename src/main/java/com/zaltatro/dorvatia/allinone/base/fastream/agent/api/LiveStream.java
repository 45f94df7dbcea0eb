/*
 * Declares the handle that callers use to drive one live stream player: bind or change the render
 * surface, start a room at a chosen layout (or a URL), stop, release, and tune audio, AV mode,
 * retry, delay, recording and render effects. In LiveStreamImpl every operation forwards to the
 * stream service under the stream's entity id, so the id returned by getEntity is what ties a
 * handle to its player state. A typical order is initNewRender or surfaceChange, then startPlay,
 * then stopPlay, then release.
 */
package com.zaltatro.dorvatia.allinone.base.fastream.agent.api;

import android.media.projection.MediaProjection;
import android.view.Surface;

import com.zaltatro.common.player.fxplayer.ScreenRecorder.ScreenRecordParam;
import com.zaltatro.dorvatia.allinone.base.fastream.render.effect.filter.PkFilter;
import com.zaltatro.dorvatia.allinone.base.fastream.render.effect.filter.SRFilter;
import com.zaltatro.dorvatia.allinone.base.fastream.define.AVMode;
import com.zaltatro.dorvatia.allinone.base.fastream.define.CommandStage;
import com.zaltatro.dorvatia.allinone.base.fastream.define.PreloadResult;
import com.zaltatro.dorvatia.allinone.base.fastream.define.SoundMode;
import com.zaltatro.dorvatia.allinone.base.fastream.define.StreamCategory;
import com.zaltatro.dorvatia.allinone.base.fastream.define.StreamLayout;
import com.zaltatro.dorvatia.allinone.base.fastream.entity.BindingSurfaceInfo;
import com.zaltatro.dorvatia.allinone.base.fastream.entity.FAStreamExtraParam;
import com.zaltatro.dorvatia.allinone.base.fastream.entity.RecordConfig;

public interface LiveStream {

    /**
     * 设置渲染输出的surface
     */
    boolean initNewRender(Surface surface, int width, int height);

    //surface改变时通知播放器
    void surfaceChange(Surface surface, int width, int height);

    /**
     * Prepares a room without the startPlay bookkeeping; LiveStreamImpl also switches the sound
     * mode to 2 here.
     */
    void preStartPlay(long roomId, @StreamLayout int preferLayout);

    /*
    * 设置是否为房间播放器
    * */
    void setRoomPlayer(boolean isRoomPlayer);


    //延迟停止分离流以及销毁
    void delayStopDetachStream(boolean needDetach, boolean needDestroy);

    //清除分离流的销毁
    boolean clearDestroyDetachStream();

    /**
     * Starts the room at the preferred layout; LiveStreamImpl first re-applies the stored retry
     * flag, sound mode and room options.
     */
    void startPlay(long roomId, @StreamLayout int preferLayout);

    void startPlay(long roomId, @StreamLayout int preferLayout, FAStreamExtraParam extraParam);

    /**
     * The URL the entity currently plays, as the stream service reports it.
     */
    String getPlayUrl();

    /**
     * Plays the given URL for the room; LiveStreamImpl turns retry off for this path.
     */
    void startPlayWithUrl(long roomId, String url, @StreamLayout int preferLayout);

    /**
     * After this, getRoomId in LiveStreamImpl returns 0.
     */
    void stopPlay();

    void stopPlaySync(int anchorId);

    /**
     * In LiveStreamImpl this drops the handle from the stream pool and releases its entity.
     */
    void release();

    void releaseNewRender();

    void enableRetry(boolean enable);

    void setIsControlled(boolean isControlled);

    /**
     * 获取当前播放的清晰度
     */
    @StreamLayout
    int getCurrentLayout();

    /**
     * 获取当前命令阶段
     */
    @CommandStage
    int getCommandStage();

    void setAVMode(@AVMode int avMode);

    @AVMode
    int getAVMode();

    void setSoundMode(@SoundMode int soundMode);

    void enableLyricSync(boolean enable);

    int getVideoWidth();

    int getVideoHeight();

    boolean isPlaying();

    boolean isRealPlaying();

    BindingSurfaceInfo getBindingSurfaceV2();

    /**
     * 开始录屏
     */
    int startScreenRecord(int width, int height, String path, int bitDepth, MediaProjection mediaProjection, RecordConfig recordConfig);

    /**
     * 停止录屏
     */
    void stopScreenRecord();

    /**
     * 获取录制时长
     */
    long getRecordDuration();

    void addScreenRecordStateCallback(ScreenRecordParam.ScreenRecordStateCallback callback);

    int[] getCacheDataDuration();

    void openAudioEffect(int router);

    void closeAudioEffect();

    void setCloseDoorProgress(float percent);

    void removeCloseDoorEffect();


    boolean isStreamConnecting();

    /*
    * 断开播放源
    * */
    void disconnectSource(boolean needDisconnect);

    @StreamCategory
    int getStreamCategory();

    /*
    * 设置播放延迟
    * */
    void setPlayDelay(boolean useDelay, int delayTime);

    /*
    * 设置播放延迟
    * */
    void setPlayDelay(boolean useDelay, int delayTime, boolean supportP2p);


    /**
     * 触发预拉流
     *
     * @param layout 目标预拉的清晰度
     * @return PreloadResult，预拉结果
     */
    @PreloadResult
    int triggerPreloadStreamForLayout(@StreamLayout int layout);

    /**
     * The entity id that keys this stream in the stream service and in listener registration.
     */
    int getEntity();


    /**
     * The room last started or pre-started; LiveStreamImpl resets it to 0 on stopPlay,
     * stopPlaySync and release.
     */
    long getRoomId();

    boolean isUseOpenGl();

    boolean useRenderCut();

    void setDrawMode(int resizeMode);

    void captureVideo();

    SRFilter enableSRFilter(int type);

    PkFilter enablePkFilter();

    boolean checkPlayEffectSupport();

    float getRenderWidthPercent();
}
