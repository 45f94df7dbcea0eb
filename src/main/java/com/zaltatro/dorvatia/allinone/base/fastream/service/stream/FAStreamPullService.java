/*
 * Runs live-stream playback for numbered entities, each pairing one LivePlayManager with its room,
 * layout, render options and recording state. Callers create an entity, tune it, then drive it
 * with preStartPlay, startPlay, stopPlay and release; every public method looks the entity up by
 * id and does nothing, or returns a default, for an unknown id. Player events go to the listener
 * AgentManager holds for the entity id, and to the collect, heartbeat and session services from
 * config when present. Retries and delayed detach run as Runnables posted to config's Handler.
 * Only the id map is locked; per-entity fields are used without a lock.
 */
package com.zaltatro.dorvatia.allinone.base.fastream.service.stream;

import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.MediaRecorder;
import android.media.projection.MediaProjection;
import android.os.Handler;
import android.os.Message;
import android.util.SparseArray;
import android.view.Surface;

import com.zaltatro.common.player.fxplayer.ScreenRecorder.ScreenRecordParam;
import com.zaltatro.dorvatia.allinone.adapter.player.PlayerCallbacks;
import com.zaltatro.dorvatia.allinone.adapter.player.PlayerEvents;
import com.zaltatro.dorvatia.allinone.base.fastream.agent.AgentManager;
import com.zaltatro.dorvatia.allinone.base.fastream.define.AVMode;
import com.zaltatro.dorvatia.allinone.base.fastream.define.AppLifeCycleEvent;
import com.zaltatro.dorvatia.allinone.base.fastream.define.CommandStage;
import com.zaltatro.dorvatia.allinone.base.fastream.define.SoundMode;
import com.zaltatro.dorvatia.allinone.base.fastream.define.StreamLayout;
import com.zaltatro.dorvatia.allinone.base.fastream.entity.BindingSurfaceInfo;
import com.zaltatro.dorvatia.allinone.base.fastream.entity.FAStreamExtraParam;
import com.zaltatro.dorvatia.allinone.base.fastream.entity.RecordConfig;
import com.zaltatro.dorvatia.allinone.base.fastream.entity.RoomInfo;
import com.zaltatro.dorvatia.allinone.base.fastream.log.StreamLogger;
import com.zaltatro.dorvatia.allinone.base.fastream.render.effect.filter.PkFilter;
import com.zaltatro.dorvatia.allinone.base.fastream.render.effect.filter.SRFilter;
import com.zaltatro.dorvatia.allinone.base.fastream.service.BaseStreamService;
import com.zaltatro.dorvatia.allinone.base.fastream.service.collect.CollectController;
import com.zaltatro.dorvatia.allinone.base.fastream.service.heartbeat.HeartbeatController;
import com.zaltatro.dorvatia.allinone.base.fastream.service.session.SessionController;
import com.zaltatro.dorvatia.allinone.common.player.LivePlayManager;
import com.zaltatro.dorvatia.allinone.common.player.PlayerParam;

import java.util.ArrayList;
import java.util.List;

/**
 * 拉流管理：每个流实体一个LivePlayManager，按实体id驱动它拉房间的流；
 * 播放器的回调交给建流时登记的监听（AgentManager的ListenerRegistry）和统计/心跳service。
 */
public class FAStreamPullService extends BaseStreamService implements StreamController {

    /**
     * 延迟停止/销毁分离流的等待时间
     */
    private static final long DETACH_DELAY_MS = 5 * 1000;

    /**
     * 出错后重试的等待时间
     */
    private static final long RETRY_DELAY_MS = 2 * 1000;

    /**
     * Return codes of startScreenRecord.
     */
    private static final int RECORD_OK = 0;

    private static final int RECORD_FAILED = -1;

