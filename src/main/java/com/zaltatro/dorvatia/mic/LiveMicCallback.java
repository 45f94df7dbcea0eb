/*
 * Listener contract for one mic session, with 34 abstract methods that every implementer must
 * provide. AbsLiveMicCallback supplies empty bodies for all of them, and onKuGouMixStreamEvent
 * alone has a default here. Most events lead with sdkType so a listener can tell which SDK raised
 * them. The statistics, latency, cross-room status, account sync, server-mix init and heartbeat
 * events carry no sdkType, and the server-mix stream events pass it third.
 */
package com.zaltatro.dorvatia.mic;

import com.zaltatro.dorvatia.mic.entity.MicStatistics;
import com.zaltatro.dorvatia.mic.kgmixer.bean.KuGouMixStreamEvent;
import com.zaltatro.dorvatia.mic.param.MicStreamInfo;
import com.zaltatro.dorvatia.mic.param.PlayStreamQuality;

import java.util.HashMap;

/**
 * Events of the mic SDK in use (sdkType says which one): init and channel join, pushing and
 * playing streams, users joining and leaving, quality, sound levels, stream mixing, side info and
 * custom commands.
 */
public interface LiveMicCallback {
    void onInitSuccess(int sdkType);

    void onInitError(int sdkType, int errorType, int errorCode);

    void onJoinChannelSuccess(int sdkType, String channelId);

    void onJoinChannelError(int sdkType, String channelId, int errorType, int errorCode);

    /**
     * Carries no stream info, unlike onPlayQualityUpdate, which names the stream whose quality it
     * reports.
     */
    void onPublishQualityUpdate(int sdkType, StreamQualityData streamQuality);

    void onConnectionStateChanged(int sdkType, int state, int reason);

    void onRecorderError(int sdkType);

    /**
     * Passes an array of stream infos, so a single call can report several users.
     */
    void onUserAdded(int sdkType, MicStreamInfo[] streamInfos);

    void onUserDeleted(int sdkType, MicStreamInfo[] streamInfos);

    void onLocalPushSuccess(int sdkType, MicStreamInfo streamInfo);

    void onLocalPushFailed(int sdkType, int errorCode, int roomId, MicStreamInfo streamInfo);

    void onFirstFrameRendered(int sdkType, MicStreamInfo streamInfo, int width, int height);

    void onPlaySuccess(int sdkType, MicStreamInfo streamInfo);

    void onPlayFailed(int sdkType, MicStreamInfo streamInfo, int errorCode, int source);

    void onPlayVideoSize(int sdkType, MicStreamInfo streamInfo, int width, int height);

    void onPlayQualityUpdate(int sdkType, MicStreamInfo streamInfo, PlayStreamQuality streamQuality);

    void onLocalSoundLevelUpdate(int sdkType, MicStreamInfo streamInfo, float level);

    /**
     * Sound levels arrive as a float array beside the stream-info array, not as one value per call
     * as in onLocalSoundLevelUpdate.
     */
    void onPlaySoundLevelUpdate(int sdkType, MicStreamInfo[] streamInfos, float[] level);

    void onCapturedAudioVADStateUpdate(int sdkType, MicStreamInfo streamInfo, int vadState);

    void onMixStreamSuccess(int sdkType, String liveId);

    void onMixStreamError(int sdkType, String liveId, int errorType, int errorCode);

    void onMediaInfo(int sdkType, MicStreamInfo streamInfo, byte[] videoSideInfo, long timestamp);

    void onLiveEvent(int sdkType, int code, HashMap<String, String> extraInfo);

    void onSdkChanged(int sdkType);

    void onRecvCustomCommand(int sdkType, String userId, String command);

    void onStatistics(MicStatistics statistics);

    void onPeerToPeerLatency(int milliseconds, int timeSource);

    void onConnectOtherRoomStatus(int state, int roomId);

    void onAccSyncFinish(int accountId);

    void onServerMixInit();

    /**
     * Here error comes first and sdkType third, so code written for the sdkType-first events would
     * misread these arguments.
     */
    void onServerMixStreamSuccess(int error, long mixStreamId, int sdkType, int type);

    void onServerMixStreamError(int error, long mixStreamId, int sdkType, int sdkError);

    void onServerMixStreamSocketStatus(int error, long mixStreamId, int sdkType, int type);

    /**
     * extraInfo arrives as raw bytes, which the listener has to interpret itself.
     */
    void onHeartbeatCallback(String flowId, int appid, int hbType, int code, byte[] extraInfo);

    /**
     * Events of the app's own stream mixer (KugouStreamMixer); callers that do not watch the
     * mixer leave this as it is.
     */
    default void onKuGouMixStreamEvent(int event, KuGouMixStreamEvent.KGMixBaseParam param) {
    }
}
