/*
 * Implements the stream handle as a thin front over the stream controller: the constructor creates
 * an entity there and registers the handle in the stream pool, and nearly every method forwards to
 * the controller with that entity id. The handle itself keeps only a few values: the room id, the
 * retry flag and sound mode that each start re-applies, and the line, auto-switch and source ids
 * set by the builder. startPlay marks the start in the first-frame tracker and pushes retry, sound
 * mode and room options before the controller starts. Stopping or releasing resets the room id to
 * 0.
 */
package com.zaltatro.dorvatia.allinone.base.fastream.agent.impl;

import android.media.projection.MediaProjection;
import android.view.Surface;

import com.zaltatro.common.player.fxplayer.ScreenRecorder.ScreenRecordParam;
import com.zaltatro.dorvatia.allinone.base.fastream.render.effect.filter.PkFilter;
import com.zaltatro.dorvatia.allinone.base.fastream.render.effect.filter.SRFilter;
import com.zaltatro.dorvatia.allinone.base.fastream.agent.AgentManager;
import com.zaltatro.dorvatia.allinone.base.fastream.agent.FirstFrameTracker;
import com.zaltatro.dorvatia.allinone.base.fastream.agent.api.LiveStream;
import com.zaltatro.dorvatia.allinone.base.fastream.define.AVMode;
import com.zaltatro.dorvatia.allinone.base.fastream.define.SoundMode;
import com.zaltatro.dorvatia.allinone.base.fastream.define.StreamCategory;
import com.zaltatro.dorvatia.allinone.base.fastream.define.StreamLayout;
import com.zaltatro.dorvatia.allinone.base.fastream.entity.BindingSurfaceInfo;
import com.zaltatro.dorvatia.allinone.base.fastream.entity.FAStreamExtraParam;
import com.zaltatro.dorvatia.allinone.base.fastream.entity.RecordConfig;
import com.zaltatro.dorvatia.allinone.base.fastream.log.StreamLogger;
import com.zaltatro.dorvatia.allinone.base.fastream.service.ServiceHubImpl;
import com.zaltatro.dorvatia.allinone.base.fastream.service.room.StreamRoomService;
import com.zaltatro.dorvatia.allinone.base.fastream.service.stream.StreamController;

public class LiveStreamImpl implements LiveStream {

    /**
     * 是否开启了重试功能
     */
    private boolean retryEnabled;

    /**
     * 流类型
     */
    @StreamCategory
    private int streamCategory = 1;

    /**
     * 音频播放模式
     */
    @SoundMode
    private int soundMode = 3;

    /**
     * 房间号
     */
    private long roomId = 0;

    /**
     * 流业务实体id
     */
    private int entityId;

    /**
     * 拉流时房间优先的线路，小于0为不指定
     */
    private int lineIndex = -1;

    /**
     * 房间状态变化时是否自动重新拉流
     */
    private boolean autoSwitch = false;

    /** The source ids the builder set, sent with the play reports. */
    private int roomSource = 0;
    /**
     * Both stay 0 unless the builder calls setSources; startPlay puts them in its log line.
     */
    private int clientSource = 0;

    /**
     * 流控制服务
     */
    private StreamController streamService = ServiceHubImpl.getInstance().getStreamController();

    /**
     * The entity is created before the pool add, so getEntity is already valid when the pool
     * receives the handle. The preload flag goes to createEntity and createByPool goes to the
     * pool.
     */
    public LiveStreamImpl(boolean createByPool, boolean preload) {
        entityId = streamService.createEntity(0, preload);
        AgentManager.getInstance().getStreamPool().add(this, createByPool);
        StreamLogger.log(LiveStreamImpl.class, "entity:" + this.entityId + " new FALiveStream()");
    }

    /**
     * builder设的房间选项，在开始拉房间的流时交给房间service
     */
    public void setRoomOptions(int lineIndex, boolean autoSwitch) {
        // These are only stored here; nothing reaches the room service until applyRoomOptions runs
        // at a start.
        this.lineIndex = lineIndex;
        this.autoSwitch = autoSwitch;
    }

    public void setSources(int roomSource, int clientSource) {
        this.roomSource = roomSource;
        this.clientSource = clientSource;
    }

