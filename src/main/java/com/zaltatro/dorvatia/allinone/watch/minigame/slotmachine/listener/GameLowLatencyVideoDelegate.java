/*
 * Drives a mic SDK session for a mini game. initSdk configures and initializes the shared
 * LiveMicController, and its callbacks chain the steps: init success leads to joining the channel,
 * joining leads to publishing, and added users lead to playing one remote stream onto the bound
 * SurfaceView. targetUserId chooses which stream plays. Audio mute, local mic state and the
 * current stream are kept as fields, so later callbacks and page calls (muteAudio, setMicEnabled,
 * markStarted, markStopped) reapply them. Control commands go out with a sequence number and a
 * one-second main-thread timeout, and replies, mic toggles and sound levels return to the page as
 * JSON under numeric codes. release and destroy end the session, after which every controller call
 * is skipped until initSdk runs again.
 */
package com.zaltatro.dorvatia.allinone.watch.minigame.slotmachine.listener;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.LongSparseArray;
import android.view.SurfaceView;
import android.view.View;
import android.widget.RelativeLayout;

import com.zaltatro.dorvatia.allinone.adapter.permission.PermissionAdapter;
import com.zaltatro.dorvatia.allinone.res.ResourceIds;
import com.zaltatro.dorvatia.allinone.common.apm.ApmDataEnum;
import com.zaltatro.dorvatia.allinone.common.apm.ApmStatisticsProxy;
import com.zaltatro.dorvatia.allinone.common.base.AppFacade;
import com.zaltatro.dorvatia.allinone.common.base.AppLog;
import com.zaltatro.dorvatia.allinone.common.base.Delegate;
import com.zaltatro.dorvatia.allinone.common.base.DorvatiaRouter;
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant;
import com.zaltatro.dorvatia.allinone.common.helper.PermissionHelper;
import com.zaltatro.dorvatia.allinone.common.utils.DialogUtils;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.gamepk.support.DorvatiaHttpRequest;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.user.helper.MobileLiveStaticCache;
import com.zaltatro.dorvatia.mic.LiveMicCallback;
import com.zaltatro.dorvatia.mic.LiveMicController;
import com.zaltatro.dorvatia.mic.MicStatus;
import com.zaltatro.dorvatia.mic.StreamQualityData;
import com.zaltatro.dorvatia.mic.entity.MicRemoteStatistics;
import com.zaltatro.dorvatia.mic.entity.MicStatistics;
import com.zaltatro.dorvatia.mic.kgmixer.bean.KuGouMixStreamEvent;
import com.zaltatro.dorvatia.mic.param.MicStreamInfo;
import com.zaltatro.dorvatia.mic.param.PlayStreamQuality;
import com.zaltatro.dorvatia.mic.param.SdkInitParam;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Plays a remote device's low-latency mic stream into a SurfaceView and relays control commands,
 * mic state and sound levels to the H5 side through the WebContainerDelegate of the page.
 */
public class GameLowLatencyVideoDelegate extends Delegate implements LiveMicCallback {

    /**
     * Passed both as the init role and to joinChannel in onInitSuccess, so changing it affects
     * both steps.
     */
    int role = 1;
    /**
     * Main-thread handler that holds this delegate weakly; it posts the loading hide after the
     * first frame and the control-command timeout.
     */
    private WeakMessageHandler uiHandler;
    /**
     * Receives every JSON result through sendToJs or sendToJsWithFlag; when it is null, results
     * are dropped silently.
     */
    private WebContainerDelegate listener;
    private SurfaceView videoView;
    private View loadingView;
    /**
     * One-slot buffers reused so each local sound-level callback can go through reportSoundLevels
     * without allocating new arrays; only onLocalSoundLevelUpdate writes them.
     */
    MicStreamInfo[] singleInfoArray = new MicStreamInfo[1];
    float[] singleLevelArray = new float[1];
    /**
     * Known remote streams keyed by parseUserId of their userID; ids of zero or less are never
     * stored. muteAudio walks this map to set the volume of every stream.
     */
    private LongSparseArray<MicStreamInfo> streamInfoById = new LongSparseArray<>();
    private LiveMicController micController;
    private MicStreamInfo remoteStream;  //用于记录当前播放的连麦流

