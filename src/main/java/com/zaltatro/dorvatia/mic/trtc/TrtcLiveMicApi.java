/*
 * Adapts a TRTC real-time audio/video SDK to the LiveMicApi contract. One host client owns the
 * primary room. Extra sub clients, keyed by room id string, are built from configs fetched
 * asynchronously or from connectOtherRoom, and they share the host's TRTC cloud object. Most
 * public calls go to the host client first and then fan out to every sub client, while the inner
 * listener classes turn SDK callbacks into mMicCallback events. init must run before anything else
 * because it creates the host client and stores the host param that isMultiClient reads, and
 * release sets a flag that makes in-flight config responses stop creating or rejoining clients.
 */
package com.zaltatro.dorvatia.mic.trtc;

import android.app.Application;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceView;

import com.zaltatro.dorvatia.allinone.base.facore.log.Logger;
import com.zaltatro.dorvatia.mic.FAMediaPlayer;
import com.zaltatro.dorvatia.mic.LiveMicApi;
import com.zaltatro.dorvatia.mic.MicSdkLog;
import com.zaltatro.dorvatia.mic.MicStatus;
import com.zaltatro.dorvatia.mic.entity.MicRemoteStatistics;
import com.zaltatro.dorvatia.mic.entity.MicStatistics;
import com.zaltatro.dorvatia.mic.kgmixer.KugouMixStreamCallback;
import com.zaltatro.dorvatia.mic.kgmixer.KugouStreamMixer;
import com.zaltatro.dorvatia.mic.kgmixer.MixerConnection;
import com.zaltatro.dorvatia.mic.kgmixer.bean.KuGouMixStreamEvent;
import com.zaltatro.dorvatia.mic.param.AudioData;
import com.zaltatro.dorvatia.mic.param.MicInitParam;
import com.zaltatro.dorvatia.mic.param.MicStreamInfo;
import com.zaltatro.dorvatia.mic.param.MixSeiData;
import com.zaltatro.dorvatia.mic.param.MixUserInfo;
import com.zaltatro.dorvatia.mic.param.SdkInitParam;
import com.zaltatro.dorvatia.mic.param.VideoData;
import com.zaltatro.dorvatia.mic.param.VideoEncodeConfig;
import com.zaltatro.dorvatia.mic.request.IMicResponse;
import com.zaltatro.dorvatia.mic.request.MicConfigRequest;
import com.tencent.rtmp.TXLiveBase;
import com.tencent.trtc.TRTCCloudDef;
import com.tencent.trtc.TRTCCloudListener;
import com.tencent.trtc.TRTCStatistics;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Every callback raised by this class is tagged with getMicApiType(), which returns 3.
 */
public class TrtcLiveMicApi extends LiveMicApi {
    private final String TAG = "FxPlayer/TrtcLiveMicApi";
    /**
     * Entries are added by config responses and connectOtherRoom and removed by
     * disConnectOtherRoom, while many methods iterate values(); a concurrent map lets that
     * iteration run while entries change without throwing ConcurrentModificationException.
     */
    private Map<String, ITRTCClient> mSubClientMap = new ConcurrentHashMap<>();
    /**
     * Null until init; every forwarding method checks it first, so calls made before init do
     * nothing or return false/null.
     */
    private ITRTCClient mHostClient;
    /**
     * Kept from init and read by isMultiClient, the listeners and connectOtherRoom (which clones
     * it), so those paths require init to have run.
     */
    private MicInitParam mHostInitParam;
    /**
     * Room id reported to onJoinChannelSuccess and onJoinChannelError for the host room.
     */
    private String mHostRoomID;
    private Application mApplication;
    /**
     * Set once by release and never cleared; async config responses and rejoin attempts check it
     * so nothing is recreated after release.
     */
    private boolean mIsRelease;

    /**
     * These constants are compared with the reason argument of the remote audio/video status
     * callbacks; codes 1, 2 and 6 are the ones translated into onLiveEvent ids there.
     */
    private final static int TRTCAVStatusChangeReasonBufferingBegin = 1;    // 卡顿开始
    private final static int TRTCAVStatusChangeReasonBufferingEnd = 2;      // 卡顿结束
    private final static int TRTCAVStatusChangeReasonLocalStarted = 3;      // 本地启动播放
    private final static int TRTCAVStatusChangeReasonLocalStopped = 4;      // 本地停止播放
    private final static int TRTCAVStatusChangeReasonRemoteStarted = 5;     // 远端恢复播放
    private final static int TRTCAVStatusChangeReasonRemoteStopped = 6;

    /**
     * Order matters: the external library path is applied before any TRTC object is built, then
     * the host client is created, then mixMode picks the mixing path, and only after that are sub
     * client configs requested and init success reported.
     */
    @Override
    public boolean init(Application context, MicInitParam param) {
        mHostInitParam = param;

        MicSdkLog.i(TAG, "param.useExternLibs:" + param.useExternLibs + " path:" + param.externLibsPath);

        // A requested external library with a null path fails with Sdk_Unsupported before the host
        // client exists, leaving only mHostInitParam assigned.
        if (param.useExternLibs) {
            if (param.externLibsPath == null) {
                if (mMicCallback != null) {
                    mMicCallback.onInitError(getMicApiType(), MicStatus.InitError.Sdk_Unsupported, 0);
                }
                return false;
            }
            // Called before BaseTRTCClient is constructed below, so the path is in place before
            // the host client touches the SDK.
            TXLiveBase.setLibraryPath(param.externLibsPath);
        }

        mApplication = context;
        mHostRoomID = param.roomIdStr;

        mHostClient = new BaseTRTCClient();
        // The host gets null as the shared cloud; sub clients later receive this host's
        // getTRTCCloud() instead.
        mHostClient.init(null, context, param, new HostClientTrtcListener(), new HostClientTRTCAudioFrameListener());

        // Example: mixMode 3 or 4 sets this false, so startMixStream reports mix success itself;
        // any other mode leaves it true and success comes from onSetMixTranscodingConfig.
        useSDKMixStream = true;
        if (param.mixMode == 3
                || param.mixMode == 4) {
            useSDKMixStream = false;
        }

        // The mixer is only handed over when setKgMixer ran before init; otherwise
        // mKugouStreamMixer is still null here and mode 5 gets no mixer.
        if (param.mixMode == 5 && mKugouStreamMixer != null) {
            mHostClient.setKugouStreamMixer(mKugouStreamMixer);
        }

        // Runs asynchronously and only in multi-client mode, so sub clients may appear well after
        // init returns.
        requestSubMicConfigsIfNeed();

        // Success is reported at once and does not wait for sub client configs.
        if (mMicCallback != null) {
            mMicCallback.onInitSuccess(getMicApiType());
        }

        return true;
    }