    /**
     * Per-entity state. started is true from startPlay until stopPlayer, and firstFrame from the
     * first rendered frame until the next start or stop; together they drive retries,
     * isRealPlaying and isStreamConnecting.
     */
    private static class Entity {
        final int id;
        final int type;
        final boolean preload;
        final LivePlayManager player;
        boolean roomPlayer;
        long roomId;
        @StreamLayout
        int layout = -1;
        String url;
        /**
         * On by default, so a started entity retries after a player error unless setRetry turns it
         * off.
         */
        boolean retry = true;
        boolean controlled;
        @AVMode
        int avMode;
        @SoundMode
        int soundMode;
        boolean started;
        boolean firstFrame;
        /**
         * Set by disconnectSource; blocks retries and the network-available restart while the
         * player is stopped but the entity still counts as started.
         */
        boolean disconnected;
        /**
         * The Runnables posted to the handler, kept so a newer post or a stop can remove them;
         * each clears its own field when it runs.
         */
        Runnable pendingDetach;
        Runnable pendingRetry;
        int drawMode;
        /**
         * Set by captureVideo and not cleared in this class; it feeds useCutPic in buildParam.
         */
        boolean captureRequested;
        SRFilter srFilter;
        PkFilter pkFilter;
        float closeDoorPercent;
        int audioEffectRouter = -1;
        boolean useDelay;
        int delayTime;
        boolean supportP2p;
        /**
         * recorder and virtualDisplay are non-null only while a recording runs; recordStartTime is
         * 0 otherwise.
         */
        MediaRecorder recorder;
        VirtualDisplay virtualDisplay;
        long recordStartTime;
        /**
         * Guarded by its own monitor and copied before callbacks run.
         */
        final List<ScreenRecordParam.ScreenRecordStateCallback> recordCallbacks = new ArrayList<>();

        Entity(int id, int type, boolean preload, LivePlayManager player) {
            this.id = id;
            this.type = type;
            this.preload = preload;
            this.player = player;
        }
    }

    /**
     * All access to the map synchronizes on it; entities taken out of it are used without the
     * lock.
     */
    private final SparseArray<Entity> entities = new SparseArray<>();

    /**
     * Pre-incremented, so the first id is 1 and 0 is never issued.
     */
    private int nextEntityId = 0;

    private volatile ParserCallback parserCallback;

    @Override
    public void setParserCallback(ParserCallback callback) {
        this.parserCallback = callback;
    }

    @Override
    public int createEntity(int type, boolean preload) {
        final int id;
        // Only the id is taken under the lock; the player is built and its events bound before the
        // entity is published, so no lookup sees an entity without listeners.
        synchronized (entities) {
            id = ++nextEntityId;
        }
        final Entity entity = new Entity(id, type, preload, new LivePlayManager(application));
        bindPlayerEvents(entity);
        synchronized (entities) {
            entities.put(id, entity);
        }
        StreamLogger.log(FAStreamPullService.class, "createEntity id=" + id + ", type=" + type + ", preload=" + preload);
        return id;
    }

    /**
     * The listener is looked up by entity id on every event, so one registered or replaced after
     * createEntity still receives events.
     */
    private void bindPlayerEvents(final Entity entity) {
        entity.player.setOnFrameRenderFinishListener(new PlayerEvents.OnPreparedListener() {
            @Override
            public void onPrepared(PlayerCallbacks player) {
                AgentManager.ListenerRegistry.StreamListener listener = listener(entity);
                if (listener != null) {
                    listener.onPrepared(entity.roomId, entity.id, entity.layout, 0);
                }
            }
        });
        entity.player.setOnFirstFrameRenderListener(new PlayerEvents.OnProgressListener() {
            @Override
            public void onProgress(int progress) {
                // Reported once per start: firstFrame is reset by startPlay, stopPlayer, a retry
                // and reconnecting in disconnectSource.
                if (entity.firstFrame) {
                    return;
                }
                entity.firstFrame = true;
                CollectController collect = config.getCollectController();
                if (collect != null) {
                    collect.onFirstFrame(entity.id);
                }
                AgentManager.ListenerRegistry.StreamListener listener = listener(entity);
                if (listener != null) {
                    listener.onRendered(entity.roomId, entity.id, entity.layout);
                }
            }
        });
        entity.player.setOnErrorListener(new PlayerEvents.OnBufferListener() {
            @Override
            public void onBuffer(PlayerCallbacks player, int what, int extra) {
                onPlayerError(entity, what, extra);
            }
        });
        entity.player.setOnInfoListener(new PlayerEvents.OnInfoListener() {
            @Override
            public void onInfo2(PlayerCallbacks player, int what, int extra, Object data) {
                // The event is packed as a Message with what, arg1 = extra, arg2 = 0 and obj =
                // data; a parser may return a replacement, and null keeps the original.
                Message message = Message.obtain(null, what, extra, 0, data);
                ParserCallback parser = parserCallback;
                if (parser != null) {
                    Message parsed = parser.parse(entity.type, entity.roomId, message);
                    if (parsed != null) {
                        message = parsed;
                    }
                }
                AgentManager.ListenerRegistry.StreamListener listener = listener(entity);
                if (listener != null) {
                    listener.onInfo(entity.roomId, entity.id, message.what, message.arg1, message.obj);
                }
            }
        });
        entity.player.setOnCompletionListener(new PlayerEvents.OnVideoSizeListener() {
            @Override
            public void onVideoSize(PlayerCallbacks player) {
                AgentManager.ListenerRegistry.StreamListener listener = listener(entity);
                if (listener != null) {
                    listener.onCompletion(entity.roomId, entity.id);
                }
            }
        });
    }