    private boolean audioMuted; //是否静音
    private String targetUserId; //要播放的设备用户userId，为空时播放首个流
    /**
     * Wanted state of the local mic, applied as muteLocalUser(!micOn) whenever a played stream is
     * added or permission is granted. It therefore survives stream changes and calls made before
     * the controller exists.
     */
    private boolean micOn = false;
    /**
     * Incremented before each sendCustomCommand; a reply counts only if its seq equals the current
     * value, so replies to earlier commands stop matching once a newer one is sent.
     */
    private long commandSeq = 0;
    /**
     * The last command sent, with its seq filled in; it is null until the first send, and until
     * then onRecvCustomCommand answers nothing.
     */
    private JSONObject lastCommand;
    private long retryTimestamp;
    private boolean pendingRetry;
    /**
     * Told true when the first frame of the chosen stream renders, and false when that stream
     * leaves or the reload dialog is confirmed.
     */
    private PlayStateCallback playStateCallback;

    private String logTag = "GameLowLatencyVideoDelegate";

    public GameLowLatencyVideoDelegate(Activity activity, WebContainerDelegate listener) {
        super(activity);
        this.listener = listener;
        this.uiHandler = new WeakMessageHandler(this);
    }

    /**
     * Sets volume 0 or 100 on every stream in streamInfoById. audioMuted is also kept so
     * onUserAdded gives streams that join later the same volume; with no controller, only the flag
     * changes.
     */
    public void muteAudio(boolean mute) {
        AppLog.debug(logTag, "muteAudio for all = " + mute);
        this.audioMuted = mute;
        for (int i = 0; i < streamInfoById.size(); i++) {
            MicStreamInfo data = streamInfoById.get(streamInfoById.keyAt(i));
            if (data != null && micController != null) {
                micController.setPlayVolume(data, mute ? 0 : 100);
            }
        }
    }

    public void setPlayStateCallback(PlayStateCallback playStateCallback) {
        this.playStateCallback = playStateCallback;
    }

    public interface PlayStateCallback {
        void onPlayStateChanged(boolean playing);
    }

    /**
     * 初始化流播放SDK
     */
    public boolean initSdk(long kugouId, int appId, int micType, long channelId,
                           String authorization, long et,
                           String targetPcUserId) {
        // Returns false without showing loading or touching the SDK when the activity is gone.
        // Otherwise it returns what init reports, and the join and play steps follow
        // asynchronously through the callbacks below.
        if (isActivityUnavailable()) {
            return false;
        }
        // The loading view stays visible until the first frame of the chosen stream posts
        // MSG_HIDE_LOADING.
        showLoading();

        this.targetUserId = targetPcUserId;

        // The controller is fetched from getInstance only when the field is null, which is the
        // case at first use and after release.
        if (micController == null) {
            micController = LiveMicController.getInstance();
        }

        // Audio and video prep are turned off, and this delegate becomes the SDK callback, before
        // init runs, so onInitSuccess and every later event arrive here.
        micController.setAudioPrep(false, null);
        micController.setVideoPrep(false);
        micController.setMicCallback(this);
        // The room id is read from MobileLiveStaticCache rather than passed in as an argument.
        int ridOrMobileroomId = MobileLiveStaticCache.getRoomId5();
        SdkInitParam param = new SdkInitParam();
        param.std_plat = AppFacade.getLiveSourceId();
        param.std_imei = AppFacade.getMidText();
        param.std_kid = kugouId;
        param.std_rid = ridOrMobileroomId;
        param.android_id = AppFacade.getAndroidId();
        param.channel = AppFacade.getChannelId();
        param.version = AppFacade.getVersionCode();
        param.appid = AppFacade.getAppId();
        param.channelId = channelId;
        param.role = role;
        param.videoAppId = appId;
        param.accessToken = authorization;
        param.et = et;
        // Layout, codec, push mode, the 16-multiple flag and the retry count of 3 are fixed, while
        // the SEI, small-stream and jitter options follow FAConstant switches.
        param.layout = 1;
        param.micType = micType;
        param.codec = 1;
        param.multiple_16 = true;
        param.mixRetryCount = 3;
        param.useSEI = FAConstant.isMobileLiveUseSei();   //use sei
        param.enbleLowLatancy = true; //use low latency
        param.micPushMode = 1;
        param.enableSmallStream = FAConstant.isMicEnableSmallStream();
        param.isOpenNetworkJitter = FAConstant.isMicOpenNetworkJitter();
        AppLog.debug(logTag, "init sdk role:" + role);
        return micController.init(DorvatiaRouter.getApplication(), param, new DorvatiaHttpRequest());
    }

