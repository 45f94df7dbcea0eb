/*
 * Declares the calls that drive stream entities: createEntity returns an int id, and every later
 * call takes that id to bind render surfaces, start, stop or release playback, and read or change
 * layout, audio and video mode, recording and effects. Playback can be started three ways: by room
 * with an optional FAStreamExtraParam, or by explicit URL. TimerService uses this interface by
 * comparing getCurrentLayout with a target layout and calling the three-argument startPlay again
 * with the new layout when they differ.
 */
package com.zaltatro.dorvatia.allinone.base.fastream.service.stream;

import android.media.projection.MediaProjection;
import android.os.Message;
import android.view.Surface;

import com.zaltatro.common.player.fxplayer.ScreenRecorder.ScreenRecordParam;
import com.zaltatro.dorvatia.allinone.base.fastream.define.AVMode;
import com.zaltatro.dorvatia.allinone.base.fastream.define.CommandStage;
import com.zaltatro.dorvatia.allinone.base.fastream.define.SoundMode;
import com.zaltatro.dorvatia.allinone.base.fastream.define.StreamLayout;
import com.zaltatro.dorvatia.allinone.base.fastream.entity.BindingSurfaceInfo;
import com.zaltatro.dorvatia.allinone.base.fastream.entity.FAStreamExtraParam;
import com.zaltatro.dorvatia.allinone.base.fastream.entity.RecordConfig;
import com.zaltatro.dorvatia.allinone.base.fastream.render.effect.filter.PkFilter;
import com.zaltatro.dorvatia.allinone.base.fastream.render.effect.filter.SRFilter;
import com.zaltatro.dorvatia.allinone.base.fastream.service.LifecycleService;

/**
 * 拉流管理service：按流实体（createEntity 返回的id）管理播放器，每个调用的第一个参数是实体id。
 */
public interface StreamController extends LifecycleService {

    /**
     * 业务层对播放器数据消息的解析
     */
    interface ParserCallback {
        /**
         * clientType and streamId tell the business layer which player produced the message; a
         * Message is handed back to the caller.
         */
        Message parse(int clientType, long streamId, Message message);
    }

    void setParserCallback(ParserCallback callback);

    /**
     * 新建流实体
     *
     * @param type    实体类型
     * @param preload 是否预拉流
     * @return 实体id
     */
    int createEntity(int type, boolean preload);

    void setRoomPlayer(int entityId, boolean isRoomPlayer);

    /**
     * The boolean result reports whether a render was set up on drawSurface at drawWidth by
     * drawHeight.
     */
    boolean initNewRender(int entityId, Surface drawSurface, int drawWidth, int drawHeight);

    void surfaceChange(int entityId, Surface surface, int width, int height);

    void preStartPlay(int entityId, long roomId, @StreamLayout int preferLayout);

    void delayStopDetachStream(int entityId, boolean needDetach, boolean needDestroy);

    boolean clearDestroyDetachStream(int entityId);

    void startPlay(int entityId, long roomId, @StreamLayout int preferLayout);

    /**
     * Same as the three-argument form, with an extra FAStreamExtraParam passed along.
     */
    void startPlay(int entityId, long roomId, @StreamLayout int preferLayout, FAStreamExtraParam streamExtraParam);

    String getPlayUrl(int entityId);

    void startPlayWithUrl(int entityId, long roomId, String url, int preferLayout);

    void stopPlay(int entityId);

    void stopPlaySync(int entityId, int mills);

    void release(int entityId);

    void releaseNewRender(int entityId);

    int getCurrentLayout(int entityId);

    void setRetry(int entityId, boolean enable);

    void setIsControlled(int entityId, boolean isControlled);

    @CommandStage
    int getCommandStage(int entityId);

    void setAVMode(int entityId, @AVMode int avMode);

    @AVMode
    int getAVMode(int entityId);

    void setSoundMode(int entityId, @SoundMode int soundMode);

    void setLyricSync(int entityId, boolean enable);

    int getVideoWidth(int entityId);

    int getVideoHeight(int entityId);

    boolean isPlaying(int entityId);

    boolean isRealPlaying(int entityId);

    BindingSurfaceInfo getBindingSurfaceV2(int entityId);

    /**
     * Returns an int result, and takes the recording size, output path, bit depth, the
     * MediaProjection to capture and a RecordConfig.
     */
    int startScreenRecord(int entityId, int width, int height, String path, int bitDepth, MediaProjection mediaProjection, RecordConfig recordConfig);

    void stopScreenRecord(int entityId);

    long getRecordDuration(int entityId);

    void addScreenRecordStateCallback(int entityId, ScreenRecordParam.ScreenRecordStateCallback callback);

    /**
     * Returns an int array rather than a single value, so callers read its durations by index.
     */
    int[] getCacheDataDuration(int entityId);

    void openAudioEffect(int entityId, int router);

    void closeAudioEffect(int entityId);

    void setCloseDoorProgress(int entityId, float percent);

    void removeCloseDoorEffect(int entityId);

    boolean isStreamConnecting(int entityId);

    void disconnectSource(int entityId, boolean needDisconnect);

    void setPlayDelay(int entityId, boolean useDelay, int delayTime, boolean supportP2p);

    int triggerPreloadStreamForLayout(int entityId, @StreamLayout int targetLayout);

    boolean isUseOpenGl(int entityId);

    boolean useRenderCut(int entityId);

    void setDrawMode(int entityId, int resizeMode);

    void captureVideo(int entityId);

    SRFilter enableSRFilter(int entityId, int srType);

    PkFilter enablePkFilter(int entityId);

    boolean checkPlayEffectSupport(int entityId);

    float getRenderWidthPercent(int entityId);
}