    /**
     * Requests configs for all sub clients; any non-zero code or non-list payload makes the
     * response handler call this method again, which repeats until a list arrives, release happens
     * or the request object is null.
     */
    private void requestSubMicConfigsIfNeed() {
        if (!isMultiClient()
                || mSubMicConfigRequest == null || mIsRelease) {
            return;
        }

        MicSdkLog.i("MIcRequest", "TrtcLiveMicApi requestSubMicConfigsIfNeed");

        mSubMicConfigRequest.requestSubMicInitParams(mHostInitParam, new IMicResponse() {
            @Override
            public void onResponse(int code, Object obj) {
                // Responses may arrive after release; returning here keeps a released instance
                // from creating sub clients.
                if (mIsRelease) {
                    return;
                }
                MicSdkLog.i("MIcRequest", "TrtcLiveMicApi requestSubMicConfigsIfNeed onResponse code:" + code + "  obj:" + obj);

                if (code == 0 && obj instanceof List) {
                    // Elements are taken as MicInitParam without a per-element check.
                    List<MicInitParam> list = (List<MicInitParam>) obj;
                    initSubClients(list);
                } else {
                    requestSubMicConfigsIfNeed();
                }
            }
        });
    }

    /**
     * A null or empty list creates no clients and triggers no new request.
     */
    private void initSubClients(List<MicInitParam> list) {
        if (list == null || list.isEmpty()) {
            return;
        }

        // This local TAG only affects the log line below; initSubClient still logs under the class
        // TAG.
        String TAG = "MIcRequest";

        MicSdkLog.i(TAG, "TrtcLiveMicApi initSubClients");

        for (MicInitParam param : list) {
            initSubClient(param);
        }
    }

    /**
     * Builds a SubTRTCClient on the host's TRTC cloud, so mHostClient must already exist; the new
     * client is stored under its room id and joins at once with role 0.
     */
    private void initSubClient(MicInitParam param) {
        if (param == null) {
            return;
        }

        MicSdkLog.i(TAG, "initSubClient uid:" + param.userID + " roomid:" + param.roomIdStr);

        ITRTCClient subClient = new SubTRTCClient();
        subClient.init(mHostClient.getTRTCCloud(), mApplication, param, new SubClientTrtcListener(subClient), new SubClientTRTCAudioFrameListener());
        mSubClientMap.put(param.roomIdStr, subClient);
        subClient.joinChannel(0);
    }

    /**
     * One listener per sub client; it holds that client so callbacks can report its channel id,
     * filter its users and refresh its config.
     */
    private class SubClientTrtcListener extends TRTCCloudListener {
        private ITRTCClient subClient;

        public SubClientTrtcListener(ITRTCClient subClient) {
            this.subClient = subClient;
        }

        @Override
        public void onEnterRoom(long result) {
            MicSdkLog.i(TAG, "TrtcLiveMicApi SubClientTrtcListener onEnterRoom code:" + result);

            // TRTC reports a positive elapsed time on success and a negative code on failure; zero
            // is treated as failure here too and triggers a config refresh and rejoin.
            if (result <= 0) {
                refreshSubMicInitParamsAndReJoin();
            }
        }

        /**
         * Sends the client's current params to updateSubMicInitParam; code 0 with a MicInitParam
         * updates the client and rejoins as role 0, and any other answer asks again, ending only
         * on success, release or a missing request object.
         */
        private void refreshSubMicInitParamsAndReJoin() {
            MicSdkLog.i(TAG, "TrtcLiveMicApi SubClientTrtcListener refreshSubMicInitParamsAndReJoin");

            if (mSubMicConfigRequest == null || subClient == null || mIsRelease) {
                return;
            }
            mSubMicConfigRequest.updateSubMicInitParam(subClient.getMicInitParams(), new IMicResponse() {
                @Override
                public void onResponse(int code, Object params) {
                    if (mIsRelease) {
                        return;
                    }
                    MicSdkLog.i(TAG, "TrtcLiveMicApi SubClientTrtcListener refreshSubMicInitParamsAndReJoin onResponse code:" + code + "  params:" + params);
                    if (code == 0 && params instanceof MicInitParam) {
                        MicInitParam param = (MicInitParam) params;
                        subClient.updateConfig(param);
                        subClient.joinChannel(0);
                    } else {
                        refreshSubMicInitParamsAndReJoin();
                    }
                }
            });
        }

        /**
         * Sub clients always report first audio as play success; the host listener suppresses its
         * own report once multi-client is active, so in that mode this is the source.
         */
        @Override
        public void onFirstAudioFrame(String userId) {
            MicSdkLog.i(TAG, "TrtcLiveMicApi SubClientTrtcListener onFirstAudioFrame userId:" + userId);
            if (mMicCallback != null) {
                mMicCallback.onPlaySuccess(getMicApiType(), new MicStreamInfo(userId, null, userId));
            }
        }

        @Override
        public void onFirstVideoFrame(String userId, int streamType, int width, int height) {
            if (userId != null && mMicCallback != null) {
                mMicCallback.onFirstFrameRendered(getMicApiType(), new MicStreamInfo(userId, null, userId)
                        , width, height);
            }
        }

        @Override
        public void onRemoteUserEnterRoom(String userId) {
            MicSdkLog.i(TAG, "TrtcLiveMicApi SubClientTrtcListener onRemoteUserEnterRoom userId:" + userId);
        }

        @Override
        public void onRemoteUserLeaveRoom(String userId, int reason) {
            MicSdkLog.i(TAG, "TrtcLiveMicApi SubClientTrtcListener onRemoteUserLeaveRoom userId:" + userId);
            refreshSubMicInitParamsAndReJoin();
        }

