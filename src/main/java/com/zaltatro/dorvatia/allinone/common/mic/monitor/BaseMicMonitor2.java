/*
 * A default IMicMonitor in which most callbacks do nothing, so subclasses override only the events
 * they need. A few callbacks record state that subclasses share: the API type from init, init
 * error or SDK change; the channel ID from join success or error; the last connection state; and
 * the init parameters from micInit. onSdkChanged also sets switchSDk to 2. release sets the
 * isRelease flag and drops every pending message on the main-thread handler. isConnected answers
 * from the last recorded connection state.
 */
package com.zaltatro.dorvatia.allinone.common.mic.monitor;

import android.os.Handler;
import android.os.Looper;

import com.zaltatro.dorvatia.mic.MicStatus;
import com.zaltatro.dorvatia.mic.StreamQualityData;
import com.zaltatro.dorvatia.mic.entity.MicStatistics;
import com.zaltatro.dorvatia.mic.kgmixer.bean.KuGouMixStreamEvent;
import com.zaltatro.dorvatia.mic.monitor.IMicMonitor;
import com.zaltatro.dorvatia.mic.param.MicStreamInfo;
import com.zaltatro.dorvatia.mic.param.MixUserInfo;
import com.zaltatro.dorvatia.mic.param.PlayStreamQuality;
import com.zaltatro.dorvatia.mic.param.SdkInitParam;

import java.util.HashMap;

/**
 * 基类
 */
public class BaseMicMonitor2 implements IMicMonitor {

    private static final String TAG = "BaseMicMonitor";

    public static final String LIVE_EVENT_KEY_USER_ID = "UserID";
    public static final String LIVE_EVENT_KEY_STREAM_ID = "StreamID";
    /**
     * Holds the API type from the latest onInitSuccess, onInitError or onSdkChanged; volatile so a
     * write from one thread is seen by readers on others.
     */
    protected volatile int micApiType;
    /**
     * Stays "-1" until a join callback arrives, and is set on both success and error, so it holds
     * the last channel tried rather than one that was surely joined.
     */
    protected volatile String mChannelID = "-1";
    /**
     * Nothing in this class sets it back to 1, so once an SDK change is reported it stays 2 for
     * the life of the object.
     */
    protected volatile int switchSDk = 1;//切换过SDK后为2
    /**
     * Starts at 0, which isConnected also counts as connected, so a monitor reports connected
     * before any state change is delivered.
     */
    protected volatile int connectionStateCode;
    /**
     * Bound to the main looper, so posted work runs on the UI thread; release clears it with a
     * null token, which removes every callback and message at once.
     */
    protected final Handler mMainHandler = new Handler(Looper.getMainLooper());
    /**
     * Set only by release; subclasses read it to stop periodic or deferred work after teardown.
     */
    protected volatile boolean isRelease;
    /**
     * Null until micInit runs; readers such as MicDelayMonitor fall back to an empty user ID in
     * that case.
     */
    protected SdkInitParam mInitParam;

    @Override
    public void onInitError(int micApiType, int errorCode, int errorDetail) {
        this.micApiType = micApiType;
    }

    @Override
    public void onInitSuccess(int micApiType) {
        this.micApiType = micApiType;
    }

    /**
     * Records the new API type and marks that a switch happened, so subclasses can tell later
     * events apart from ones from the first SDK.
     */
    @Override
    public void onSdkChanged(int micApiType) {
        this.micApiType = micApiType;
        switchSDk = 2;
    }

    /**
     * The channel is stored even on failure, so mChannelID can name a channel that was never
     * entered.
     */
    @Override
    public void onJoinChannelError(int micApiType, String channelID, int errorCode, int errorDetail) {
        mChannelID = channelID;
    }

    @Override
    public void onConnectionStateChanged(int micApiType, int connectionState, int reasonCode) {
        connectionStateCode = connectionState;
    }

    @Override
    public void onJoinChannelSuccess(int micApiType, String channelID) {
        mChannelID = channelID;
    }

    @Override
    public void onUserAdded(int micApiType, MicStreamInfo[] user) {

    }

    @Override
    public void onUserDeleted(int micApiType, MicStreamInfo[] user) {

    }