    /** Connects the voice mic of the game: initSdk with the same arguments. */
    public boolean connectMic(long kugouId, int appId, int micType, long channelId,
                              String authorization, long et, String targetPcUserId) {
        return initSdk(kugouId, appId, micType, channelId, authorization, et, targetPcUserId);
    }

    /**
     * Same as release: stops publishing and playback and clears the controller.
     */
    public void disconnectMic() {
        release();
    }

    /**
     * Alias of muteAudio; it changes the playback volume of remote streams, not the local mic.
     */
    public void setMute(boolean mute) {
        muteAudio(mute);
    }

    /**
     * Stops publishing and reporting and releases the SDK before detaching the callback, then
     * nulls the controller so later calls are skipped. The video is shrunk to 1x1 rather than
     * hidden. remoteStream and streamInfoById are not cleared here.
     */
    public void release() {
        if (micController != null) {
            micController.stopPublishing();
            micController.stopReport(false);
            micController.release();
            micController.setMicCallback(null);
            micController.setAudioPrep(false, null);
            micController = null;
        }
        showVideo(false);
    }

    @Override
    public void onInitError(int apiType, int error, int code) {
        String msg = String.format(Locale.CHINA, "Init error, Error(%d), Code(%d)", error, code);
        log(msg);
    }

    @Override
    public void onInitSuccess(int apiType) {
        log("InitSuccess.");

        // Joining starts only after init succeeds, with the same role that was given to init.
        if (micController != null) {
            micController.joinChannel(role);
        }
    }

    @Override
    public void onSdkChanged(int sdkType) {
        log("Sdk changed.");
    }

    @Override
    public void onConnectionStateChanged(int apiType, int connectionState, int reason) {
        AppLog.debug(logTag, "onConnectionStateChanged code = " + reason);

        // Only a full disconnect prompts the user; other state changes are just logged.
        if (connectionState == MicStatus.ConnectionState.State_DisConnect) {
            showReloadDialog();
        }
    }

    @Override
    public void onJoinChannelError(int apiType, String channelId, int error, int code) {
        String str = String.format(Locale.CHINA, "Join channel error, Error(%d), Code(%d)",
                error, code);
        log(str);
    }

    @Override
    public void onJoinChannelSuccess(int apiType, String channelId) {
        // Publishing starts once the channel is joined, completing the init, join and publish
        // chain.
        if (micController != null) {
            micController.startPublishing();
        }
        log("Join channel success, channelId: " + channelId);
    }

    /**
     * Stores each stream with a positive numeric userID. A stream is played when no target is set
     * or its userID equals targetUserId; other streams only get their volume. Example with no
     * target and users "12" and "34": "12" is stored, played and becomes remoteStream, then the
     * method returns, so "34" is neither played nor stored. With target "34", "12" gets only its
     * volume and "34" is played.
     */
    @Override
    public void onUserAdded(int apiType, final MicStreamInfo[] infos) {
        AppLog.debug(logTag, "User added.");
        if (infos != null) {
            for (MicStreamInfo info : infos) {
                if (info != null) {
                    long userId = parseUserId(info.userID);

                    // Streams whose userID is empty, non-numeric or not positive are skipped
                    // entirely here, even when no target is set.
                    if (userId > 0) {
                        streamInfoById.put(userId, info);

                        if (!TextUtils.isEmpty(targetUserId) && !TextUtils.equals(targetUserId, info.userID)) {
                            if (micController != null) {
                                AppLog.debug(logTag, "setPlayVolume info id = " + info.userID + ", muteAudio = " + audioMuted);
                                micController.setPlayVolume(info, audioMuted ? 0 : 100);
                            }
                        } else {
                            if (micController != null) {
                                AppLog.debug(logTag, "start PlayStream info id：" + info.userID);
                                // Without a bound video view the stream is not started, but its
                                // volume, the mic mute and remoteStream are still set.
                                if (videoView != null) {
                                    micController.startPlayStream(videoView, info);
                                }
                                micController.setPlayVolume(info, audioMuted ? 0 : 100);
                            }
                            // Reapplies the wanted local mic state each time a stream is taken as
                            // the played one.
                            enableMicMute(!micOn);
                            remoteStream = info;
                            // With no target, only the first usable stream in the batch is taken.
                            if (TextUtils.isEmpty(targetUserId)) {
                                return;
                            }
                        }
                    }
                }
            }


        }
    }