        /**
         * The stream's channelID is set from this sub client so the caller can tell which room the
         * user belongs to; playback is stopped before onUserAdded, leaving the start of play to
         * the caller.
         */
        @Override
        public void onUserAudioAvailable(String userId, boolean available) {
            MicSdkLog.i(TAG, "TrtcLiveMicApi SubClientTrtcListener onUserAudioAvailable userId:" + userId + "  available:" + available);

            if (mMicCallback != null) {
                MicStreamInfo[] remoteStreams = new MicStreamInfo[]{new MicStreamInfo(userId, null, userId)};
                remoteStreams[0].channelID = subClient.getChannelID();
                if (available) {
                    subClient.stopPlay(remoteStreams[0]);
                    mMicCallback.onUserAdded(getMicApiType(), remoteStreams);
                } else {
                    mMicCallback.onUserDeleted(getMicApiType(), remoteStreams);
                }
            }
        }

        /**
         * Reports remote levels for this sub client: users it does not contain are skipped in
         * multi-client mode, its own userID is always skipped, ids are mapped through
         * getRealUserId, and in multi-client mode the loop stops after the first match. Example:
         * [self 30, A 50, B 20] with A and B contained gives only A at 50.0 in multi-client mode,
         * and A and B otherwise.
         */
        @Override
        public void onUserVoiceVolume(ArrayList<TRTCCloudDef.TRTCVolumeInfo> userVolumes, int volume) {
            if (mMicCallback != null && userVolumes != null && userVolumes.size() > 0) {
                ArrayList<MicStreamInfo> remoteStreams = new ArrayList<>();
                ArrayList<Float> remoteAudioVolumes = new ArrayList<>();

                MicInitParam param = subClient.getMicInitParams();

                for (int i = 0; i < userVolumes.size(); i++) {
                    TRTCCloudDef.TRTCVolumeInfo volumeInfo = userVolumes.get(i);

                    if (!isMultiClient() || subClient.containUser(volumeInfo.userId)) {
                        if (!param.userID.equals(volumeInfo.userId)) {
                            remoteStreams.add(new MicStreamInfo(subClient.getRealUserId(volumeInfo.userId), null, subClient.getRealUserId(volumeInfo.userId)));
                            remoteAudioVolumes.add((float) volumeInfo.volume);

                            if (isMultiClient()) {
                                break;
                            }
                        }
                    }
                }

                // The two parallel lists are copied into the array shapes onPlaySoundLevelUpdate
                // takes; index i of each refers to the same user.
                if (remoteStreams.size() > 0) {
                    MicStreamInfo[] remoteStreamInfoArray = new MicStreamInfo[remoteStreams.size()];
                    float[] volumes = new float[remoteStreams.size()];
                    for (int i = 0; i < remoteStreamInfoArray.length; i++) {
                        remoteStreamInfoArray[i] = remoteStreams.get(i);
                        volumes[i] = remoteAudioVolumes.get(i);
                    }
                    mMicCallback.onPlaySoundLevelUpdate(getMicApiType(), remoteStreamInfoArray, volumes);
                }
            }
        }
    }

    private class SubClientTRTCAudioFrameListener extends BaseTRTCAudioFrameListener {

    }

    /**
     * Reads the configured mode from the host param, so it must not be reached before init.
     */
    private boolean isMultiClient() {
        return mHostInitParam.isMultiClient();
    }

    /**
     * True as soon as any sub client exists, whatever the configured mode; connectOtherRoom can
     * create sub clients even outside multi-client mode.
     */
    private boolean hasMultiClient() {
        return mSubClientMap != null && !mSubClientMap.isEmpty();
    }

    /**
     * Creates the self-built mixer with mKugouMixStreamCallback and registers this instance with
     * the MixerConnection singleton. It has to run before init for mixMode 5 to pass the mixer to
     * the host client. Any exception along the way drops the mixer.
     */
    @Override
    public void setKgMixer(SdkInitParam sdkInitParam, MicConfigRequest.MicConfigInfo data) {
        try {
            Log.i("FAMixer", "开始初始化自研混流 TRTC SDK");
            mKugouStreamMixer = new KugouStreamMixer(mKugouMixStreamCallback);
            // 初始化
            mKugouStreamMixer.init(String.valueOf(sdkInitParam.std_kid), 3, this, mMicCallback);
            mKugouStreamMixer.setProvider(data.sid, data.appId);
            MixerConnection.getInstance().setMicApiCallback(this);
            MixerConnection.getInstance().setParam(sdkInitParam.pkId, sdkInitParam.micType);
            mMicCallback.onServerMixInit();
        } catch (Exception e) {
            e.printStackTrace();
            MicSdkLog.e(TAG, "KgMixer TrtcLiveMicApi setKgMixer init failed: " + e);
            mKugouStreamMixer = null;
            // No client will release the dropped mixer, so the connection it started stops here.
            MixerConnection.getInstance().stop();
        }
    }

    /**
     * mixMode is only logged; switching is left entirely to the host client.
     */
    @Override
    public void switchToMicApiMixer(int mixMode) {
        if (mHostClient != null) {
            mHostClient.switchToMicApiMixer();
        }
        MicSdkLog.e(TAG, "KgMixer TrtcLiveMicApi switchToMicApiMixer: " + mixMode);
    }

    /**
     * The flag is set first so pending config responses are ignored. Sub clients, which were
     * created on the host's cloud, are released before the host client, and the config request
     * object is released last.
     */
    @Override
    public void release() {
        MicSdkLog.i(TAG, "release");
        mIsRelease = true;

        if (hasMultiClient()) {
            for (ITRTCClient client : mSubClientMap.values()) {
                client.release();
            }
            mSubClientMap.clear();
        }

        if (mHostClient != null) {
            mHostClient.release();
        }

        if (mSubMicConfigRequest != null) {
            mSubMicConfigRequest.release();
        }
    }

    /**
     * Sub clients join with the same role as the host; true only means a host client existed, not
     * that any join succeeded.
     */
    @Override
    public boolean joinChannel(int role) {
        MicSdkLog.i(TAG, "joinChannel");

        if (mHostClient != null) {
            mHostClient.joinChannel(role);
            if (hasMultiClient()) {
                for (ITRTCClient client : mSubClientMap.values()) {
                    client.joinChannel(role);
                }
            }
            return true;
        }
        return false;
    }

    @Override
    public void leaveChannel() {
        MicSdkLog.i(TAG, "leaveChannel");

        if (mHostClient != null) {
            mHostClient.leaveChannel();
        }

        if (hasMultiClient()) {
            for (ITRTCClient client : mSubClientMap.values()) {
                client.leaveChannel();
            }
        }
    }