    public int getRoomSource() {
        return roomSource;
    }

    public int getClientSource() {
        return clientSource;
    }

    /**
     * Pushes the builder's room options for the room being started. Example: lineIndex 2 and
     * autoSwitch false sends only setPreferredLine(room, 2). Because autoSwitch false sends no
     * call, it cannot turn off an auto-switch that was set before.
     */
    private void applyRoomOptions(long roomId) {
        StreamRoomService roomService = ServiceHubImpl.getInstance().getRoomController();
        // A missing room service or a non-positive room id, such as 0 after stopPlay, means
        // nothing is sent.
        if (roomService == null || roomId <= 0) {
            return;
        }
        // A negative lineIndex, including the default -1, means no preferred line.
        if (lineIndex >= 0) {
            roomService.setPreferredLine(roomId, lineIndex);
        }
        if (autoSwitch) {
            roomService.setAutoSwitch(roomId, true);
        }
    }

    /**
     * Goes straight to the controller; the handle keeps no copy.
     */
    public void setRoomPlayer(boolean isRoomPlayer){
        streamService.setRoomPlayer(entityId, isRoomPlayer);
    }

    public long getRoomId(){
        return roomId;
    }
    public int getEntity() { return entityId; }

    /**
     * Binds the render surface; the boolean result comes back from the controller unchanged.
     */
    public boolean initNewRender(Surface drawSurface, int drawWidth, int drawHeight){
        return streamService.initNewRender(entityId, drawSurface, drawWidth, drawHeight);
    }

    public void surfaceChange(Surface surface, int width, int height){
        StreamLogger.log(LiveStreamImpl.class,
                "entity:" + this.entityId + " surfaceChange(" + width + ", " + height + ")");

        streamService.surfaceChange(entityId, surface, width, height);
    }

    @Override
    public void preStartPlay(long roomId, @StreamLayout int preferLayout) {
        // Stored so that a pooled handle taken by the builder with autoPlay can start this room,
        // because the builder checks getRoomId > 0.
        this.roomId = roomId;

        StreamLogger.log(LiveStreamImpl.class,
                "entity:" + this.entityId + " preStartPlay() roomId=" + roomId + ", preferLayout=" + preferLayout + ")");

        // Re-pushes the stored flag so the controller matches it for this entity.
        enableRetry(retryEnabled);
        // Uses sound mode 2 and stores it in soundMode, so a later startPlay keeps 2 unless
        // setSoundMode changes it.
        setSoundMode(2);
        // Unlike startPlay, this path records no first-frame stamp and sends no room options.
        streamService.preStartPlay(entityId, roomId, preferLayout);
    }
    //延迟停流以及销毁
    @Override
    public void delayStopDetachStream(boolean needDetach, boolean needDestroy){
        StreamLogger.log(LiveStreamImpl.class, "entity:" + this.entityId + " delayStopDetachStream() delay="+needDetach+", destroy="+needDestroy);

        streamService.delayStopDetachStream(entityId, needDetach, needDestroy);
    }

    @Override
    public boolean clearDestroyDetachStream(){
        // The builder reads false as a stream that was already destroyed, and replaces it with a
        // new one.
        boolean successClear = streamService.clearDestroyDetachStream(entityId);

        StreamLogger.log(LiveStreamImpl.class, "entity:" + this.entityId + " clearDestroyDetachStream() successClear="+successClear);

        return successClear;
    }

    public void startPlay(long roomId, @StreamLayout int preferLayout){
        // The tracker only logs this when roomId matches the room passed to its begin.
        FirstFrameTracker.getInstance().onStartPlay(roomId);
        this.roomId = roomId;

        StreamLogger.log(LiveStreamImpl.class,
                "entity:" + this.entityId + " startPlay() roomId=" + roomId + ", preferLayout=" + preferLayout
                        + ", roomSource=" + roomSource + ", clientSource=" + clientSource + ")");

        // Retry, sound mode and room options are all set before the controller starts the room, so
        // the start uses them.
        enableRetry(retryEnabled);
        setSoundMode(soundMode);
        applyRoomOptions(roomId);
        streamService.startPlay(entityId, roomId, preferLayout);
    }