    /**
     * 出错时通知监听；开启重试且仍在拉房间的流时，稍后在hub线程重新拉流
     */
    private void onPlayerError(final Entity entity, int what, int extra) {
        StreamLogger.log(FAStreamPullService.class, "entity:" + entity.id + " error what=" + what + ", extra=" + extra);
        CollectController collect = config.getCollectController();
        if (collect != null) {
            collect.onPlayError(entity.id, what);
        }
        AgentManager.ListenerRegistry.StreamListener listener = listener(entity);
        Handler handler = config.getHandler();
        // A retry needs retry enabled, a started entity, a room id above 0 and a handler;
        // otherwise the listener gets onError2 and no retry follows.
        if (entity.retry && entity.started && entity.roomId > 0 && handler != null) {
            if (listener != null) {
                listener.onBeginRetry(entity.roomId, entity.id, what, extra);
            }
            // A new error replaces any queued retry: errors at 0 ms and 500 ms give one restart,
            // at 2500 ms.
            if (entity.pendingRetry != null) {
                handler.removeCallbacks(entity.pendingRetry);
            }
            entity.pendingRetry = new Runnable() {
                @Override
                public void run() {
                    entity.pendingRetry = null;
                    // Rechecked at run time because stopPlay, release or disconnectSource may have
                    // run during the 2000 ms wait.
                    if (entity.started && entity.roomId > 0 && !entity.disconnected) {
                        entity.firstFrame = false;
                        // Restarts with the parameters the player already holds; playWithParam is
                        // not called again.
                        entity.player.startPlay();
                    }
                }
            };
            handler.postDelayed(entity.pendingRetry, RETRY_DELAY_MS);
        } else if (listener != null) {
            listener.onError2(entity.roomId, entity.id, 0, what, extra);
        }
    }

    private AgentManager.ListenerRegistry.StreamListener listener(Entity entity) {
        return AgentManager.getInstance().getListenerRegistry().get(entity.id);
    }

    /**
     * Returns null for an id never issued or already released.
     */
    private Entity get(int entityId) {
        synchronized (entities) {
            return entities.get(entityId);
        }
    }

    @Override
    public void setRoomPlayer(int entityId, boolean isRoomPlayer) {
        Entity entity = get(entityId);
        if (entity != null) {
            entity.roomPlayer = isRoomPlayer;
        }
    }

    @Override
    public boolean initNewRender(int entityId, Surface drawSurface, int drawWidth, int drawHeight) {
        Entity entity = get(entityId);
        return entity != null && entity.player.initNewRender(drawSurface, drawWidth, drawHeight);
    }

    @Override
    public void surfaceChange(int entityId, Surface surface, int width, int height) {
        Entity entity = get(entityId);
        if (entity != null) {
            entity.player.surfaceChange(surface, width, height);
        }
    }

    /**
     * 设好房间的拉流参数，但不开始播放
     */
    @Override
    public void preStartPlay(int entityId, long roomId, @StreamLayout int preferLayout) {
        Entity entity = get(entityId);
        if (entity == null) {
            return;
        }
        // started stays false, so no session, collect or heartbeat starts; the room id kept here
        // is what triggerPreloadStreamForLayout relies on.
        entity.roomId = roomId;
        entity.layout = preferLayout;
        entity.url = null;
        entity.player.playWithParam(buildParam(entity, null));
    }

    @Override
    public void delayStopDetachStream(final int entityId, final boolean needDetach, final boolean needDestroy) {
        final Entity entity = get(entityId);
        Handler handler = config.getHandler();
        if (entity == null || handler == null) {
            return;
        }
        if (entity.pendingDetach != null) {
            handler.removeCallbacks(entity.pendingDetach);
        }
        entity.pendingDetach = new Runnable() {
            @Override
            public void run() {
                entity.pendingDetach = null;
                if (needDestroy) {
                    release(entityId);
                } else if (needDetach) {
                    stopPlay(entityId);
                }
            }
        };
        handler.postDelayed(entity.pendingDetach, DETACH_DELAY_MS);
    }