    /**
     * The host connects first. If no sub client exists for roomId, one is built from a clone of
     * the host param with the room and anchor user replaced, and it joins immediately. Then every
     * sub client, including a new one, receives connectOtherRoom.
     */
    @Override
    public void connectOtherRoom(String roomUserId, String roomId) {
        MicSdkLog.i(TAG, "connectOtherRoom userId:" + roomUserId + " roomId:" + roomId);

        if (mHostClient != null) {
            mHostClient.connectOtherRoom(roomUserId, roomId);
        }

        // Keyed by room id, so a second connect to the same room reuses the existing sub client
        // instead of building another.
        if (!mSubClientMap.containsKey(roomId)) {
            MicInitParam param = mHostInitParam.clone();
            param.roomIdStr = roomId;
            param.anchorMicUserId = roomUserId;
            initSubClient(param);
        }

        if (hasMultiClient()) {
            for (ITRTCClient client : mSubClientMap.values()) {
                client.connectOtherRoom(roomUserId, roomId);
            }
        }
    }

    /**
     * The argument is looked up as a sub client map key; a matching client is removed and released
     * before the host disconnects, and the remaining sub clients are then told to disconnect as
     * well.
     */
    @Override
    public void disConnectOtherRoom(String roomUserId) {
        MicSdkLog.i(TAG, "disConnectOtherRoom roomId:" + roomUserId);

        if (mSubClientMap.containsKey(roomUserId)) {
            ITRTCClient client = mSubClientMap.get(roomUserId);
            mSubClientMap.remove(roomUserId);
            client.release();
        }

        if (mHostClient != null) {
            mHostClient.disConnectOtherRoom(roomUserId);
        }

        if (hasMultiClient()) {
            for (ITRTCClient client : mSubClientMap.values()) {
                client.disConnectOtherRoom(roomUserId);
            }
        }
    }

    /**
     * Publishing goes through the host client only; sub clients are never asked to publish.
     */
    @Override
    public void startPublishing() {
        MicSdkLog.i(TAG, "startPublishing");

        if (mHostClient != null) {
            mHostClient.startPublishing();
        }

    }

    @Override
    public void stopPublishing() {
        MicSdkLog.i(TAG, "stopPublishing");

        if (mHostClient != null) {
            mHostClient.stopPublishing();
        }

    }

    /**
     * Returns true whenever a host client exists, without reporting whether the frame was
     * accepted.
     */
    @Override
    public boolean sendVideoFrame(VideoData videoData) {
        if (mHostClient != null) {
            mHostClient.sendVideoFrame(videoData);
            return true;
        }
        return false;
    }

    @Override
    public boolean sendRecordAudioFrame(AudioData audioData) {
        if (mHostClient != null) {
            mHostClient.sendRecordAudioFrame(audioData);
            return true;
        }
        return false;
    }

    @Override
    public VideoEncodeConfig getVideoEncodeConfig() {
        if (mHostClient != null) {
            return mHostClient.getVideoEncodeConfig();
        }
        return null;
    }

    /**
     * The same encode config goes to the host and every sub client.
     */
    @Override
    public void updateVideoEncodeConfig(VideoEncodeConfig videoEncodeConfig) {
        if (mHostClient != null) {
            mHostClient.updateVideoEncodeConfig(videoEncodeConfig);
        }

        if (hasMultiClient()) {
            for (ITRTCClient client : mSubClientMap.values()) {
                client.updateVideoEncodeConfig(videoEncodeConfig);
            }
        }
    }

    @Override
    public void sendMediaMessage(byte[] data) {
        if (mHostClient != null) {
            mHostClient.sendMediaMessage(data);
        }

    }

    /**
     * getBytes uses the platform default charset, which is also what onRecvCustomCmdMsg uses to
     * decode received commands.
     */
    @Override
    public void sendCustomCommand(String msg) {
        if (mHostClient != null && msg != null) {
            mHostClient.sendCustomCommand(msg.getBytes());
        }
    }

    @Override
    public void setRecordVolume(int volume) {
        MicSdkLog.i(TAG, "setRecordVolume:" + volume);

        if (mHostClient != null) {
            mHostClient.setRecordVolume(volume);
        }
    }

    @Override
    public void setExternalMusicVolume(int publishVolume, int playVolume) {
        if (mHostClient != null) {
            mHostClient.setExternalMusicVolume(publishVolume, playVolume);
        }
    }

    @Override
    public void setInEarMonitoringVolume(int volume) {

    }

    @Override
    public void enableInEarMonitoring(boolean enabled) {

    }

    @Override
    public void pauseMixMusic(boolean pause) {
        if (mHostClient != null) {
            mHostClient.pauseMixMusic(pause);
        }
    }

    @Override
    public void startMixMusicData() {
        if (mHostClient != null) {
            mHostClient.startMixMusicData();
        }
    }

    @Override
    public void stopMixMusicData() {
        if (mHostClient != null) {
            mHostClient.stopMixMusicData();
        }
    }

    @Override
    public void writeMusicExternalData(AudioData data) {
        if (mHostClient != null) {
            mHostClient.writeMusicExternalData(data);
        }
    }

    @Override
    public void flushMusicExternalData() {

    }

    @Override
    public void changeAudioRoute(int route) {
        if (mHostClient != null) {
            mHostClient.changeAudioRoute(route);
        }
    }

    @Override
    public void switchChorusRole(int role) {

    }

    /**
     * Always 0 here; connection changes are pushed through onConnectionStateChanged instead.
     */
    @Override
    public int getConnectState() {
        return 0;
    }