    public void startPlay(long roomId, @StreamLayout int preferLayout, FAStreamExtraParam streamExtraParam){
        // streamExtraParam must be non-null, because toString is called on it before anything
        // else.
        String jsonParam = streamExtraParam.toString();
        StreamLogger.log(LiveStreamImpl.class,
                "live_stream_check=> 开始播放live房直播流 FAStreamExtraParam=" + jsonParam);

        FirstFrameTracker.getInstance().onStartPlay(roomId);
        this.roomId = roomId;

        StreamLogger.log(LiveStreamImpl.class,
                "entity:" + this.entityId + " startPlay() roomId=" + roomId + ", preferLayout=" + preferLayout + ")");

        enableRetry(retryEnabled);
        setSoundMode(soundMode);
        applyRoomOptions(roomId);
        // Same steps as the two-argument startPlay, plus the extra parameters passed to the
        // controller.
        streamService.startPlay(entityId, roomId, preferLayout, streamExtraParam);
    }

    public String getPlayUrl(){
        return  streamService.getPlayUrl(entityId);
    }

    @Override
    public void startPlayWithUrl(long roomId, String url, int preferLayout) {
        StreamLogger.log(LiveStreamImpl.class,
                "entity:" + this.entityId + " startPlayWithUrl() roomId=" + roomId + ",url="+url+", preferLayout=" + preferLayout + ")");
        this.roomId = roomId;

        // Turns retry off on the controller only. retryEnabled keeps its value, so the next
        // startPlay or preStartPlay restores it.
        streamService.setRetry(entityId, false);
        setSoundMode(soundMode);
        // This path records no first-frame stamp and sends no room options.
        streamService.startPlayWithUrl(entityId, roomId, url, preferLayout);
    }

    @Override
    public void stopPlay() {
        StreamLogger.log(LiveStreamImpl.class, "entity:" + this.entityId + " stopPlay()");

        streamService.stopPlay(entityId);
        // Cleared after the controller call. getRoomId then returns 0, so the builder's autoPlay
        // skips this handle.
        this.roomId = 0;
    }

    @Override
    public void stopPlaySync(int mills){
        StreamLogger.log(LiveStreamImpl.class, "entity:" + this.entityId + " stopPlay()");

        // Passes mills to the controller as given, then clears the room id as stopPlay does.
        streamService.stopPlaySync(entityId, mills);
        this.roomId = 0;
    }

    public void release(){
        this.roomId = 0;
        StreamLogger.log(LiveStreamImpl.class, "entity:" + this.entityId + " release()");

        // The handle is removed from the pool before its entity is released, so the pool no longer
        // holds a handle whose entity is gone.
        AgentManager.getInstance().getStreamPool().remove(this);
        streamService.release(entityId);
    }

    @Override
    public void releaseNewRender() {
        streamService.releaseNewRender(entityId);
    }

    @Override
    public int getCurrentLayout() {
        return streamService.getCurrentLayout(entityId);
    }

    @Override
    public void enableRetry(boolean enable) {
        // Kept so that preStartPlay and startPlay can push it again on every start.
        this.retryEnabled = enable;
        streamService.setRetry(entityId, enable);
    }

    @Override
    public void setIsControlled(boolean isControlled) {
        streamService.setIsControlled(entityId, isControlled);
    }

    @Override
    public int getCommandStage() {
        return streamService.getCommandStage(entityId);
    }

    @Override
    public void setAVMode(@AVMode int avMode) {
        StreamLogger.log(LiveStreamImpl.class, "entity:" + this.entityId + " setAVMode() mode=" + avMode);

        streamService.setAVMode(entityId, avMode);
    }

    @Override
    public int getAVMode() {
        return streamService.getAVMode(entityId);
    }

    @Override
    public void setSoundMode(@SoundMode int soundMode) {
        StreamLogger.log(LiveStreamImpl.class, "entity:" + this.entityId + " setSoundMode() mode=" + soundMode);

        // Stored before the controller call so the next start re-applies it.
        this.soundMode = soundMode;
        streamService.setSoundMode(entityId, soundMode);
    }

    @Override
    public void enableLyricSync(boolean enable) {
        streamService.setLyricSync(entityId, enable);
    }

