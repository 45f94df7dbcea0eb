/*
 * Connects an H5 web game to the live room's voice link and reports back to the game through a
 * PlaybackAdapter.ResultCallback. A report() call passes blocking and busy checks, asks for
 * permission, may fetch a fresh token, then initializes the LiveMicController. The controller's
 * callbacks then drive the chain: init, join channel, start publishing, then play remote streams.
 * Status changes reach the listener as JSON under code 10129, and speaker volumes under code
 * 10130. A static set of publishing managers makes report() refuse new links while any manager is
 * in it, and reset() tears the session down and frees that slot.
 */
package com.zaltatro.dorvatia.allinone.watch.webgame.mic;

import android.app.Activity;
import android.view.SurfaceView;

import com.zaltatro.dorvatia.allinone.adapter.sync.PlaybackAdapter;
import com.zaltatro.dorvatia.allinone.adapter.permission.PermissionAdapter.PermissionCallback;
import com.zaltatro.dorvatia.allinone.common.base.AppFacade;
import com.zaltatro.dorvatia.allinone.common.base.DorvatiaRouter;
import com.zaltatro.dorvatia.allinone.common.base.AppLog;
import com.zaltatro.dorvatia.allinone.common.viewer.EventBus2;
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.common.helper.PermissionHelper;
import com.zaltatro.dorvatia.allinone.common.utils.FxToast;
import com.zaltatro.dorvatia.allinone.common.utils.ToastUtils3;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.gamepk.protocol.MicTokenProtocol;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.gamepk.support.GameConstants;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.gamepk.support.DorvatiaHttpRequest;
import com.zaltatro.dorvatia.allinone.watch.playermanager.RoomSilentEvent;
import com.zaltatro.dorvatia.mic.LiveMicCallback;
import com.zaltatro.dorvatia.mic.LiveMicController;
import com.zaltatro.dorvatia.mic.MicStatus;
import com.zaltatro.dorvatia.mic.StreamQualityData;
import com.zaltatro.dorvatia.mic.entity.MicStatistics;
import com.zaltatro.dorvatia.mic.kgmixer.bean.KuGouMixStreamEvent;
import com.zaltatro.dorvatia.mic.param.MicStreamInfo;
import com.zaltatro.dorvatia.mic.param.PlayStreamQuality;
import com.zaltatro.dorvatia.mic.param.SdkInitParam;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WebGameMicManager implements PlaybackAdapter, LiveMicCallback {
    /**
     * Holds managers whose local push succeeded: they are added in onLocalPushSuccess and removed
     * in reset. The set is shared by all instances, so a publishing manager that is never reset
     * keeps every later report() answering 105001.
     */
    private static final HashSet<WebGameMicManager> activeManagers = new HashSet<>();
    /**
     * 连麦锁定，有其它的H5游戏正在连麦
     */
    private boolean roomBusy;
    /**
     * 禁用连麦
     */
    private boolean micBlocked;
    /**
     * True from onLocalPushSuccess until reset. isReady returns it, and reset uses it to decide
     * whether to send the final "disconnect".
     */
    private boolean publishing;
    /**
     * Records that RoomSilentEvent(1, true, 9) was posted, so that reset posts the matching (0,
     * true, 9) event once.
     */
    private boolean silentEventSent = false;

    /**
     * Receives every JSON result; when it is null, results are built and then dropped.
     */
    private PlaybackAdapter.ResultCallback listener;
/**
 * Shared instance fetched lazily in initMic, then released and nulled in reset. While it is null,
 * the callbacks skip their controller calls.
 */
private LiveMicController micController;
    /**
     * Activity that was on top when connecting began. Async steps compare it with the current top
     * activity so they can abort if the user has left.
     */
    private Activity activity;

    public WebGameMicManager(PlaybackAdapter.ResultCallback listener) {
        this.listener = listener;
    }

    @Override
    public void setLocked(boolean locked) {
        // Only affects later report() calls; a link that is already running is not touched.
        roomBusy = locked;
    }


    /**
     * 是否禁用连麦
     */
    @Override
    public void setVisible(boolean visible) {
        // The argument is stored as the block flag as given: passing true makes report() answer
        // "disconnect"/105012 without connecting.
        micBlocked = visible;
    }

    @Override
    public void report(final long roomId, final long kugouId, final int videoAppId, final long channelId, int type, final String accessToken, final long et) {
        if (micBlocked) {
            sendStatus("disconnect", 105012);
            return;
        }
        // Connects only when no manager is publishing and the room is not locked. "connecting" is
        // sent before the permission prompt so the game knows the request is in flight.
        if (activeManagers.size() <= 0 && !roomBusy) {
            sendStatus("connecting", 0);
            requestPermissionAndConnect(roomId, kugouId, videoAppId, channelId, type, accessToken, et);
        } else {
            // The toast needs an activity, but the 105001 status is sent either way.
            Activity a = getTopActivity();
            if (a != null) FxToast.show(a, "连麦正在使用中，请稍后再试", 1, 1);
            sendStatus("disconnect", 105001);
        }
    }

    private void requestPermissionAndConnect(final long roomId, final long kugouId, final int videoAppId, final long channelId, final int type, final String accessToken, final long et) {
        try {
            // The answer arrives asynchronously. If permission is accepted but no activity is on
            // top, nothing is connected and no status is sent.
            PermissionHelper.requestPermissionType3(DorvatiaRouter.getTopActivity(), new PermissionCallback() {
                @Override
                public void onAccept() {
                    if (getTopActivity() != null) {
                        connectRoom(roomId, kugouId, videoAppId, channelId, type, accessToken,et);
                    }
                }
                @Override
                public void onReject() {
                    sendStatus("disconnect", 105009);
                }
            });
        } catch (Exception e) {
            // An exception here is only logged, and the game gets no status for this request.
            AppLog.error("WebGameMicManager", "连麦权限请求异常: " + e.getMessage());
        }
    }

    private void initMic(int videoAppId, long channelId, String accessToken, long et) {
        // Created lazily and reused across calls until reset releases it.
        if (micController == null)
            micController = LiveMicController.getInstance();
        micController.setVideoPrep(false);
        // Registers this manager for SDK events before init, because init reports back through
        // onInitSuccess or onInitError.
        micController.setMicCallback(this);

        SdkInitParam param = new SdkInitParam();
        param.std_plat = AppFacade.getLiveSourceId();
        param.std_imei = AppFacade.getMidText();
        // The room id comes from the static cache, not from the roomId given to report(), which is
        // used only for the token request.
        int roomId = LiveRoomInOneStaticCache.getRoomId3();
        param.std_rid = roomId;
        param.std_kid = GlobalUser.getKugouId();
        param.android_id = AppFacade.getAndroidId();
        param.channel = AppFacade.getChannelId();
        param.version = AppFacade.getVersionCode();
        param.appid = AppFacade.getAppId();
        // The videoAppId field takes GameConstants.gameType, while the caller's videoAppId goes
        // into micType below.
        param.videoAppId = GameConstants.gameType;
        param.accessToken = accessToken;
        param.et = et;
        param.role = 2;

        param.useOldVersion = false;
        param.channelId = channelId;
        param.roomId = roomId;
        param.micPushMode = 1;
        param.layout = 1;
        param.micType = videoAppId;
        logMessage("micType: " + videoAppId + ", channelId: " + channelId);
        param.codec = 1;


        // Asynchronous: the flow continues in onInitSuccess (join) or onInitError (105002).
        micController.init(DorvatiaRouter.getApplication(), param, new DorvatiaHttpRequest());
    }


    private void connectRoom(long roomId,long kugouId, int videoAppId, long channelId, int type, String accessToken, long et) {
        // Captured before any async step so that isActivityInvalid can later detect a page change.
        activity = getTopActivity();
        // Type 1 uses the caller's token and expiry directly. Any other type requests a new token
        // for roomId and kugouId, then uses the returned token and et.
        if (type == 1) {
            if (isActivityInvalid()) return;
            initMic(videoAppId, channelId, accessToken, et);
        } else {
            // 重新获取连麦token后再初始化
            MicTokenProtocol.requestToken(roomId, kugouId, new MicTokenProtocol.TokenCallback() {
                @Override
                public void onSuccess(String token,long et) {
                    // Drops the result if the captured page is no longer valid, so the SDK is not
                    // initialized for a page the user left.
                    if (isActivityInvalid()) return;
                    initMic(videoAppId, channelId, token,et);
                }

                @Override
                public void onFail(int errorCode, String errorMsg) {
                    // If the page is gone, not even the 105003 failure is reported.
                    if (isActivityInvalid()) return;
                    sendStatus("disconnect", 105003);
                }
            });
        }
    }

    /**
     * Single-slot buffers reused on each local level update, so the local level goes through the
     * same reportVolumes path as remote arrays without allocating new arrays.
     */
    MicStreamInfo[] micStreamInfos = new MicStreamInfo[1];
    float[] soundLevels = new float[1];
    /**
     * 本地音量更新，低于7的音量不上报
     */
    @Override
    public void onLocalSoundLevelUpdate(int requestId, MicStreamInfo streamInfo, float sound) {
        if (streamInfo==null){
            return;
        }
        // Returns early to skip building JSON; reportVolumes applies the same cutoff of 7.
        if (sound < 7) {
            return;
        }
        micStreamInfos[0] = streamInfo;
        soundLevels[0] = sound;
        reportVolumes(micStreamInfos, soundLevels);
    }

    /**
     * 远端声音更新
     *
     * @param requestId   触发请求id
     * @param streamInfos 声音对应的媒体流
     * @param sounds      音量大小值
     */
    @Override
    public void onPlaySoundLevelUpdate(int requestId, MicStreamInfo[] streamInfos, float[] sounds) {
        // Equal lengths are required because reportVolumes indexes both arrays with the same i.
        if (streamInfos == null || sounds == null || streamInfos.length != sounds.length || streamInfos.length == 0) {
            return;
        }

        reportVolumes(streamInfos, sounds);
    }

    /**
     * Builds code 0, an empty msg and data.list of {"u": userID, "v": level}. Levels below 7 are
     * dropped and kept levels are truncated, e.g. sounds [3.2, 12.8] give one entry with v 12. If
     * every level is below 7, the listener is not called.
     */
    private void reportVolumes(MicStreamInfo[] streamInfos, float[] sounds) {
        JSONObject data = new JSONObject();
        JSONArray uv = new JSONArray();
        try {
            for (int i = 0, len = streamInfos.length; i < len; i++) {
                if (sounds[i] < 7) continue;
                JSONObject o = new JSONObject();
                o.put("u", streamInfos[i].userID);
                o.put("v", (int) sounds[i]);
                uv.put(o);
            }
            if (uv.length() <= 0) return;
            data.put("list", uv);
            JSONObject json = new JSONObject();
            json.putOpt("code", 0);
            json.putOpt("msg", "");
            json.putOpt("data", data);

            String result = json.toString();
            if (listener != null)
                listener.onResult(10130, result, true);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * True when no activity was captured, when another activity is now on top, or when the
     * captured one is finishing.
     */
    private boolean isActivityInvalid() {
        return activity == null || activity != getTopActivity() || activity.isFinishing();
    }

    @Override
    public boolean isReady() {
        return publishing;
    }


    @Override
    public void reset() {
        // Frees the shared slot so that another manager's report() can connect.
        activeManagers.remove(this);

        // Posts the counterpart of the event from onLocalPushSuccess, and only if that event was
        // posted.
        if (silentEventSent) {
            EventBus2.getDefault().post(new RoomSilentEvent(0, true, 9));
            silentEventSent = false;
        }
        // Only a session that reached publishing gets the final "disconnect" with code 0 here.
        if (publishing) {
            sendStatus("disconnect", 0);
            publishing = false;
        }
        // Clearing the activity makes pending token callbacks abort through isActivityInvalid.
        activity = null;
        try {
            // Stops publishing before releasing. Nulling the field makes initMic fetch the
            // instance again next time.
            if (micController != null) {
                micController.stopPublishing();
                micController.release();
                micController = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setEnabled(boolean enable) {
        // The flag goes straight to muteLocalUser, so true mutes the local mic. Before init or
        // after reset, this call does nothing.
        if (micController != null) {
            AppLog.debug("WebGameMicManager", "enableMicMute: " + enable + ", mMicController.getRecordVolume(): " + micController.getRecordVolume());
            micController.muteLocalUser(enable);
        }
    }

    private Activity getTopActivity() {
        return DorvatiaRouter.getTopActivity();
    }

    @Override
    public void onInitError(int requestId, int errorCode, int detailCode) {
        logMessage(String.format(Locale.CHINA, "Init error, Error(%d), Code(%d)", errorCode, detailCode));
        sendStatus("disconnect", 105002);
    }

    @Override
    public void onInitSuccess(int requestId) {
        logMessage("InitSuccess.");
        // Second step of the chain: join with argument 2. Success continues in
        // onJoinChannelSuccess, failure in onJoinChannelError (105004).
        if (micController != null)
            micController.joinChannel(2);
    }

    @Override
    public void onSdkChanged(int requestId) {
        logMessage("Sdk changed.");
    }

    @Override
    public void onConnectionStateChanged(int requestId, int state, int reason) {
        // Only the disconnect state is handled. The game gets 105006, but this manager keeps its
        // state until reset is called.
        if (state == MicStatus.ConnectionState.State_DisConnect) {
            ToastUtils3.showToast(getTopActivity(), "连麦中断");
            sendStatus("disconnect", 105006);
        }
    }

    @Override
    public void onJoinChannelError(int requestId, String channelId, int errorCode, int detailCode) {
        logMessage(String.format(Locale.CHINA, "Join channel error, Error(%d), Code(%d)", errorCode, detailCode));
        sendStatus("disconnect", 105004);
    }

    @Override
    public void onJoinChannelSuccess(int requestId, String channelId) {
        if (micController != null) {
            // Third step: success lands in onLocalPushSuccess, failure in onLocalPushFailed
            // (105005).
            micController.startPublishing();
        }
        logMessage("Join channel success, channelId: " + channelId);
    }

    @Override
    public void onUserAdded(int requestId, MicStreamInfo[] streamInfos) {
        logMessage("User added.");
        logMessage("start  id：" + LiveRoomInOneStaticCache.getUserId());
        if (streamInfos == null) {
            return;
        }

        if (micController == null) {
            return;
        }
        // Each remote stream is started with no SurfaceView; null entries are skipped.
        for (MicStreamInfo streamInfo : streamInfos) {
            if (streamInfo == null) {
                continue;
            }
            logMessage("start PlayStream info id：" + streamInfo.userID);
            micController.startPlayStream((SurfaceView) null, streamInfo);
        }

    }

    @Override
    public void onUserDeleted(int i, MicStreamInfo[] streamInfos) {
        logMessage("User deleted.");
        LiveRoomInOneStaticCache.getUserId();
        if (streamInfos==null ||streamInfos.length<=0){
            return;
        }
        // Stops each listed remote stream that onUserAdded started. Nothing is stopped once the
        // controller has been released.
        for (MicStreamInfo streamInfo : streamInfos) {
            if (micController != null) {
                logMessage("stop PlayStream info id：" + streamInfo.userID);
                micController.stopPlayStream(streamInfo);
            }
        }
    }

    @Override
    public void onLocalPushFailed(int requestId, int errorCode, int detailCode, MicStreamInfo streamInfo) {
        logMessage(String.format(Locale.CHINA, "Local stream push failed, Error(%d), Code(%d)", errorCode, detailCode));
        sendStatus("disconnect", 105005);
    }

    @Override
    public void onLocalPushSuccess(int requestId, MicStreamInfo streamInfo) {
        logMessage("Local stream push success.");
        // Final step of the connect chain: marks the manager ready, claims the shared slot, tells
        // the game "connected" and posts RoomSilentEvent(1, true, 9), which reset later reverses.
        publishing = true;
        activeManagers.add(this);
        sendStatus("connected", 0);

        silentEventSent = true;
        EventBus2.getDefault().post(new RoomSilentEvent(1, true, 9));
    }

    @Override
    public void onPlaySuccess(int requestId, MicStreamInfo streamInfo) {
        logMessage("Stream play success.");
    }

    @Override
    public void onPlayFailed(int requestId, MicStreamInfo streamInfo, int errorCode, int detailCode) {
        logMessage(String.format(Locale.CHINA, "Stream(%s) play failed, Error(%d), Code(%d)", streamInfo.streamID, errorCode, detailCode));
    }

    @Override
    public void onFirstFrameRendered(int requestId, MicStreamInfo streamInfo, int width, int height) {
        logMessage(String.format(Locale.CHINA, "Stream(%s) first frame rendered, width(%d), height(%d)", streamInfo.streamID, width, height));
    }

    @Override
    public void onPlayVideoSize(int requestId, MicStreamInfo streamInfo, int width, int height) {
        logMessage(String.format(Locale.CHINA, "Stream(%s) play size(%d, %d)", streamInfo.streamID, width, height));
    }

    /**
     * This callback and the other empty ones below ignore their events.
     */
    @Override
    public void onAccSyncFinish(int requestId) {
    }

    @Override
    public void onPlayQualityUpdate(int requestId, MicStreamInfo streamInfo, PlayStreamQuality quality) {
        logMessage("Play quality update.");
    }

    @Override
    public void onHeartbeatCallback(String requestId, int errorCode, int detailCode, int stat, byte[] extra) {
    }

    @Override
    public void onLiveEvent(int requestId, int eventType, HashMap<String, String> info) {
    }

    @Override
    public void onConnectOtherRoomStatus(int requestId, int isConnect) {
    }

    @Override
    public void onRecvCustomCommand(int requestId, String cmd, String extra) {
    }

    @Override
    public void onMixStreamError(int requestId, String streamUrl, int errorCode, int detailCode) {
        logMessage(String.format(Locale.CHINA, "Mix stream error, Url(%s), Error(%d), Code(%d)", streamUrl, errorCode, detailCode));
    }

    @Override
    public void onMixStreamSuccess(int requestId, String streamUrl) {
        logMessage(String.format(Locale.CHINA, "Mix stream success, url(%s)", streamUrl));
    }

    @Override
    public void onPublishQualityUpdate(int requestId, StreamQualityData qualityData) {
    }

    @Override
    public void onMediaInfo(int requestId, MicStreamInfo streamInfo, byte[] data, long len) {
    }

    @Override
    public void onPeerToPeerLatency(int requestId, int latency) {
    }

    @Override
    public void onCapturedAudioVADStateUpdate(int requestId, MicStreamInfo streamInfo, int state) {
    }

    @Override
    public void onKuGouMixStreamEvent(int requestId, KuGouMixStreamEvent.KGMixBaseParam param) {
    }

    @Override
    public void onServerMixStreamError(int id, long roomId, int errorCode, int detailCode) {
    }

    @Override
    public void onServerMixInit() {
    }

    @Override
    public void onRecorderError(int errorCode) {
    }

    @Override
    public void onStatistics(MicStatistics statistics) {
    }

    @Override
    public void onServerMixStreamSocketStatus(int requestId, long roomId, int socketType, int status) {
    }

    @Override
    public void onServerMixStreamSuccess(int requestId, long streamUrl, int width, int height) {
    }


    private void logMessage(String message) {
    }

    /**
     * For example, sendStatus("disconnect", 105004) delivers code 0, an empty msg and data
     * {"type": "disconnect", "statusCode": 105004} under code 10129. On a JSON error the trace is
     * printed and nothing is sent.
     */
    public void sendStatus(String type, int statusCode) {
        try {
            JSONObject data = new JSONObject();
            data.putOpt("type", type);
            data.putOpt("statusCode", statusCode);
            String result = buildResponse(0, "", data).toString();
            if (listener != null)
                listener.onResult(10129, result, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * putOpt skips null values, so a null msg or data would leave that key out of the response.
     */
    private static JSONObject buildResponse(int code, String msg, JSONObject data) throws
            JSONException {
        JSONObject json = new JSONObject();
        json.putOpt("code", code);
        json.putOpt("msg", msg);
        json.putOpt("data", data);
        return json;
    }

}