    /**
     * Removes each stream from streamInfoById, then stops playback only for the target stream, or
     * for the first stream in the batch when no target is set. The false play state, the 1x1
     * shrink and stopPlayStream run only with a live controller, but remoteStream is cleared
     * either way.
     */
    @Override
    public void onUserDeleted(int apiType, final MicStreamInfo[] infos) {
        log("User deleted.");
        if (infos != null) {
            for (MicStreamInfo info : infos) {
                if (info != null) {
                    long userId = parseUserId(info.userID);
                    if (userId > 0) {
                        streamInfoById.delete(userId);
                    }

                    // Unlike in onUserAdded, a stream whose id parses to zero still reaches this
                    // check and can stop playback.
                    if (!TextUtils.isEmpty(targetUserId) && !TextUtils.equals(targetUserId, info.userID)) {
                        continue;
                    }

                    if (micController != null) {
                        log("stop PlayStream info id：" + info.userID);
                        //stop play stream
                        if (playStateCallback != null){
                            playStateCallback.onPlayStateChanged(false);
                        }
                        showVideo(false);
                        micController.stopPlayStream(info);
                    }
                    remoteStream = null;
                    if (TextUtils.isEmpty(targetUserId)) {
                        return;
                    }
                }
            }
        }

    }

    @Override
    public void onLocalPushSuccess(int apiType, MicStreamInfo micStreamInfo) {
        AppLog.debug(logTag, "Local stream push success micStreamInfo.id = " + micStreamInfo.userID);
    }

    @Override
    public void onLocalPushFailed(int apiType, int error, int code, MicStreamInfo micStreamInfo) {
        String str = String.format(Locale.CHINA, "Local stream push failed, Error(%d), Code(%d)",
                error, code);
        log(str);
    }

    @Override
    public void onLocalSoundLevelUpdate(int apiType, MicStreamInfo micStreamInfo, float soundLevel) {
        if (micStreamInfo == null) {
            return;
        }
        // Levels under 7 are dropped before the shared arrays are touched; reportSoundLevels
        // applies the same threshold again.
        if (soundLevel < 7) {
            return;
        }
        // The single stream goes through the one-slot arrays so local and remote levels are sent
        // in the same JSON format.
        singleInfoArray[0] = micStreamInfo;
        singleLevelArray[0] = soundLevel;
        reportSoundLevels(singleInfoArray, singleLevelArray);
    }

    @Override
    public void onPlayFailed(int apiType, MicStreamInfo micStreamInfo, int error, int code) {
        String str = String.format(Locale.CHINA, "Stream(%s) play failed, Error(%d), Code(%d)",
                micStreamInfo.streamID, error, code);
        log(str);
    }

    @Override
    public void onPlaySuccess(int apiType, MicStreamInfo micStreamInfo) {
        AppLog.debug(logTag, "Stream play success micStreamInfo.id = " + micStreamInfo.userID);
    }


    @Override
    public void onFirstFrameRendered(int apiType, MicStreamInfo micStreamInfo, int videoWidth, int videoHeight) {
        String str = String.format(Locale.CHINA,
                "Stream(%s) first frame rendered, width(%d), height(%d)", micStreamInfo.streamID,
                videoWidth, videoHeight);
        log(str);

        // The condition reduces to this: no target is set, or the frame belongs to the target
        // stream. Frames of other streams change nothing.
        if (!TextUtils.isEmpty(targetUserId) && TextUtils.equals(targetUserId, micStreamInfo.userID)
                || TextUtils.isEmpty(targetUserId)) {
            showVideo(true);
            if (playStateCallback != null){
                playStateCallback.onPlayStateChanged(true);
            }
            // 3 is MSG_HIDE_LOADING, so uiHandler hides the loading view on the main thread.
            uiHandler.sendEmptyMessage(3);
        }
    }