    @Override
    public int getVideoWidth() {
        return streamService.getVideoWidth(entityId);
    }

    @Override
    public int getVideoHeight() {
        return streamService.getVideoHeight(entityId);
    }

    @Override
    public boolean isPlaying() {
        return streamService.isPlaying(entityId);
    }

    @Override
    public boolean isRealPlaying() {
        return streamService.isRealPlaying(entityId);
    }
    public BindingSurfaceInfo getBindingSurfaceV2(){
        return streamService.getBindingSurfaceV2(entityId);
    }
    @Override
    public int startScreenRecord(int width, int height, String path, int bitDepth, MediaProjection mediaProjection, RecordConfig recordConfig) {
        StreamLogger.log(LiveStreamImpl.class, "entity:" + this.entityId + " startScreenRecord()");

        // The controller's int result for starting the recording is returned unchanged.
        return streamService.startScreenRecord(entityId, width, height, path, bitDepth, mediaProjection, recordConfig);
    }

    @Override
    public void stopScreenRecord() {
        StreamLogger.log(LiveStreamImpl.class, "entity:" + this.entityId + " stopScreenRecord()");

        streamService.stopScreenRecord(entityId);
    }

    @Override
    public long getRecordDuration() {
        return streamService.getRecordDuration(entityId);
    }

    @Override
    public void addScreenRecordStateCallback(ScreenRecordParam.ScreenRecordStateCallback callback) {
        streamService.addScreenRecordStateCallback(entityId, callback);
    }

    @Override
    public int[] getCacheDataDuration() {
        return streamService.getCacheDataDuration(entityId);
    }

    @Override
    public void openAudioEffect(int router) {
        streamService.openAudioEffect(entityId, router);
    }

    @Override
    public void closeAudioEffect() {
        streamService.closeAudioEffect(entityId);
    }

    @Override
    public void setCloseDoorProgress(float percent) {
        streamService.setCloseDoorProgress(entityId, percent);
    }

    @Override
    public void removeCloseDoorEffect() {
        streamService.removeCloseDoorEffect(entityId);
    }

    @Override
    public boolean isStreamConnecting() {
        return streamService.isStreamConnecting(entityId);
    }

    @Override
    public void disconnectSource(boolean needDisconnect) {
        StreamLogger.log(LiveStreamImpl.class, "entity:" + this.entityId + " disconnectSource() needNotify=" + needDisconnect);

        streamService.disconnectSource(entityId, needDisconnect);
    }

    @Override
    public int getStreamCategory() {
        return streamCategory;
    }

    @Override
    public void setPlayDelay(boolean useDelay, int delayTime) {
        // supportP2p defaults to false here; the builder's low-latency option calls this with
        // false and 0.
        setPlayDelay(useDelay, delayTime, false);
    }

    public void setPlayDelay(boolean useDelay, int delayTime, boolean supportP2p){
        streamService.setPlayDelay(entityId, useDelay, delayTime, supportP2p);
    }

    public int triggerPreloadStreamForLayout(@StreamLayout int targetLayout) {
        // The PreloadResult code comes from the controller unchanged.
        return streamService.triggerPreloadStreamForLayout(entityId, targetLayout);
    }

    public boolean isUseOpenGl() {
        // Whether OpenGL is used is decided per entity by the controller.
        return streamService.isUseOpenGl(entityId);
    }

    @Override
    public boolean useRenderCut() {
        return streamService.useRenderCut(entityId);
    }

    @Override
    public void setDrawMode(int resizeMode) {
        streamService.setDrawMode(entityId,resizeMode);
    }

    @Override
    public void captureVideo(){
        streamService.captureVideo(entityId);
    }

    @Override
    public SRFilter enableSRFilter(int srType){
        // Returns the SR filter that the controller enables for this entity and type.
        return streamService.enableSRFilter(entityId,srType);
    }

    @Override
    public PkFilter enablePkFilter(){
        return streamService.enablePkFilter(entityId);
    }

    @Override
    public boolean checkPlayEffectSupport(){
        return streamService.checkPlayEffectSupport(entityId);
    }

    @Override
    public float getRenderWidthPercent(){
        return streamService.getRenderWidthPercent(entityId);
    }
}