    /**
     * 取消延迟的停止/销毁；实体已被销毁时返回false
     */
    @Override
    public boolean clearDestroyDetachStream(int entityId) {
        Entity entity = get(entityId);
        if (entity == null) {
            return false;
        }
        Handler handler = config.getHandler();
        if (entity.pendingDetach != null && handler != null) {
            handler.removeCallbacks(entity.pendingDetach);
        }
        entity.pendingDetach = null;
        // True even when nothing was pending; false only for an unknown id.
        return true;
    }

    @Override
    public void startPlay(int entityId, long roomId, @StreamLayout int preferLayout) {
        startPlay(entityId, roomId, preferLayout, null, null);
    }

    @Override
    public void startPlay(int entityId, long roomId, @StreamLayout int preferLayout, FAStreamExtraParam streamExtraParam) {
        startPlay(entityId, roomId, preferLayout, null, streamExtraParam);
    }

    private void startPlay(int entityId, long roomId, int preferLayout, String url, FAStreamExtraParam extraParam) {
        Entity entity = get(entityId);
        if (entity == null) {
            return;
        }
        // Starting a started entity first stops it, which ends its collect, heartbeat and session
        // reports before new ones begin.
        if (entity.started) {
            stopPlayer(entity);
        }
        // Without an address of its own the stream plays at the room's, as its stream info gave it.
        RoomInfo roomInfo = url == null && config.getRoomController() != null ? config.getRoomController().getRoomInfo(roomId, false) : null;
        if (roomInfo != null) {
            url = roomInfo.getStreamUrl();
        }
        entity.roomId = roomId;
        entity.layout = preferLayout;
        entity.url = url;
        entity.firstFrame = false;
        entity.disconnected = false;
        // The session starts before buildParam so param.sessionId carries the new session's id.
        // Only room players start one, yet buildParam reads the current session id for every
        // entity.
        SessionController session = config.getSessionController();
        if (session != null && entity.roomPlayer) {
            session.startSession(roomId);
        }
        PlayerParam param = buildParam(entity, url);
        // extraParam is only logged; it does not change the player parameters.
        if (extraParam != null) {
            StreamLogger.log(FAStreamPullService.class, "entity:" + entityId + " extra " + extraParam);
        }
        entity.player.playWithParam(param);
        entity.player.startPlay();
        entity.started = true;
        CollectController collect = config.getCollectController();
        if (collect != null) {
            collect.onStreamStart(entityId, roomId);
        }
        HeartbeatController heartbeat = config.getHeartbeatController();
        if (heartbeat != null) {
            heartbeat.startHeartbeat(entityId);
        }
    }

    /**
     * Built from the entity's current settings, so setDrawMode, setPlayDelay, captureVideo and the
     * filters take effect only at the next preStartPlay or startPlay.
     */
    private PlayerParam buildParam(Entity entity, String url) {
        PlayerParam param = new PlayerParam();
        param.playType = PlayerParam.Dorvatia_Live;
        param.roomID = (int) entity.roomId;
        param.path = url;
        param.drawMode = entity.drawMode;
        param.useOpengl = entity.srFilter != null || entity.pkFilter != null;
        param.useCutPic = entity.captureRequested;
        // Low latency only when delay is on with a delay time of 0: (true, 0) gives true, while
        // (true, 300) or (false, 0) give false.
        param.lowLatancy = entity.useDelay && entity.delayTime == 0;
        SessionController session = config.getSessionController();
        if (session != null) {
            // 0 when no session is active, since endSession resets the id.
            param.sessionId = session.getSessionId();
        }
        return param;
    }

    @Override
    public String getPlayUrl(int entityId) {
        Entity entity = get(entityId);
        return entity == null ? null : entity.url;
    }

    @Override
    public void startPlayWithUrl(int entityId, long roomId, String url, int preferLayout) {
        startPlay(entityId, roomId, preferLayout, url, null);
    }

    @Override
    public void stopPlay(int entityId) {
        Entity entity = get(entityId);
        if (entity != null) {
            stopPlayer(entity);
        }
    }