    @Override
    public void onPlayVideoSize(int apiType, MicStreamInfo micStreamInfo, int videoWidth, int videoHeight) {
        String str = String.format(Locale.CHINA, "Stream(%s) play size(%d, %d)",
                micStreamInfo.streamID, videoWidth, videoHeight);
        log(str);
    }

    @Override
    public void onPlayQualityUpdate(int apiType, MicStreamInfo micStreamInfo, PlayStreamQuality playStreamQuality) {
        log("Play quality update.");
    }

    @Override
    public void onPlaySoundLevelUpdate(int apiType, MicStreamInfo[] micStreamInfo, float[] soundLevels) {
        // Levels are reported only when both arrays are present, non-empty and of equal length,
        // which reportSoundLevels needs because it reads soundLevels at each index of infos.
        if (micStreamInfo != null && soundLevels != null && micStreamInfo.length == soundLevels.length && micStreamInfo.length != 0) {
            reportSoundLevels(micStreamInfo, soundLevels);
        }
    }

    @Override
    public void onMixStreamError(int apiType, String mixUrl, int error, int code) {
        String str = String.format(Locale.CHINA, "Mix stream error, Url(%s), Error(%d), Code(%d)",
                mixUrl, error, code);
        log(str);
    }

    @Override
    public void onMixStreamSuccess(int apiType, String mixUrl) {
        String str = String.format(Locale.CHINA, "Mix stream success, url(%s)", mixUrl);
        log(str);
    }

    @Override
    public void onAccSyncFinish(int apiType) {
        //暂不处理
    }

    @Override
    public void onPublishQualityUpdate(int apiType, StreamQualityData qualityData) {
        //暂不处理
    }

    @Override
    public void onCapturedAudioVADStateUpdate(int apiType, MicStreamInfo streamInfo, int vadState) {
        //暂不处理
    }

    @Override
    public void onRecorderError(int apiType) {
        //暂不处理
    }


    @Override
    public void onServerMixInit() {
        //暂不处理
    }

    @Override
    public void onConnectOtherRoomStatus(int apiType, int result) {
        //暂不处理
    }

    @Override
    public void onHeartbeatCallback(String s, int i, int code, int channelWidth, byte[] message) {
        //暂不处理
    }

    @Override
    public void onPeerToPeerLatency(int apiType, int lastmile) {
        //暂不处理
    }

    @Override
    public void onMediaInfo(int apiType, MicStreamInfo micStreamInfo, byte[] data, long len) {
        //暂不处理
    }

    @Override
    public void onKuGouMixStreamEvent(int apiType, KuGouMixStreamEvent.KGMixBaseParam eventParam) {
        //暂不处理
    }

    @Override
    public void onServerMixStreamError(int apiType, long kugouId, int error, int code) {
        //暂不处理
    }

    @Override
    public void onServerMixStreamSuccess(int apiType, long kugouId, int analysisCount, int totalCount) {
        //暂不处理
    }

    @Override
    public void onServerMixStreamSocketStatus(int apiType, long kugouId, int error, int code) {
        //暂不处理
    }

    @Override
    public void onLiveEvent(int apiType, int code, HashMap<String, String> extraInfo) {
        //暂不处理
    }