    @Override
    public void onLocalPushSuccess(int micApiType, MicStreamInfo user) {

    }

    @Override
    public void onLocalPushFailed(int micApiType, int reason, int duration, MicStreamInfo stream) {

    }

    @Override
    public void micInit(SdkInitParam param) {
        this.mInitParam = param;
    }

    @Override
    public void onPublishQualityUpdate(int micApiType, StreamQualityData streamQualityData) {

    }

    @Override
    public void onAccSyncFinish(int errorCode) {

    }

    @Override
    public void onLocalSoundLevelUpdate(int micApiType, MicStreamInfo info, float soundLevel) {

    }

    @Override
    public void onFirstFrameRendered(int micApiType, MicStreamInfo user, int width, int height) {

    }

    @Override
    public void onPlaySuccess(int micApiType, MicStreamInfo user) {

    }

    @Override
    public void onPlayFailed(int micApiType, MicStreamInfo user, int reason, int duration) {

    }

    @Override
    public void onPlayVideoSize(int micApiType, MicStreamInfo user, int width, int height) {

    }

    @Override
    public void onPlayQualityUpdate(int micApiType, MicStreamInfo user, PlayStreamQuality playStreamQuality) {

    }

    @Override
    public void onMediaInfo(int micApiType, MicStreamInfo user, byte[] data, long timeStamp) {

    }

    @Override
    public void onCapturedAudioVADStateUpdate(int micApiType, MicStreamInfo info, int state) {

    }

    @Override
    public void onMixStreamError(int micApiType, String channelID, int errorCode, int errorDetail) {

    }

    @Override
    public void onPeerToPeerLatency(int micApiType, int delay) {

    }

    @Override
    public void onPlaySoundLevelUpdate(int micApiType, MicStreamInfo[] userList, float[] level) {

    }

    @Override
    public void onMixStreamSuccess(int micApiType, String channelID) {

    }

    @Override
    public void onRecorderError(int errorCode) {

    }

    @Override
    public void onRecvCustomCommand(int micApiType, String senderUid, String msg) {

    }

    @Override
    public void stopPublishing() {

    }

    @Override
    public void startPublishing() {

    }

    @Override
    public void startPlayStream(MicStreamInfo streamID) {

    }

    @Override
    public void stopPlayStream(MicStreamInfo streamID) {

    }

    @Override
    public void onConnectOtherRoomStatus(int status, int errorCode) {

    }

    @Override
    public void onLiveEvent(int eventCode, int streamState, HashMap<String, String> paramList) {

    }

    @Override
    public void onHeartbeatCallback(String streamId, int type, int subType, int timestamp, byte[] data) {

    }

    @Override
    public void onStatistics(MicStatistics statistics) {

    }

    @Override
    public void onKuGouMixStreamEvent(int event, KuGouMixStreamEvent.KGMixBaseParam param) {

    }

    @Override
    public void onServerMixInit() {

    }

    @Override
    public void onServerMixStreamError(int errCode, long mixTaskID, int audioCodecID, int videoCodecID) {

    }

    @Override
    public void onServerMixStreamSuccess(int errCode, long mixTaskID, int audioCodecID, int videoCodecID) {

    }

    @Override
    public void onServerMixStreamSocketStatus(int sockStatus, long mixTaskID, int elapseTime, int other) {

    }

    @Override
    public void startMixStream(MixUserInfo user, String mixStreamID) {

    }

    @Override
    public void stopMixStream(String mixStreamID) {

    }

    /**
     * Subclasses that override this must call super, or isRelease stays false and handler work
     * queued on the main thread can still run after teardown.
     */
    @Override
    public void release() {
        isRelease = true;
        mMainHandler.removeCallbacksAndMessages(null);
    }

    /**
     * True when the code is 0, the value before any callback, or equals State_Connected; any other
     * code gives false, e.g. no callback yet leaves 0 and returns true.
     */
    protected boolean isConnected(){
        if(connectionStateCode == 0 || connectionStateCode == MicStatus.ConnectionState.State_Connected){
            return true;
        }else {
            return false;
        }
    }

}