    private void stopPlayer(Entity entity) {
        Handler handler = config.getHandler();
        // The queued retry is removed first so it cannot restart the player after this stop.
        if (entity.pendingRetry != null && handler != null) {
            handler.removeCallbacks(entity.pendingRetry);
            entity.pendingRetry = null;
        }
        entity.player.stopPlay();
        // player.stopPlay runs on every call, but the reports below run only when started, so
        // stopping twice reports once.
        if (entity.started) {
            CollectController collect = config.getCollectController();
            if (collect != null) {
                collect.onStreamStop(entity.id);
            }
            HeartbeatController heartbeat = config.getHeartbeatController();
            if (heartbeat != null) {
                heartbeat.stopHeartbeat(entity.id);
            }
            SessionController session = config.getSessionController();
            if (session != null && entity.roomPlayer) {
                session.endSession(entity.roomId);
            }
        }
        entity.started = false;
        entity.firstFrame = false;
        // Cleared after endSession has used it; with 0, triggerPreloadStreamForLayout refuses the
        // entity and a retry Runnable would not restart. layout and url are kept.
        entity.roomId = 0;
    }

    /**
     * 播放器的停止本身是同步的；mills是调用方愿意等待的上限，这里无需等待
     */
    @Override
    public void stopPlaySync(int entityId, int mills) {
        stopPlay(entityId);
    }

    @Override
    public void release(int entityId) {
        Entity entity;
        // Removed from the map first, so other lookups treat the id as gone while it is torn down.
        synchronized (entities) {
            entity = entities.get(entityId);
            entities.remove(entityId);
        }
        if (entity == null) {
            return;
        }
        Handler handler = config.getHandler();
        if (entity.pendingDetach != null && handler != null) {
            handler.removeCallbacks(entity.pendingDetach);
        }
        // Stops a running recording directly, so record callbacks get no onFinish.
        stopScreenRecord(entity);
        stopPlayer(entity);
        entity.player.release();
        StreamLogger.log(FAStreamPullService.class, "release entity:" + entityId);
    }

    @Override
    public void releaseNewRender(int entityId) {
        Entity entity = get(entityId);
        if (entity != null) {
            entity.player.releaseNewRender();
        }
    }

    @Override
    public int getCurrentLayout(int entityId) {
        Entity entity = get(entityId);
        return entity == null ? -1 : entity.layout;
    }

    @Override
    public void setRetry(int entityId, boolean enable) {
        Entity entity = get(entityId);
        if (entity != null) {
            entity.retry = enable;
        }
    }

    @Override
    public void setIsControlled(int entityId, boolean isControlled) {
        Entity entity = get(entityId);
        if (entity != null) {
            entity.controlled = isControlled;
        }
    }

    /**
     * 命令阶段即播放器记录的最近一次命令（设参数、开始、停止）
     */
    @CommandStage
    @Override
    public int getCommandStage(int entityId) {
        Entity entity = get(entityId);
        return entity == null ? 0 : entity.player.getPrePlayStatus();
    }

    @Override
    public void setAVMode(int entityId, @AVMode int avMode) {
        Entity entity = get(entityId);
        if (entity != null) {
            entity.avMode = avMode;
        }
    }

    @AVMode
    @Override
    public int getAVMode(int entityId) {
        Entity entity = get(entityId);
        return entity == null ? -1 : entity.avMode;
    }

    @Override
    public void setSoundMode(int entityId, @SoundMode int soundMode) {
        Entity entity = get(entityId);
        if (entity != null) {
            entity.soundMode = soundMode;
        }
    }

    @Override
    public void setLyricSync(int entityId, boolean enable) {
        Entity entity = get(entityId);
        if (entity != null) {
            entity.player.enableLyricSync(enable);
        }
    }

    @Override
    public int getVideoWidth(int entityId) {
        Entity entity = get(entityId);
        return entity == null ? 0 : entity.player.getVideoWidth();
    }

    @Override
    public int getVideoHeight(int entityId) {
        Entity entity = get(entityId);
        return entity == null ? 0 : entity.player.getVideoHeight();
    }

    @Override
    public boolean isPlaying(int entityId) {
        Entity entity = get(entityId);
        return entity != null && entity.player.isPlaying();
    }

    /**
     * 正在播放且已出首帧
     */
    @Override
    public boolean isRealPlaying(int entityId) {
        Entity entity = get(entityId);
        // firstFrame is reset on each start, so after a restart this stays false until a new frame
        // renders even while the player reports playing.
        return entity != null && entity.firstFrame && entity.player.isPlaying();
    }