    @Override
    public void onRecvCustomCommand(int apiType, String userID, String cmd) {
        //匹配上次发送的控制指令，回复结果
        AppLog.debug(logTag, "micApiType = " + apiType + ", userId = " + userID + ", message = " + cmd);
        JSONObject response = new JSONObject();
        try {
            JSONObject commandObj = new JSONObject(cmd);
            // Before any command has been sent, no reply can match, so nothing is answered.
            if (lastCommand == null) {
                return;
            }
            // A reply matches when its cmd equals the last command's cmd, its seq equals
            // commandSeq and its from string is the same. A non-matching reply or invalid JSON
            // sends nothing, and the timeout later reports result 0. lastCommand is not cleared,
            // so a second matching reply reports 1 again.
            if (lastCommand.optInt("cmd") == commandObj.optInt("cmd")
                    && (commandSeq == commandObj.optInt("seq"))
                    && TextUtils.equals(lastCommand.optString("from"), commandObj.optString("from"))) {
                // Removing MSG_CONTROL_TIME_OUT stops the timeout from reporting result 0 after
                // this success.
                uiHandler.removeMessages(4);
                response.putOpt("result", 1);
                notifyListener(10220, response.toString());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Results reach the page only through the listener; with no listener they are dropped.
     */
    private void notifyListener(int code, String data) {
        if (listener != null) {
            listener.sendToJs(code, data);
        }
    }

    private void notifyListenerWithFlag(int code, String data, boolean retry){
        if (listener != null) {
            listener.sendToJsWithFlag(code, data, retry);
        }
    }

    //连麦统计信息，上报当前设备的延迟
    @Override
    public void onStatistics(MicStatistics micStatistics) {
        // Sends point-to-point delay and frame rate to APM only for remote entries whose userId
        // equals targetUserId. With targetUserId null, only an entry whose userId is also null
        // matches, since TextUtils.equals treats two nulls as equal.
        if (micStatistics != null && micStatistics.remoteList != null) {
            for (MicRemoteStatistics itemStatistics : micStatistics.remoteList) {
                //只上报当前设备
                if (TextUtils.equals(targetUserId, itemStatistics.userId)) {
                    AppLog.debug(logTag, "onStatistics userid = " + itemStatistics.userId + ", delay = " + itemStatistics.point2PointDelay);
                    // The timer is started with 0, then the delay is recorded as a long value
                    // under the same key, with the user id and frame rate attached as params.
                    ApmDataEnum.APM_O2O_CAR_PC_TO_PLAYER_MIC_DELAY.startTimeConsuming(0);
                    ApmDataEnum.APM_O2O_CAR_PC_TO_PLAYER_MIC_DELAY.addParams("para", itemStatistics.userId);
                    ApmDataEnum.APM_O2O_CAR_PC_TO_PLAYER_MIC_DELAY.addParams("para1", String.valueOf(itemStatistics.frameRate));
                    ApmStatisticsProxy.getInstance().addLongData(ApmDataEnum.APM_O2O_CAR_PC_TO_PLAYER_MIC_DELAY, itemStatistics.point2PointDelay);
                }
            }
        }
    }


    /**
     * The layout must contain game_video_surface, because videoView is cast and used without a
     * null check. setZOrderMediaOverlay places the video surface above other surface views in the
     * window but still behind the window itself.
     */
    @Override
    public void bindView(View view) {
        super.bindView(view);
        if (view != null) {
            loadingView = view.findViewById(ResourceIds.IdRes.game_loading_view);
            videoView = (SurfaceView) view.findViewById(ResourceIds.IdRes.game_video_surface);
            videoView.setZOrderMediaOverlay(true);
        }
    }

    private void showVideoFull() {
        showVideo(true);
    }


    /**
     * Removes only pending show and hide video messages and clears the retry fields; a queued
     * loading hide or control timeout stays queued.
     */
    private void resetState() {
        uiHandler.removeMessages(MSG_SHOW_VIDEO);
        uiHandler.removeMessages(MSG_HIDE_VIDEO);
        retryTimestamp = 0; //清空重试时间戳
        pendingRetry = false;//清空重试标志位
    }

    private void showLoading() {
        if (loadingView != null) {
            loadingView.setVisibility(View.VISIBLE);
        }
    }

    private void hideLoading() {
        if (loadingView != null) {
            loadingView.setVisibility(View.GONE);
        }
    }

    /**
     * Pausing stops the current stream, and markStarted restarts the same remoteStream on
     * videoView; both do nothing once remoteStream is null or the controller is gone.
     */
    @Override
    public void markStopped() {
        super.markStopped();
        stopPlayStream();
    }

    private void stopPlayStream() {
        if (micController != null && remoteStream != null) {
            micController.stopPlayStream(remoteStream);
        }
    }

    private void startPlayStream() {
        if (micController != null && remoteStream != null) {
            micController.startPlayStream(videoView, remoteStream);
        }
    }

    @Override
    public void markStarted() {
        super.markStarted();
        startPlayStream();
    }

    /**
     * stopPlayStream runs before release because release nulls the controller, after which the
     * stop would be skipped.
     */
    @Override
    public void destroy() {
        super.destroy();
        stopPlayStream();
        resetState();
        release();
    }

    private void hideVideo() {
        showVideo(false);
    }

    /**
     * The what codes handled by WeakMessageHandler: 0x3 is sent after the first frame, and 0x4
     * serves as the command timeout.
     */
    private static final int MSG_HIDE_VIDEO = 0X1;
    private static final int MSG_SHOW_VIDEO = 0X2;
    private static final int MSG_HIDE_LOADING = 0X3;

    private static final int MSG_CONTROL_TIME_OUT =  0X4;


    /**
     * Runs on the main looper and holds the delegate weakly, so a delayed timeout does not keep
     * the delegate alive. Messages are ignored once the delegate is collected or its activity is
     * unavailable.
     */
    private static class WeakMessageHandler extends Handler {
        WeakReference<GameLowLatencyVideoDelegate> delegateRef;

        public WeakMessageHandler(GameLowLatencyVideoDelegate delegate) {
            super(Looper.getMainLooper());
            delegateRef = new WeakReference<GameLowLatencyVideoDelegate>(delegate);
        }

        @Override
        public void handleMessage(Message msg) {
            GameLowLatencyVideoDelegate delegate = delegateRef.get();
            if (delegate == null) {
                return;
            }
            if (delegate.isActivityUnavailable()){
                return;
            }
            switch (msg.what) {
                case MSG_HIDE_VIDEO:
                    delegate.hideVideo();
                    break;
                case MSG_SHOW_VIDEO:
                    delegate.showVideoFull();
                    break;
                case MSG_HIDE_LOADING:
                    delegate.hideLoading();
                    break;
                // Arrives one second after sendCustomCommand unless a matching reply removed it,
                // and reports result 0 on code 10220.
                case MSG_CONTROL_TIME_OUT:{
                    JSONObject response = new JSONObject();
                    try {
                        response.putOpt("result", 0);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    delegate.notifyListener(10220, response.toString());
                }
            }
        }
    }

    /**
     * Shown on disconnect. Confirming only resets retryTimestamp, reports not playing and shrinks
     * the video; it does not re-initialize the SDK. Cancelling finishes the activity if the
     * activity is still available.
     */
    private void showReloadDialog() {
        if (isActivityUnavailable()) {
            return;
        }
        DialogUtils.showDialog(activity, null, "哎呀，加载失败啦", "重新加载", "退出", false, new DialogUtils.DialogClickListener() {
            @Override
            public void onOKClick(DialogInterface dialog) {
                retryTimestamp = 0; //清空重试时间戳
                if (playStateCallback != null){
                    playStateCallback.onPlayStateChanged(false);
                }
                showVideo(false);
                dialog.dismiss();
            }

            @Override
            public void onCancelClick(DialogInterface dialog) {
                dialog.dismiss();
                if (isActivityUnavailable()) {
                    return;
                }
                getActivity7().finish();
            }
        });
    }

    /**
     * Replaces the layout params with new RelativeLayout params centered in the parent, so any
     * other rules on videoView are dropped.
     */
    private void setVideoSize(int width, int height) {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        params.width = width;
        params.height = height;
        if (videoView != null)
            videoView.setLayoutParams(params);
    }


    /**
     * The view is never made invisible: showing fills the parent, and hiding shrinks it to a 1x1
     * box while it stays VISIBLE.
     */
    public void showVideo(boolean isShow) {
        if (videoView == null) {
            return;
        }
        videoView.setVisibility(View.VISIBLE);
        if (isShow) {
            setVideoSize(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        } else {
            setVideoSize(1, 1);
        }
    }

    /**
     * Does nothing when the controller is gone, for example after release.
     */
    public void playMedia(String url) {
        if (micController != null) {
            micController.startMediaPlayer(url, 0);
        }
    }

    /**
     * Stamps the caller's own JSON object with the next seq, remembers it as lastCommand, sends it
     * and arms a one-second timeout. Example: with commandSeq 4, {"cmd":7} goes out as
     * {"cmd":7,"seq":5}. A reply with cmd 7, seq 5 and the same from within 1000 ms gives result
     * 1; otherwise the timeout gives result 0. Without a controller or an object, result 0 is sent
     * at once.
     */
    public void sendCustomCommand(JSONObject jsonObj){
        if (micController != null && jsonObj != null) {
            try {
                commandSeq +=1;
                jsonObj.put("seq", commandSeq);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            lastCommand = jsonObj;
            AppLog.debug(logTag, "sendCustomCommand " + lastCommand.toString());
            micController.sendCustomCommand(lastCommand.toString());
            // Earlier timeouts still in the queue are not removed here; a matching reply removes
            // all of them at once.
            uiHandler.sendEmptyMessageDelayed(MSG_CONTROL_TIME_OUT, 1000);
        } else {
            JSONObject response = new JSONObject();
            try {
                response.putOpt("result", 0);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            notifyListener(10220, response.toString());
        }
    }

    /**
     * Enabling goes through the permission request, whose callbacks answer on 10221. Disabling
     * mutes the local mic at once and answers result 1. micOn is stored first, so a stream added
     * later applies the same state.
     */
    public void setMicEnabled(boolean enabled) {
        micOn = enabled;
        if (enabled){
            requestMicPermission();
        } else {
            enableMicMute(true);
            JSONObject response = new JSONObject();
            try {
                response.putOpt("result", 1);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            notifyListener(10221, response.toString());
        }
    }

    private void enableMicMute(boolean mute) {
        if (micController != null) {
            AppLog.debug(logTag, "enableMicMute: " + mute + ", mMicController.getRecordVolume(): " + micController.getRecordVolume());
            micController.muteLocalUser(mute);
        }
    }

    /**
     * onAccept reads micOn when it fires, so a disable that arrives in the meantime leaves the mic
     * muted. Rejection, or an exception from the request, reports result 0.
     */
    private void requestMicPermission() {
        try {
            PermissionHelper.requestPermissionType3(DorvatiaRouter.getTopActivity(), new PermissionAdapter.PermissionCallback() {
                @Override
                public void onAccept() {
                    enableMicMute(!micOn);
                    JSONObject response = new JSONObject();
                    try {
                        response.putOpt("result", 1);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    notifyListener(10221, response.toString());
                }

                @Override
                public void onReject() {
                    JSONObject response = new JSONObject();
                    try {
                        response.putOpt("result", 0);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    notifyListener(10221, response.toString());
                }
            });
        } catch (Exception e) {
            AppLog.error(logTag, "连麦权限请求异常: " + e.getMessage());
            JSONObject response = new JSONObject();
            try {
                response.putOpt("result", 0);
            } catch (JSONException je) {
                je.printStackTrace();
            }
            notifyListener(10221, response.toString());
        }
    }

    /**
     * 上报音量不低于7的流的音量大小
     *
     * @param infos       streamid列表
     * @param soundLevels 音量大小列表
     */
    private void reportSoundLevels(MicStreamInfo[] infos, float[] soundLevels) {
        // Builds {"code":0,"msg":"","data":{"list":[{"u":userID,"v":level}]}} and sends it on
        // 10130 with its retry flag set. Example: users "a" and "b" with levels 3.2 and 12.8 give
        // list [{"u":"b","v":12}], because 3.2 is dropped and the int cast truncates 12.8.
        // soundLevels must be at least as long as infos.
        JSONObject result = new JSONObject();
        JSONArray array = new JSONArray();
        try {
            for (int i = 0, len = infos.length; i < len; i++) {
                if (soundLevels[i] < 7) {
                    continue;
                }
                JSONObject item = new JSONObject();
                item.put("u", infos[i].userID);
                item.put("v", (int) soundLevels[i]);
                array.put(item);
            }

            if (array.length() <= 0) {
                return;// 为空是没必要返回
            }
            result.put("list", array);

            JSONObject jsonObject = new JSONObject();
            jsonObject.putOpt("code", 0);
            jsonObject.putOpt("msg", "");
            jsonObject.putOpt("data", result);

            notifyListenerWithFlag(10130, jsonObject.toString(), true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns 0 for null, empty or non-numeric text and the parsed value otherwise, so "123" gives
     * 123 and "abc" gives 0. Negative text parses as a negative number, which the map updates skip
     * through their > 0 checks.
     */
    public static long parseUserId(String userIdStr) {
        if (TextUtils.isEmpty(userIdStr)){
            return 0;
        }
        long userId = 0;
        try {
            userId = Long.valueOf(userIdStr);
        } catch (Exception ignored) {

        }
        return userId;
    }

    private void log(String msg) {
    }
}