    /**
     * new Handler() binds to the calling thread's Looper, so the caller must be on a Looper
     * thread; after delay milliseconds playBGM runs on that same thread with the host client read
     * at that moment.
     */
    @Override
    public void startMediaPlayer(final String path, long delay) {
        if (mHostClient != null) {
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mHostClient.playBGM(path);
                }
            }, delay);

        }
    }

    /**
     * Always null in this implementation; background music goes through playBGM and
     * setMediaPublishVolume instead.
     */
    @Override
    public FAMediaPlayer getMediaPlayer() {
        return null;
    }

    /**
     * The media publish volume is applied as the host client's BGM publish volume.
     */
    @Override
    public void setMediaPublishVolume(int volume) {
        if (mHostClient != null) {
            mHostClient.setBGMPublishVolume(volume);
        }
    }

    @Override
    public long getNTPTime() {
        return 0;
    }

    @Override
    public void enableLowLatancy(MicStreamInfo remoteStream, boolean enable) {

    }

    @Override
    public void startPreview(SurfaceView previewSurface) {

    }

    @Override
    public void stopPreview() {

    }

    /**
     * The host is only called for a non-null stream, while every sub client receives the same
     * surface and stream as given.
     */
    @Override
    public void startPlay(SurfaceView playSurface, MicStreamInfo remoteStream) {
        if (mHostClient != null && remoteStream != null) {
            mHostClient.startPlay(playSurface, remoteStream);
        }

        if (hasMultiClient()) {
            for (ITRTCClient client : mSubClientMap.values()) {
                client.startPlay(playSurface, remoteStream);
            }
        }
    }

    @Override
    public void startPlay(SurfaceView playSurface, MicStreamInfo remoteStream, String fillMode) {

    }


    @Override
    public void startPlay(Surface playSurface, MicStreamInfo remoteStream) {

    }

    @Override
    public void startPlay(Surface playSurface, MicStreamInfo remoteStream, boolean useFirstAudioPTS) {

    }

    /**
     * Audio-only playback is started on the host client only.
     */
    @Override
    public void startPlayAudio(MicStreamInfo remoteStream) {
        if (mHostClient != null && remoteStream != null) {
            mHostClient.startPlayAudio(remoteStream);
        }
    }

    @Override
    public void stopPlayAudio(MicStreamInfo remoteStream) {
        if (mHostClient != null && remoteStream != null) {
            mHostClient.stopPlayAudio(remoteStream);
        }
    }

    /**
     * Stop goes to the host and to every sub client, matching the fan-out of the surface
     * startPlay.
     */
    @Override
    public void stopPlay(MicStreamInfo remoteStream) {
        if (mHostClient != null) {
            mHostClient.stopPlay(remoteStream);
        }

        if (hasMultiClient()) {
            for (ITRTCClient client : mSubClientMap.values()) {
                client.stopPlay(remoteStream);
            }
        }
    }

    @Override
    public void setPlayerVolume(MicStreamInfo remoteStream, int volume) {
        MicSdkLog.i(TAG, "setPlayerVolume:" + volume);

        if (mHostClient != null) {
            mHostClient.setPlayerVolume(remoteStream, volume);
        }

        if (hasMultiClient()) {
            for (ITRTCClient client : mSubClientMap.values()) {
                client.setPlayerVolume(remoteStream, volume);
            }
        }
    }

    @Override
    public void setAllPlayerVolume(int volume) {
        MicSdkLog.i(TAG, "setAllPlayerVolume:" + volume);

        if (mHostClient != null) {
            mHostClient.setAllPlayerVolume(volume);
        }

        if (hasMultiClient()) {
            for (ITRTCClient client : mSubClientMap.values()) {
                client.setAllPlayerVolume(volume);
            }
        }
    }

    /**
     * A null pusherConfig does nothing and raises no callback. The stream name is stored before
     * mixing starts so onSetMixTranscodingConfig can report it. When SDK mixing is off, success is
     * reported here instead.
     */
    @Override
    public void startMixStream(MixUserInfo mainMixUserInfo, MicConfigRequest.PusherConfig pusherConfig, String mixId) {
        MicSdkLog.i(TAG, "startMixStream:" + mixId);

        if (pusherConfig != null) {
            mixStreamName = pusherConfig.streamName;

            if (mHostClient != null) {
                mHostClient.startMixStream(mainMixUserInfo, pusherConfig, mixId);
            }

            if (hasMultiClient()) {
                for (ITRTCClient client : mSubClientMap.values()) {
                    client.startMixStream(mainMixUserInfo, pusherConfig, mixId);
                }
            }

            if (!useSDKMixStream) {
                if (mMicCallback != null) {
                    mMicCallback.onMixStreamSuccess(getMicApiType(), pusherConfig.streamName);
                }
            }
        }

    }

    /**
     * Only the host client updates or removes mixer users here; sub clients are not called.
     */
    @Override
    public void updateAndRemoveMixer(MixUserInfo[] mixUserInfos, String mixId) {
        MicSdkLog.i(TAG, "updateAndRemoveMixer:" + mixId);

        if (mHostClient != null) {
            mHostClient.updateAndRemoveMixer(mixUserInfos, mixId);
        }
    }


    @Override
    public void updateMixUser(MixUserInfo[] mixUserInfos, String mixId) {
        MicSdkLog.i(TAG, "updateMixUser:" + mixId);

        if (mHostClient != null) {
            mHostClient.updateMixUser(mixUserInfos, mixId);
        }

        if (hasMultiClient()) {
            for (ITRTCClient client : mSubClientMap.values()) {
                client.updateMixUser(mixUserInfos, mixId);
            }
        }
    }

    @Override
    public void deleteStream(MixUserInfo[] removeMixUserInfos, String mixId) {
        MicSdkLog.i(TAG, "deleteStream:" + mixId);

        if (mHostClient != null) {
            mHostClient.deleteStream(removeMixUserInfos, mixId);
        }

        if (hasMultiClient()) {
            for (ITRTCClient client : mSubClientMap.values()) {
                client.deleteStream(removeMixUserInfos, mixId);
            }
        }
    }

    /**
     * Returns the host client's view only, or null before init.
     */
    @Override
    public Map<String, MixUserInfo> getCurMixUserInfos(String mixId) {
        if (mHostClient != null) {
            return mHostClient.getCurMixUserInfos(mixId);
        }
        return null;
    }
    @Override
    public MixSeiData.LayoutData getMixLayoutData() {
        if (mHostClient != null) {
            return mHostClient.getMixLayoutData();
        }
        return null;
    }


    /**
     * Clearing the name first means a transcoding callback arriving after this reports nothing.
     */
    @Override
    public void stopMixStream(String mixId) {
        MicSdkLog.i(TAG, "stopMixStream:" + mixId);
        mixStreamName = null;

        if (mHostClient != null) {
            mHostClient.stopMixStream(mixId);
        }

        if (hasMultiClient()) {
            for (ITRTCClient client : mSubClientMap.values()) {
                client.stopMixStream(mixId);
            }
        }
    }

    @Override
    public int getMicApiType() {
        return 3;
    }

    @Override
    public void setStreamBufferLimit(MicStreamInfo stream, int minMs, int maxMs) {

    }

    /**
     * Set by setKgMixer, reset to null when that setup throws, and read by init for mixMode 5.
     */
    private KugouStreamMixer mKugouStreamMixer;
    /**
     * Forwards mixer results to mMicCallback with this API type and -1 as the last argument: code
     * 0 becomes server mix success, any other code becomes server mix error carrying the same code
     * and update sequence.
     */
    private final KugouMixStreamCallback mKugouMixStreamCallback = new KugouMixStreamCallback() {
        @Override
        public void onMixStreamUpdate(int code, long updateSeq) {
            if (code == 0) { // 单次混流成功
                mMicCallback.onServerMixStreamSuccess(code
                        , updateSeq, getMicApiType(), -1);
            } else {
                // 单次混流失败
                mMicCallback.onServerMixStreamError(code
                        , updateSeq, getMicApiType(), -1);
            }
        }

        @Override
        public void onMixStreamSocketUpdate(int code, long timeStamp) {
            mMicCallback.onServerMixStreamSocketStatus(code, timeStamp, getMicApiType(), -1);
        }

        @Override
        public void onKuGouMixStreamEvent(int eventType, KuGouMixStreamEvent.KGMixBaseParam param) {
            mMicCallback.onKuGouMixStreamEvent(eventType, param);
        }
    };

    /**
     * Lets mAudioPrepCallback rewrite each processed capture frame in place; a null result or the
     * same array leaves the frame untouched.
     */
    private class HostClientTRTCAudioFrameListener extends BaseTRTCAudioFrameListener {

        @Override
        public void onLocalProcessedAudioFrame(TRTCCloudDef.TRTCAudioFrame frame) {
            if (mAudioPrepCallback != null) {
                byte[] data = mAudioPrepCallback.onRecordAudioData(frame.data, frame.sampleRate, frame.channel);
                // Only a different array is copied back. Example: a 1920-byte frame with a
                // 1000-byte result keeps 1000 new bytes and zeros the rest, while a 4000-byte
                // result is cut to 1920.
                if (data != null && data != frame.data) {
                    // Zeroing first means a shorter result leaves silence in the tail rather than
                    // the old samples.
                    Arrays.fill(frame.data, (byte) 0);
                    System.arraycopy(data, 0, frame.data, 0, Math.min(frame.data.length, data.length));
                }
            }
        }
    }

    /**
     * Chosen in init from mixMode and read by startMixStream to decide who reports mix success.
     */
    private boolean useSDKMixStream = true;

    private class HostClientTrtcListener extends TRTCCloudListener {
        /**
         * Eight-byte marker compared with the last eight bytes of each received SEI payload to
         * pick the messages that analysisKgSeiData parses.
         */
        byte[] KG_MD5 = new byte[]{0x5a, (byte) 0xea, 0x15, 0x16, (byte) 0xc9, (byte) 0xf5, 0x48, (byte) 0xc1};

        /**
         * Only the two listed code ranges (-1323 to -1317 and -1306 to -1302) reach the caller,
         * both as onLocalPushFailed with SdkError and the raw code; every other error is only
         * logged.
         */
        @Override
        public void onError(int errCode, String errMsg, Bundle extraInfo) {
            MicSdkLog.i(TAG, "TrtcLiveMicApi HostClientTrtcListener onError errCode:" + errCode + "  errorMsg:" + errMsg);
            MicSdkLog.i(TAG, "err:" + errCode + " errMsg:" + errMsg + " extraInfo:" + extraInfo);

            if (mMicCallback == null) {
                return;
            }

            switch (errCode) {
                case -1323:
                case -1322:
                case -1321:
                case -1320:
                case -1319:
                case -1318:
                case -1317:
                    mMicCallback.onLocalPushFailed(getMicApiType(), MicStatus.PushError.SdkError, errCode, null);
                    break;
                case -1306:
                case -1305:
                case -1304:
                case -1303:
                case -1302:
                    mMicCallback.onLocalPushFailed(getMicApiType(), MicStatus.PushError.SdkError, errCode, null);
                    break;
                default:
                    break;
            }
        }

        /**
         * enableBlackStream runs on every entry result before it is reported; a positive result
         * reports join success, a negative one reports join error with the code cast to int, and
         * zero reports nothing.
         */
        @Override
        public void onEnterRoom(long result) {
            MicSdkLog.i(TAG, "TrtcLiveMicApi HostClientTrtcListener onEnterRoom:" + result);

            if (mHostClient != null) {
                mHostClient.enableBlackStream();
            }

            if (result > 0) {
                mMicCallback.onJoinChannelSuccess(getMicApiType(), mHostRoomID);
            } else if (result < 0) {
                mMicCallback.onJoinChannelError(getMicApiType(), mHostRoomID, MicStatus.ChannelError.SdkError_joinChannel_Error, (int) result);
            }
        }

        /**
         * Only reason 1 reaches the caller, as both a push failure and a disconnected state; other
         * reasons are only logged.
         */
        @Override
        public void onExitRoom(int reason) {
            MicSdkLog.i(TAG, "TrtcLiveMicApi HostClientTrtcListener onExitRoom:" + reason);
            if (mMicCallback == null) {
                return;
            }

            if (reason == 1) {
                mMicCallback.onLocalPushFailed(getMicApiType(), MicStatus.ConnectionState.State_DisConnect, 0, null);
                mMicCallback.onConnectionStateChanged(getMicApiType(), MicStatus.ConnectionState.State_DisConnect, 0);
            }
        }

        @Override
        public void onRemoteUserEnterRoom(String userId) {

        }

        @Override
        public void onRemoteUserLeaveRoom(String userId, int reason) {
            MicSdkLog.i(TAG, "TrtcLiveMicApi HostClientTrtcListener onRemoteUserLeaveRoom userId:" + userId + "  code:" + reason + "  ignore:" + isMultiClient());
        }

        /**
         * Same reporting as the sub listener, but the channelID comes from the host client, and
         * this runs in multi-client mode too.
         */
        @Override
        public void onUserAudioAvailable(final String userId, boolean available) {
            MicSdkLog.i(TAG, "TrtcLiveMicApi HostClientTrtcListener onUserAudioAvailable userId:" + userId + "  available:" + available);

            if (mMicCallback != null) {
                MicStreamInfo[] remoteStreams = new MicStreamInfo[]{new MicStreamInfo(userId, null, userId)};
                remoteStreams[0].channelID = mHostClient.getChannelID();
                if (available) {
                    mHostClient.stopPlay(remoteStreams[0]);
                    mMicCallback.onUserAdded(getMicApiType(), remoteStreams);
                } else {
                    mMicCallback.onUserDeleted(getMicApiType(), remoteStreams);
                }
            }
        }

        /**
         * The local user's entry produces a VAD update and a local level. Remote entries are
         * collected only outside multi-client mode, since sub listeners report them there.
         * Example: own entry with vad 0 and volume 40 gives a VAD value of 0 and a local level of
         * 40.
         */
        @Override
        public void onUserVoiceVolume(ArrayList<TRTCCloudDef.TRTCVolumeInfo> userVolumes, int volume) {
            if (mMicCallback != null && userVolumes != null && userVolumes.size() > 0) {
                ArrayList<MicStreamInfo> remoteStreams = new ArrayList<>();
                ArrayList<Float> remoteAudioVolumes = new ArrayList<>();

                for (int i = 0; i < userVolumes.size(); i++) {
                    TRTCCloudDef.TRTCVolumeInfo volumeInfo = userVolumes.get(i);

                    if (mHostInitParam.userID.equals(volumeInfo.userId)) {
                        mMicCallback.onCapturedAudioVADStateUpdate(getMicApiType(), new MicStreamInfo(volumeInfo.userId, null, volumeInfo.userId) , volumeInfo.vad == 1 ? volumeInfo.volume : 0);
                        mMicCallback.onLocalSoundLevelUpdate(getMicApiType(), new MicStreamInfo(volumeInfo.userId, null, volumeInfo.userId), volumeInfo.volume);
                    } else {
                        if (!isMultiClient()) {
                            remoteStreams.add(new MicStreamInfo(volumeInfo.userId, null, volumeInfo.userId));
                            remoteAudioVolumes.add((float) volumeInfo.volume);
                        }
                    }
                }

                if (remoteStreams.size() > 0) {
                    MicStreamInfo[] remoteStreamInfoArray = new MicStreamInfo[remoteStreams.size()];
                    float[] volumes = new float[remoteStreams.size()];
                    for (int i = 0; i < remoteStreamInfoArray.length; i++) {
                        remoteStreamInfoArray[i] = remoteStreams.get(i);
                        volumes[i] = remoteAudioVolumes.get(i);
                    }
                    mMicCallback.onPlaySoundLevelUpdate(getMicApiType(), remoteStreamInfoArray, volumes);
                }
            }
        }

        @Override
        public void onFirstVideoFrame(String userId, int streamType, int width, int height) {
            if (userId != null && mMicCallback != null) {
                mMicCallback.onFirstFrameRendered(getMicApiType(), new MicStreamInfo(userId, null, userId)
                        , width, height);
            }
        }

        /**
         * Suppressed when the config says multi-client or any sub client exists, so play success
         * then comes only from sub listeners.
         */
        @Override
        public void onFirstAudioFrame(String userId) {
            MicSdkLog.i(TAG, "TrtcLiveMicApi HostClientTrtcListener onFirstAudioFrame userId:" + userId + "  ignore:" + isMultiClient());

            if (isMultiClient() || hasMultiClient()) {
                return;
            }

            if (mMicCallback != null) {
                mMicCallback.onPlaySuccess(getMicApiType(), new MicStreamInfo(userId, null, userId));
            }
        }

        /**
         * The first sent audio frame counts as push success for the host's userID and streamName.
         */
        @Override
        public void onSendFirstLocalAudioFrame() {
            MicSdkLog.i(TAG, "TrtcLiveMicApi HostClientTrtcListener onSendFirstLocalAudioFrame");
            if (mMicCallback != null) {
                mMicCallback.onLocalPushSuccess(getMicApiType(), new MicStreamInfo(mHostInitParam.userID, null, mHostInitParam.streamName));
            }
        }

        /**
         * Connection callbacks map one to one: lost gives ConnectFail, a reconnect attempt gives
         * ReConnecting, and recovery gives Connected.
         */
        @Override
        public void onConnectionLost() {
            MicSdkLog.i(TAG, "TrtcLiveMicApi HostClientTrtcListener onConnectionLost");

            if (mMicCallback != null) {
                mMicCallback.onConnectionStateChanged(getMicApiType(), MicStatus.ConnectionState.State_ConnectFail, 0);
            }
        }

        @Override
        public void onTryToReconnect() {
            MicSdkLog.i(TAG, "TrtcLiveMicApi HostClientTrtcListener onTryToReconnect");

            if (mMicCallback != null) {
                mMicCallback.onConnectionStateChanged(getMicApiType(), MicStatus.ConnectionState.State_ReConnecting, 0);
            }
        }

        @Override
        public void onConnectionRecovery() {
            MicSdkLog.i(TAG, "TrtcLiveMicApi HostClientTrtcListener onConnectionRecovery");

            if (mMicCallback != null) {
                mMicCallback.onConnectionStateChanged(getMicApiType(), MicStatus.ConnectionState.State_Connected, 0);
            }
        }

        /**
         * Payloads of eight bytes or fewer, payloads without the trailing marker, and payloads
         * whose parse fails produce no callback; only a parsed payload is passed to onMediaInfo.
         */
        @Override
        public void onRecvSEIMsg(String userId, byte[] data) {
            boolean isKGSei = false;
            if (data.length > 8) {
                byte[] md5 = new byte[8];
                System.arraycopy(data, data.length - 8, md5, 0, md5.length);
                if (Arrays.equals(md5, KG_MD5)) {
                    isKGSei = true;
                }
            }

            byte[] kgFAData = null;
            if (isKGSei) {
                kgFAData = analysisKgSeiData(data, data.length);
            }

            if (mMicCallback != null) {
                if (kgFAData != null) {
                    mMicCallback.onMediaInfo(getMicApiType(), new MicStreamInfo(userId, null, userId), kgFAData, -1);
                }
            }
        }

        /**
         * Parses from the end of the unescaped buffer: the last 8 bytes are the marker, the two
         * bytes before them hold a big-endian payload length, and the payload sits just before
         * that length. Example: count 30, bytes 20 and 21 = 0x00, 0x0A gives length 10 and returns
         * bytes 10 to 19. Any index out of range ends in the catch and returns null.
         */
        private byte[] analysisKgSeiData(byte[] data, int length) {
            try {
                byte[] dst = new byte[length];
                System.arraycopy(data, 0, dst, 0, length);

                byte[] escapeData = new byte[length];

                // Strip emulation prevention bytes (00 00 03 0x -> 00 00 0x)
                int i = 0, count = 0;
                // Removes emulation-prevention bytes: on 00 00 03 followed by 00 to 03, both zeros
                // are kept and the 03 is skipped, and the next byte is copied on the following
                // pass. count never exceeds length, and a 00 00 03 at the very end with no fourth
                // byte is copied unchanged.
                while (i < length) {
                    if (i + 3 < length
                            && dst[i] == 0x00
                            && dst[i + 1] == 0x00
                            && dst[i + 2] == 0x03
                            && (dst[i + 3] == 0x01 || dst[i + 3] == 0x02 || dst[i + 3] == 0x03 || dst[i + 3] == 0x00)) {
                        escapeData[count++] = dst[i++];
                        escapeData[count++] = dst[i++];
                        i++;
                        continue;
                    }
                    escapeData[count++] = dst[i++];
                }

                // The mask drops sign extension from the signed byte. Example: 0x80 is -128,
                // shifted gives -32768, and masked gives 0x8000.
                int index = (escapeData[count - 10] << 8) & 0xff00;
                int fadatalen = index | (escapeData[count - 9] & 0xff);
                byte[] faData = new byte[fadatalen];
                System.arraycopy(escapeData, count - 9 - 1 - fadatalen, faData, 0, faData.length);
                return faData;
            } catch (Exception e) {
                return null;
            }

        }

        /**
         * Runs under mixStreamLock and reports only while a mix stream name is set, that is
         * between startMixStream and stopMixStream; err 0 means success and anything else is
         * passed on as the error code.
         */
        @Override
        public void onSetMixTranscodingConfig(int err, String errMsg) {
            MicSdkLog.i(TAG, "TrtcLiveMicApi HostClientTrtcListener onSetMixTranscodingConfig err:" + err + "   errMsg:" + errMsg);
            synchronized (mixStreamLock) {
                if (mMicCallback != null && mixStreamName != null) {
                    if (err == 0) {
                        mMicCallback.onMixStreamSuccess(getMicApiType(), mixStreamName);
                    } else {
                        mMicCallback.onMixStreamError(getMicApiType(), mixStreamName
                                , MicStatus.MixStreamError.Sdk_MixStream_Error, err);
                    }
                }
            }
        }

        /**
         * Decoded with the platform default charset to mirror sendCustomCommand; cmdId and seq are
         * not passed on.
         */
        @Override
        public void onRecvCustomCmdMsg(String userId, int cmdId, int seq, byte[] message) {
            if (mMicCallback != null) {
                mMicCallback.onRecvCustomCommand(getMicApiType(), userId, new String(message));
            }
        }

        /**
         * Only userId, frameRate and point2PointDelay are copied for each remote user, and
         * remoteList is only assigned when the SDK reports at least one remote.
         */
        @Override
        public void onStatistics(TRTCStatistics statis) {
            if(statis != null && mMicCallback != null){
                MicStatistics micStatistics = new MicStatistics();

                if (statis.remoteArray != null && !statis.remoteArray.isEmpty()) {
                    micStatistics.remoteList = new ArrayList<>();
                    for (TRTCStatistics.TRTCRemoteStatistics s : statis.remoteArray) {
                        MicRemoteStatistics micRemoteStatistics = new MicRemoteStatistics();
                        micRemoteStatistics.userId = s.userId;
                        micRemoteStatistics.frameRate = s.frameRate;
                        micRemoteStatistics.point2PointDelay = s.point2PointDelay;

                        micStatistics.remoteList.add(micRemoteStatistics);
                    }
                }

                mMicCallback.onStatistics(micStatistics);
            }
        }

        /**
         * status is ignored and only reason is mapped: 1 gives live event 4, 2 gives 5 and 6 gives
         * 6; both info keys carry the userId.
         */
        @Override
        public void onRemoteAudioStatusUpdated(String userId, int status, int reason,
                                               Bundle extraInfo)
        {
            Logger.log(TAG, "TrtcLiveMicApi InnerTrtcListener onRemoteAudioStatusUpdated:" + userId + ",status:" + status + ",reason:" + reason);
            if (mMicCallback != null){
                HashMap<String, String> info = new HashMap<>();
                info.put("StreamID", userId);
                info.put("UserID", userId);

                // 卡顿开始
                if (reason == TRTCAVStatusChangeReasonBufferingBegin) {
                    mMicCallback.onLiveEvent(getMicApiType(), 4, info);
                }
                // 卡顿结束
                else if (reason == TRTCAVStatusChangeReasonBufferingEnd) {
                    mMicCallback.onLiveEvent(getMicApiType(), 5, info);
                }
                // 远端停止播放
                if(reason == TRTCAVStatusChangeReasonRemoteStopped){
                    mMicCallback.onLiveEvent(getMicApiType(), 6, info);
                }
            }
        }

        /**
         * Same mapping scheme as audio but with video event ids: reason 1 gives 1, 2 gives 2 and 6
         * gives 3.
         */
        @Override
        public void onRemoteVideoStatusUpdated(String userId, int streamType, int status, int reason, Bundle
                extraInfo)
        {
            MicSdkLog.i(TAG, "TrtcLiveMicApi InnerTrtcListener onRemoteAudioStatusUpdated:" + userId + ",status:" + status + ",reason:" + reason);
            if (mMicCallback != null){
                HashMap<String, String> info = new HashMap<>();
                info.put("StreamID", userId);
                info.put("UserID", userId);
                // 卡顿开始
                if(reason == TRTCAVStatusChangeReasonBufferingBegin){
                    mMicCallback.onLiveEvent(getMicApiType(), 1, info);
                }
                // 卡顿结束
                else if(reason == TRTCAVStatusChangeReasonBufferingEnd){
                    mMicCallback.onLiveEvent(getMicApiType(), 2, info);
                }
                // 远端停止播放
                if(reason == TRTCAVStatusChangeReasonRemoteStopped){
                    mMicCallback.onLiveEvent(getMicApiType(), 3, info);
                }
            }
        }
    }

    /**
     * Written by startMixStream and stopMixStream and read under mixStreamLock by
     * onSetMixTranscodingConfig to decide whether a transcoding result is reported.
     */
    private String mixStreamName;
    private final Object mixStreamLock = new Object();
}