    @Override
    public BindingSurfaceInfo getBindingSurfaceV2(int entityId) {
        Entity entity = get(entityId);
        if (entity == null) {
            return null;
        }
        // A new object each call, with width and height read at that moment.
        return new BindingSurfaceInfo(entity.player.getBindingSurface(), entity.player.getVideoWidth(), entity.player.getVideoHeight());
    }

    /**
     * 用MediaProjection把屏幕投到MediaRecorder录成mp4；bitDepth大于0时作为帧率。
     * 返回0表示已开始，其余为失败。
     */
    @Override
    public int startScreenRecord(int entityId, int width, int height, String path, int bitDepth, MediaProjection mediaProjection, RecordConfig recordConfig) {
        final Entity entity = get(entityId);
        // Rejects a missing projection or path, a non-positive size, and an entity already
        // recording: one recording per entity.
        if (entity == null || mediaProjection == null || path == null || width <= 0 || height <= 0) {
            return RECORD_FAILED;
        }
        if (entity.recorder != null) {
            return RECORD_FAILED;
        }
        MediaRecorder recorder = new MediaRecorder();
        try {
            // MediaRecorder needs this order: source, then output format, then encoder and size,
            // then output file, then prepare.
            recorder.setVideoSource(MediaRecorder.VideoSource.SURFACE);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            recorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
            recorder.setVideoSize(width, height);
            if (bitDepth > 0) {
                recorder.setVideoFrameRate(bitDepth);
            }
            if (recordConfig != null && recordConfig.durationSeconds > 0) {
                // Seconds to milliseconds: 60 gives 60,000; reaching it fires the info listener,
                // which finishes the recording.
                recorder.setMaxDuration(recordConfig.durationSeconds * 1000);
            }
            recorder.setOutputFile(path);
            recorder.setOnInfoListener(new MediaRecorder.OnInfoListener() {
                @Override
                public void onInfo(MediaRecorder mr, int what, int extra) {
                    if (what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED) {
                        finishRecord(entity, what);
                    }
                }
            });
            recorder.setOnErrorListener(new MediaRecorder.OnErrorListener() {
                @Override
                public void onError(MediaRecorder mr, int what, int extra) {
                    failRecord(entity, what);
                }
            });
            recorder.prepare();
            // Created after prepare because the recorder's input surface is only available once
            // prepared; the projected screen is rendered into that surface at 1 dpi.
            entity.virtualDisplay = mediaProjection.createVirtualDisplay("FAStreamScreenRecord", width, height, 1,
                    DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR, recorder.getSurface(), null, null);
            recorder.start();
        } catch (Exception e) {
            // On any failure both the recorder and the display are released and entity.recorder
            // stays null, so a later start may try again.
            StreamLogger.log(FAStreamPullService.class, "startScreenRecord failed: " + e);
            recorder.release();
            if (entity.virtualDisplay != null) {
                entity.virtualDisplay.release();
                entity.virtualDisplay = null;
            }
            return RECORD_FAILED;
        }
        entity.recorder = recorder;
        entity.recordStartTime = System.currentTimeMillis();
        // Callbacks run only after the fields are set, so a callback that queries
        // getRecordDuration sees the new start.
        for (ScreenRecordParam.ScreenRecordStateCallback callback : recordCallbacks(entity)) {
            callback.onStarted();
        }
        return RECORD_OK;
    }

    private List<ScreenRecordParam.ScreenRecordStateCallback> recordCallbacks(Entity entity) {
        // Copied under the lock so callbacks run without holding it and may add callbacks
        // meanwhile.
        synchronized (entity.recordCallbacks) {
            return new ArrayList<>(entity.recordCallbacks);
        }
    }

    private void finishRecord(Entity entity, int code) {
        // onFinish fires only when a recording was actually stopped, so a second stop, or a stop
        // after an error, reports nothing.
        if (stopScreenRecord(entity)) {
            for (ScreenRecordParam.ScreenRecordStateCallback callback : recordCallbacks(entity)) {
                callback.onFinish(code);
            }
        }
    }

    private void failRecord(Entity entity, int code) {
        // onError is sent even if nothing was recording.
        stopScreenRecord(entity);
        for (ScreenRecordParam.ScreenRecordStateCallback callback : recordCallbacks(entity)) {
            callback.onError(code);
        }
    }

