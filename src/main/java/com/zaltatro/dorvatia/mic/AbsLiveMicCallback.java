/*
 * Gives each of the 34 abstract methods of LiveMicCallback an empty body, so a listener subclasses
 * this and overrides only the events it reacts to. The one default method, onKuGouMixStreamEvent,
 * is not overridden here and keeps the interface's own empty default. Nothing here keeps state or
 * calls another method, so overriding one event never changes how another is handled, and calling
 * super from an override does nothing.
 */
package com.zaltatro.dorvatia.mic;

import com.zaltatro.dorvatia.mic.entity.MicStatistics;
import com.zaltatro.dorvatia.mic.param.MicStreamInfo;
import com.zaltatro.dorvatia.mic.param.PlayStreamQuality;

import java.util.HashMap;

/**
 * Adapter for {@link LiveMicCallback}: every event is ignored unless a subclass overrides it.
 */
public abstract class AbsLiveMicCallback implements LiveMicCallback {
    /**
     * Empty, like every method below; a subclass that ignores init success sees no sign that the
     * SDK started.
     */
    @Override
    public void onInitSuccess(int sdkType) {
    }

    @Override
    public void onInitError(int sdkType, int errorType, int errorCode) {
    }

    @Override
    public void onJoinChannelSuccess(int sdkType, String channelId) {
    }

    /**
     * Empty, so a join failure is dropped silently unless a subclass overrides this; errorType and
     * errorCode arrive as separate ints.
     */
    @Override
    public void onJoinChannelError(int sdkType, String channelId, int errorType, int errorCode) {
    }

    @Override
    public void onPublishQualityUpdate(int sdkType, StreamQualityData streamQuality) {
    }

    @Override
    public void onConnectionStateChanged(int sdkType, int state, int reason) {
    }

    @Override
    public void onRecorderError(int sdkType) {
    }

    @Override
    public void onUserAdded(int sdkType, MicStreamInfo[] streamInfos) {
    }

    @Override
    public void onUserDeleted(int sdkType, MicStreamInfo[] streamInfos) {
    }

    @Override
    public void onLocalPushSuccess(int sdkType, MicStreamInfo streamInfo) {
    }

    /**
     * Empty; unlike the other push events, this failure also passes an int roomId ahead of the
     * stream info.
     */
    @Override
    public void onLocalPushFailed(int sdkType, int errorCode, int roomId, MicStreamInfo streamInfo) {
    }

    @Override
    public void onFirstFrameRendered(int sdkType, MicStreamInfo streamInfo, int width, int height) {
    }

    @Override
    public void onPlaySuccess(int sdkType, MicStreamInfo streamInfo) {
    }

    @Override
    public void onPlayFailed(int sdkType, MicStreamInfo streamInfo, int errorCode, int source) {
    }

    @Override
    public void onPlayVideoSize(int sdkType, MicStreamInfo streamInfo, int width, int height) {
    }

    @Override
    public void onPlayQualityUpdate(int sdkType, MicStreamInfo streamInfo, PlayStreamQuality streamQuality) {
    }

    @Override
    public void onLocalSoundLevelUpdate(int sdkType, MicStreamInfo streamInfo, float level) {
    }

    @Override
    public void onPlaySoundLevelUpdate(int sdkType, MicStreamInfo[] streamInfos, float[] level) {
    }

    @Override
    public void onCapturedAudioVADStateUpdate(int sdkType, MicStreamInfo streamInfo, int vadState) {
    }

    @Override
    public void onMixStreamSuccess(int sdkType, String liveId) {
    }

    @Override
    public void onMixStreamError(int sdkType, String liveId, int errorType, int errorCode) {
    }

    @Override
    public void onMediaInfo(int sdkType, MicStreamInfo streamInfo, byte[] videoSideInfo, long timestamp) {
    }

    @Override
    public void onLiveEvent(int sdkType, int code, HashMap<String, String> extraInfo) {
    }

    @Override
    public void onSdkChanged(int sdkType) {
    }

    @Override
    public void onRecvCustomCommand(int sdkType, String userId, String command) {
    }

    /**
     * From here to the end, most events carry no sdkType first; the server-mix events pass it as
     * their third argument.
     */
    @Override
    public void onStatistics(MicStatistics statistics) {
    }

    @Override
    public void onPeerToPeerLatency(int milliseconds, int timeSource) {
    }

    @Override
    public void onConnectOtherRoomStatus(int state, int roomId) {
    }

    @Override
    public void onAccSyncFinish(int accountId) {
    }

    @Override
    public void onServerMixInit() {
    }

    @Override
    public void onServerMixStreamSuccess(int error, long mixStreamId, int sdkType, int type) {
    }

    @Override
    public void onServerMixStreamError(int error, long mixStreamId, int sdkType, int sdkError) {
    }

    @Override
    public void onServerMixStreamSocketStatus(int error, long mixStreamId, int sdkType, int type) {
    }

    /**
     * Empty; the extraInfo bytes are discarded unless a subclass overrides this.
     */
    @Override
    public void onHeartbeatCallback(String flowId, int appid, int hbType, int code, byte[] extraInfo) {
    }
}
