/*
 * Declares the observer that a mic session feeds; it returns nothing to the caller, so a monitor
 * can only observe and record. The methods prefixed "on" mirror SDK, mixer and server-mix events,
 * while the others carry the commands the controller runs: init, publish, play, mix and release.
 * An implementation comes from IMicMonitorFactory.createMicMonitor, which is given the controller
 * and the session's SdkInitParam and may answer null.
 */
package com.zaltatro.dorvatia.mic.monitor;

import com.zaltatro.dorvatia.mic.StreamQualityData;
import com.zaltatro.dorvatia.mic.entity.MicStatistics;
import com.zaltatro.dorvatia.mic.kgmixer.bean.KuGouMixStreamEvent;
import com.zaltatro.dorvatia.mic.param.MicStreamInfo;
import com.zaltatro.dorvatia.mic.param.MixUserInfo;
import com.zaltatro.dorvatia.mic.param.PlayStreamQuality;
import com.zaltatro.dorvatia.mic.param.SdkInitParam;

import java.util.HashMap;

/**
 * Watches one mic session: LiveMicController hands it the SDK callbacks (init, channel, push,
 * play, mix, sound level, quality) and the commands it runs, so a monitor can keep state and
 * report on them.
 */
public interface IMicMonitor {

    void onInitError(int micApiType, int errorCode, int errorDetail);

    void onInitSuccess(int micApiType);

    void onSdkChanged(int micApiType);

    void onJoinChannelError(int micApiType, String channelID, int errorCode, int errorDetail);

    void onConnectionStateChanged(int micApiType, int connectionState, int reasonCode);

    void onJoinChannelSuccess(int micApiType, String channelID);

    void onUserAdded(int micApiType, MicStreamInfo[] user);

    void onUserDeleted(int micApiType, MicStreamInfo[] user);

    void onLocalPushSuccess(int micApiType, MicStreamInfo user);

    void onLocalPushFailed(int micApiType, int reason, int duration, MicStreamInfo stream);

    /**
     * Takes the same SdkInitParam type that the factory receives.
     */
    void micInit(SdkInitParam param);

    /**
     * streamQualityData describes the stream this client pushes, not a played one.
     */
    void onPublishQualityUpdate(int micApiType, StreamQualityData streamQualityData);

    void onAccSyncFinish(int errorCode);

    void onLocalSoundLevelUpdate(int micApiType, MicStreamInfo info, float soundLevel);

    void onFirstFrameRendered(int micApiType, MicStreamInfo user, int width, int height);

    void onPlaySuccess(int micApiType, MicStreamInfo user);

    void onPlayFailed(int micApiType, MicStreamInfo user, int reason, int duration);

    void onPlayVideoSize(int micApiType, MicStreamInfo user, int width, int height);

    void onPlayQualityUpdate(int micApiType, MicStreamInfo user, PlayStreamQuality playStreamQuality);

    void onMediaInfo(int micApiType, MicStreamInfo user, byte[] data, long timeStamp);

    void onCapturedAudioVADStateUpdate(int micApiType, MicStreamInfo info, int state);

    void onMixStreamError(int micApiType, String channelID, int errorCode, int errorDetail);

    void onPeerToPeerLatency(int micApiType, int delay);

    void onPlaySoundLevelUpdate(int micApiType, MicStreamInfo[] userList, float[] level);

    void onMixStreamSuccess(int micApiType, String channelID);

    void onRecorderError(int errorCode);

    void onRecvCustomCommand(int micApiType, String senderUid, String msg);

    void stopPublishing();

    void startPublishing();

    void startPlayStream(MicStreamInfo streamID);

    void stopPlayStream(MicStreamInfo streamID);

    void onConnectOtherRoomStatus(int status, int errorCode);

    void onLiveEvent(int eventCode, int streamState, HashMap<String, String> paramList);

    void onHeartbeatCallback(String streamId, int type, int subType, int timestamp, byte[] data);

    /**
     * statistics.remoteList may be null when no remote user was reported.
     */
    void onStatistics(MicStatistics statistics);

    /**
     * The event code selects the subclass of param: 1 KGMixInitParam, 2 KGMixStartInfoParam, 3
     * KGMixSwitchSDKParam; downcast by code before reading its fields.
     */
    void onKuGouMixStreamEvent(int event, KuGouMixStreamEvent.KGMixBaseParam param);

    /**
     * This and the three onServerMix methods below cover the server-side mix task; the latter
     * three each carry that task's mixTaskID.
     */
    void onServerMixInit();

    void onServerMixStreamError(int errCode, long mixTaskID, int audioCodecID, int videoCodecID);

    void onServerMixStreamSuccess(int errCode, long mixTaskID, int audioCodecID, int videoCodecID);

    void onServerMixStreamSocketStatus(int sockStatus, long mixTaskID, int elapseTime, int other);

    /**
     * mixStreamID names the mix stream; stopMixStream takes the same id.
     */
    void startMixStream(MixUserInfo user, String mixStreamID);

    void stopMixStream(String mixStreamID);

    void release();
}