    /**
     * 停止录制并释放；返回是否正在录制
     */
    private boolean stopScreenRecord(Entity entity) {
        MediaRecorder recorder = entity.recorder;
        if (recorder == null) {
            return false;
        }
        // Cleared before stop so a nested call during teardown returns false.
        entity.recorder = null;
        try {
            // MediaRecorder.stop throws a RuntimeException when no valid data was recorded, for
            // instance right after start; it is logged so the release below still runs.
            recorder.stop();
        } catch (RuntimeException e) {
            StreamLogger.log(FAStreamPullService.class, "stopScreenRecord: " + e);
        }
        recorder.release();
        if (entity.virtualDisplay != null) {
            entity.virtualDisplay.release();
            entity.virtualDisplay = null;
        }
        entity.recordStartTime = 0;
        return true;
    }

    @Override
    public void stopScreenRecord(int entityId) {
        Entity entity = get(entityId);
        if (entity != null) {
            // Ends with code 0 for a caller-requested stop.
            finishRecord(entity, 0);
        }
    }

    @Override
    public long getRecordDuration(int entityId) {
        Entity entity = get(entityId);
        if (entity == null || entity.recordStartTime <= 0) {
            return 0;
        }
        // Milliseconds since start: started at 10,000 and read at 13,500 gives 3,500; 0 when not
        // recording.
        return System.currentTimeMillis() - entity.recordStartTime;
    }

    @Override
    public void addScreenRecordStateCallback(int entityId, ScreenRecordParam.ScreenRecordStateCallback callback) {
        Entity entity = get(entityId);
        if (entity == null || callback == null) {
            return;
        }
        synchronized (entity.recordCallbacks) {
            // Duplicates by equals are ignored; callbacks stay registered across recordings.
            if (!entity.recordCallbacks.contains(callback)) {
                entity.recordCallbacks.add(callback);
            }
        }
    }

    /**
     * 缓存的数据时长和已播放时长（毫秒）
     */
    @Override
    public int[] getCacheDataDuration(int entityId) {
        Entity entity = get(entityId);
        if (entity == null) {
            return new int[]{0, 0};
        }
        // Index 0 is the player's position and index 1 its duration, each narrowed to int; {0, 0}
        // for an unknown id.
        return new int[]{(int) entity.player.getPlayPositionMs(), (int) entity.player.getPlayDurationMs()};
    }

    @Override
    public void openAudioEffect(int entityId, int router) {
        Entity entity = get(entityId);
        if (entity != null) {
            entity.audioEffectRouter = router;
        }
    }

    @Override
    public void closeAudioEffect(int entityId) {
        Entity entity = get(entityId);
        if (entity != null) {
            entity.audioEffectRouter = -1;
        }
    }

    @Override
    public void setCloseDoorProgress(int entityId, float percent) {
        Entity entity = get(entityId);
        if (entity != null) {
            entity.closeDoorPercent = percent;
        }
    }

    @Override
    public void removeCloseDoorEffect(int entityId) {
        Entity entity = get(entityId);
        if (entity != null) {
            entity.closeDoorPercent = 0;
        }
    }

    /**
     * 已开始拉流但还没有出首帧
     */
    @Override
    public boolean isStreamConnecting(int entityId) {
        Entity entity = get(entityId);
        return entity != null && entity.started && !entity.firstFrame;
    }

    @Override
    public void disconnectSource(int entityId, boolean needDisconnect) {
        Entity entity = get(entityId);
        if (entity == null) {
            return;
        }
        // Disconnecting stops only the player: started stays true, so collect, heartbeat and
        // session keep running, while the flag blocks retries and the network restart.
        if (needDisconnect) {
            if (!entity.disconnected) {
                entity.player.stopPlay();
                entity.disconnected = true;
            }
        } else if (entity.disconnected) {
            // Reconnecting restarts the player only if the entity is still started, and clears
            // firstFrame so the first frame is reported again.
            entity.disconnected = false;
            if (entity.started) {
                entity.firstFrame = false;
                entity.player.startPlay();
            }
        }
    }

    /**
     * Stored only; useDelay and delayTime reach the player through lowLatancy at the next
     * parameter build.
     */
    @Override
    public void setPlayDelay(int entityId, boolean useDelay, int delayTime, boolean supportP2p) {
        Entity entity = get(entityId);
        if (entity != null) {
            entity.useDelay = useDelay;
            entity.delayTime = delayTime;
            entity.supportP2p = supportP2p;
        }
    }

    /**
     * 预拉流实体已知房间时，按目标清晰度设好拉流参数；返回1表示已触发，0表示不能预拉
     */
    @Override
    public int triggerPreloadStreamForLayout(int entityId, @StreamLayout int targetLayout) {
        Entity entity = get(entityId);
        // stopPlayer resets roomId to 0, so an entity that is not started keeps a room id only
        // from preStartPlay; the entity must have been prepared that way and not started since.
        if (entity == null || !entity.preload || entity.roomId <= 0 || entity.started) {
            return 0;
        }
        // Re-prepares with the new layout: url cleared and parameters rebuilt, still without
        // starting.
        preStartPlay(entityId, entity.roomId, targetLayout);
        return 1;
    }

    /**
     * 开了画面滤镜（超分、PK）的实体走OpenGL渲染
     */
    @Override
    public boolean isUseOpenGl(int entityId) {
        Entity entity = get(entityId);
        return entity != null && (entity.srFilter != null || entity.pkFilter != null);
    }

    @Override
    public boolean useRenderCut(int entityId) {
        Entity entity = get(entityId);
        return entity != null && entity.captureRequested;
    }

    @Override
    public void setDrawMode(int entityId, int resizeMode) {
        Entity entity = get(entityId);
        if (entity != null) {
            entity.drawMode = resizeMode;
        }
    }

    @Override
    public void captureVideo(int entityId) {
        Entity entity = get(entityId);
        if (entity != null) {
            entity.captureRequested = true;
            // The flag goes to the player at once, and useCutPic follows at the next parameter
            // build.
            entity.player.setScreenShotFlag(true);
        }
    }

    @Override
    public SRFilter enableSRFilter(int entityId, int srType) {
        Entity entity = get(entityId);
        if (entity == null) {
            return null;
        }
        // Reuses the filter while srType matches and replaces it otherwise; repeated calls with
        // one type return the same object.
        if (entity.srFilter == null || entity.srFilter.getSrType() != srType) {
            entity.srFilter = new SRFilter(srType);
        }
        return entity.srFilter;
    }

    @Override
    public PkFilter enablePkFilter(int entityId) {
        Entity entity = get(entityId);
        if (entity == null) {
            return null;
        }
        // Created once and returned on every later call.
        if (entity.pkFilter == null) {
            entity.pkFilter = new PkFilter();
        }
        return entity.pkFilter;
    }

    @Override
    public boolean checkPlayEffectSupport(int entityId) {
        // Same as isUseOpenGl: effects need a filter to be enabled.
        return isUseOpenGl(entityId);
    }

    /**
     * 主画面占渲染宽度的比例：开着PK分屏时是分割线位置，否则整幅
     */
    @Override
    public float getRenderWidthPercent(int entityId) {
        Entity entity = get(entityId);
        // With an enabled split of 0.5 this returns 0.5; without a PK filter, or with it disabled,
        // 1.
        if (entity != null && entity.pkFilter != null && entity.pkFilter.isEnabled()) {
            return entity.pkFilter.getSplitLine();
        }
        return 1f;
    }

    /**
     * 网络恢复时，已开始拉流却还没出首帧的实体重新拉流
     */
    @Override
    public void onAppLifeCycleEvent(@AppLifeCycleEvent int event) {
        if (event != AppLifeCycleEvent.NETWORK_AVAILABLE) {
            return;
        }
        // Entities are collected under the lock and restarted outside it, so player calls never
        // run while holding the map lock.
        List<Entity> connecting = new ArrayList<>();
        synchronized (entities) {
            for (int i = 0; i < entities.size(); i++) {
                Entity entity = entities.valueAt(i);
                // Only entities started, still waiting for a first frame and not disconnected
                // qualify; the retry setting is not consulted.
                if (entity.started && !entity.firstFrame && !entity.disconnected) {
                    connecting.add(entity);
                }
            }
        }
        for (Entity entity : connecting) {
            StreamLogger.log(FAStreamPullService.class, "entity:" + entity.id + " restart on network available");
            entity.player.startPlay();
        }
    }

    @Override
    public void release() {
        // Ids are copied first because release(id) removes entries from the map being walked.
        List<Integer> ids = new ArrayList<>();
        synchronized (entities) {
            for (int i = 0; i < entities.size(); i++) {
                ids.add(entities.keyAt(i));
            }
        }
        for (Integer id : ids) {
            release(id);
        }
    }
}
