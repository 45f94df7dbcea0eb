/*
 * Runs one live co-streaming session through a single LiveMicApi backend, which is chosen from the
 * sid of a server config. init, or a config cached by preRequestConfig, leads to initSDK, which
 * builds the backend and installs mLocalCallback on it. Backend events pass through that callback,
 * which filters _KG_ACC streams, drives SDK switching, heartbeat and PK reporting, and mix
 * retries, then forwards most events to the outside callback and the monitor only while mInited is
 * true. Most public calls hold mSDKMutex, so they do not reach a backend while releaseSDK tears it
 * down. A handler on the FxMicLooper sends the periodic chorus-sync and stream-type messages, and
 * a polling thread re-requests the config while no remote stream is playing.
 */
package com.zaltatro.dorvatia.mic;

import android.app.Application;
import android.os.Handler;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceView;

import com.zaltatro.dorvatia.allinone.base.faliverecorder.api.FALiveRecorder;
import com.zaltatro.dorvatia.report.MicReportManager;
import com.zaltatro.dorvatia.mic.entity.MicStatistics;
import com.zaltatro.dorvatia.mic.kgmixer.bean.KuGouMixStreamEvent;
import com.zaltatro.dorvatia.mic.monitor.IMicMonitor;
import com.zaltatro.dorvatia.mic.monitor.IMicMonitorFactory;
import com.zaltatro.dorvatia.mic.param.AudioData;
import com.zaltatro.dorvatia.mic.param.MicInitParam;
import com.zaltatro.dorvatia.mic.param.MicStreamInfo;
import com.zaltatro.dorvatia.mic.param.MixSeiData;
import com.zaltatro.dorvatia.mic.param.MixUserInfo;
import com.zaltatro.dorvatia.mic.param.PlayStreamQuality;
import com.zaltatro.dorvatia.mic.param.SdkInitParam;
import com.zaltatro.dorvatia.mic.param.VideoData;
import com.zaltatro.dorvatia.mic.param.VideoEncodeConfig;
import com.zaltatro.dorvatia.mic.request.CrossPKMicConfigRequest;
import com.zaltatro.dorvatia.mic.request.IMicResponse;
import com.zaltatro.dorvatia.mic.request.ISubMicConfigRequest;
import com.zaltatro.dorvatia.mic.request.MicConfigRequest;
import com.zaltatro.common.player.fxplayer.pusher.LiveReportParam;
import com.zaltatro.dorvatia.mic.trtc.TrtcLiveMicApi;
import com.zaltatro.dorvatia.mic.zego.ZegoLiveMicApi;

import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LiveMicController implements MicPusherUtil.HeartbeatCallback {
    public static final String TAG = "FxPlayer/LiveMic";
    /**
     * Set by init and passed to every backend's init call inside initSDK.
     */
    private Application mApplication;
    /**
     * The active backend. It is null before initSDK, after releaseSDK, and whenever the config's
     * sid maps to a type that getMicApiInstance cannot build, so callers test it for null before
     * use.
     */
    private LiveMicApi mMicApi;
    /**
     * Type reported by the backend itself, or 0 when there is none. Config handlers compare it
     * with getSdkTypeForSid of each new config to decide whether the backend must be rebuilt.
     */
    int mMicApiType = 0;
    /**
     * Static lock held only while a backend object is constructed, so two threads cannot build
     * backends at the same moment.
     */
    private static final Object createApiMutex = new Object();
    private final Object mSDKMutex = new Object(); //sdk实例销毁过程和使用过程保护
    /**
     * Built once in the constructor and installed on each new backend, so every backend reports
     * through the same filtering and forwarding logic.
     */
    LiveMicCallback mLocalCallback;
    protected LiveMicApi.AudioPrepCallback mAudioPrepCallback = null;
    /**
     * Receives the forwarded events. release clears it, so nothing is delivered outward after
     * release until setMicCallback is called again.
     */
    private volatile LiveMicCallback mOutsideCallback;
    public boolean mEnableAudioPrep = false;
    public boolean mEnableVideoPrep = false;
    /**
     * Becomes true at the very start of init and false early in release. Most callbacks and
     * asynchronous config responses test it, so events and replies that arrive after release are
     * dropped.
     */
    private volatile boolean mInited = false;
    /**
     * Most recent init parameters. initSDK writes the server's width, height and fps back into
     * this object when they were -1, so the resolved values stay for later re-inits.
     */
    private SdkInitParam mInitParam;
    private static volatile LiveMicController sInstance = null;
    /**
     * Serialises the MicPusherUtil report calls made by startReport, setPkstate, setStreamState
     * and stopReport.
     */
    private final Object mReportMutex = new Object(); //heartreport使用过程保护
    private String mStreamName;
    /**
     * Posts the chorus-sync and stream-type runnables on the FxMicLooper thread. release removes
     * every pending post.
     */
    private final Handler handler = new Handler(FxMicLooper.getInstance().getLooper());
    private boolean mEnableAudioExtra = false;

    /**
     * Last config received from any config request. init reuses it only if the access token has
     * not changed, and connectOtherRoom, requestChangeSdk and requestMicConfig overwrite it on
     * each successful reply.
     */
    volatile MicConfigRequest.MicConfigInfo mMicConfigInfo;

    /**
     * extraData from the latest mic or mix config. startReport does nothing while it is null, and
     * setStreamState passes it to MicPusherUtil.
     */
    private volatile String mHeartbeatConfig; //推流的心跳配置
    /**
     * Role last passed to joinChannel, default 1. Reports send 1 when it is 1 and 2 for any other
     * value.
     */
    private volatile int mRoomRole = 1;
    /**
     * Peer user and room from connectOtherRoom. Config replies reconnect to them while both are
     * non-null, and disConnectOtherRoom clears both.
     */
    private String mOtherUserID = null;
    private String mOtherRoomId = null;
    /**
     * True from a startPublishing call that found a backend until stopPublishing. The SDK-change
     * listener only re-requests the config while it is set.
     */
    boolean isStartPublish = false;
    private MicConfigRequest micConfigRequest;
    /**
     * Copied from the recorder config at init. When false, sendTimeCheckSeiData returns at once.
     */
    private boolean mNeedSendStuckSei = false;
    /**
     * Count of frames seen by sendTimeCheckSeiData while the stuck SEI is enabled. It is never
     * reset, so its cycle position carries across sessions.
     */
    private long mSendVideoNum = 0;
    /**
     * Last volume applied through setRecordVolume. muteLocalUser restores it on unmute, because
     * muting writes 0 straight to the backend without touching this field.
     */
    private int mRecordVolume = 100;
    /**
     * JSON built by setPkstate. Calls that turn PK state off reuse the last value, and releaseSDK
     * empties it.
     */
    private volatile String strPKParam = "";
    private String mChannelID;

    /**
     * Polling thread created by startSdkCheck. stopSdkCheck joins it.
     */
    private Thread mThread;
    /**
     * Loop condition of the polling thread. Clearing it makes the thread exit after its current
     * 3-second sleep.
     */
    private volatile boolean startFlag = false;
    /**
     * Set before each poll request and cleared in the requestMicConfig reply, so at most one poll
     * request is waiting at a time.
     */
    private volatile boolean isRequestCheck = false;
    /**
     * Becomes true when any stream plays. onLocalPushSuccess starts polling only if it is false,
     * and a deleted user or a failed play resets it.
     */
    private volatile boolean userPlayed;
    /**
     * Beyond the existing note: role 0 plays the _KG_ACC stream, role 2 sends the 1-second sync
     * message, role 1 consumes sync messages in onMediaInfo, and roles 1 and 2 get the short
     * buffer limit in setPlayerBufferLimit.
     */
    private int mChorusRole = -1;//合唱角色，-1未设置，1跟唱
    /**
     * Remote non-_KG_ACC streams keyed by streamID, kept by onUserAdded and onUserDeleted.
     * switchChorusRole walks it to re-apply buffer limits. It is locked on itself because
     * callbacks and public calls can touch it from different threads.
     */
    private final HashMap<String, MicStreamInfo> usersMap = new HashMap<>();
    /**
     * Sends one chorus sync message and reschedules itself 1000 ms later. startPublishing starts
     * it for chorus sessions, and stopPublishing or release removes it.
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            sendAccSyncMessage();
            handler.postDelayed(this, 1000);
        }
    };

    /**
     * Random session id built in init. startReport falls back to it when MicReportManager has no
     * session id, and release clears it.
     */
    private String UUID;
    /**
     * Monitor class loaded by reflection when no factory is set or the factory returns null.
     */
    private static final String MIC_REPORTER_CLASS = "com.zaltatro.dorvatia.allinone.common.mic.monitor.MicMainMonitor";
    private IMicMonitor mMicMonitor;
    private IMicMonitorFactory mMicMonitorFactory;

    /**
     * Number of mix retries made since the last mix success, init success or SDK change.
     */
    private int mCurrentMixRetryCount;
    /**
     * Arguments of the last startMixStream. The mix error handlers reuse them for retries, and
     * sendTimeCheckSeiData reads the user ID from mMixUserInfo.
     */
    private MixUserInfo mMixUserInfo;
    private String mMixStreamId;
    /**
     * Rebuilt on each init and released by release. Connection, volume and mix-user changes are
     * forwarded to it.
     */
    private ServerMixManager mServerMixManager;

    /**
     * Counters used only to log every 30th sync message sent or received. At 1000 ms per message,
     * that is about one log every 30 seconds.
     */
    long sendCount = 0;
    long recvCount = 0;

    /**
     * Most recent _KG_ACC stream seen in onUserAdded. It is played only for chorus role 0, and
     * leaveChannel clears it.
     */
    private MicStreamInfo accStreamInfo;

    /**
     * Double-checked lazy singleton. The volatile field makes the second null test under the class
     * lock see a fully built instance.
     */
    public static LiveMicController getInstance() {
        if (sInstance == null) {
            synchronized (LiveMicController.class) {
                if (sInstance == null) {
                    sInstance = new LiveMicController();
                }
            }
        }
        return sInstance;
    }

    /**
     * Private so that getInstance is the only way to get an instance. It builds the internal
     * callback and registers this object for heartbeat events from MicPusherUtil.
     */
    private LiveMicController() {
        mLocalCallback = new LiveMicCallback() //本地统一判断后，转发回调给实际的代码
        {
            @Override
            public void onInitError(int error, int sdkError, int serverError) {
                // Unlike most events, init errors are forwarded even when mInited is false, and
                // they always trigger an SDK-change request.
                if (mOutsideCallback != null) {
                    mOutsideCallback.onInitError(error, sdkError, serverError);
                }
                // An Sdk_Unsupported error asks the server for a config with the retry flag.
                // initSDK raises that error itself when the sid maps to no buildable backend.
                boolean flag = sdkError == MicStatus.InitError.Sdk_Unsupported;
                requestChangeSdk(flag);

                if (mMicMonitor != null) {
                    mMicMonitor.onInitError(error, sdkError, serverError);
                }
            }

            @Override
            public void onHeartbeatCallback(String flowId, int appid, int hbType, int code, byte[] extraInfo) {

            }

            @Override
            public void onInitSuccess(int sdkType) {
                // Forwarding needs mInited, but the mix retry counter is reset in every case, so a
                // fresh backend starts with its full retry budget.
                if (mInited) {
                    if (mOutsideCallback != null) {
                        mOutsideCallback.onInitSuccess(sdkType);
                    }

                    if (mMicMonitor != null) {
                        mMicMonitor.onInitSuccess(sdkType);
                    }
                }
                mCurrentMixRetryCount = 0;
            }

            @Override
            public void onSdkChanged(int sdkType) {
                if (mInited) {
                    if (mOutsideCallback != null) {
                        mOutsideCallback.onSdkChanged(sdkType);
                    }

                    if (mMicMonitor != null) {
                        mMicMonitor.onSdkChanged(sdkType);
                    }
                }
                mCurrentMixRetryCount = 0;
            }

            @Override
            public void onConnectionStateChanged(int sdkType, int state, int errorCode) {
                MicSdkLog.i(TAG, "onConnectionStateChanged:" + state);

                if (mInited) {
                    if (mOutsideCallback != null) {
                        mOutsideCallback.onConnectionStateChanged(sdkType, state, errorCode);
                    }

                    if (mMicMonitor != null) {
                        mMicMonitor.onConnectionStateChanged(sdkType, state, errorCode);
                    }
                    // Each time the connection comes up again, the server mix is re-requested with
                    // the config it already holds, so a reconnect restores the server-side mix.
                    if (state == MicStatus.ConnectionState.State_Connected && mServerMixManager != null) {
                        mServerMixManager.requestServerMixStreamWithCurrentConfig();
                    }
                }

            }

            @Override
            public void onJoinChannelError(int error, String roomid, int sdkError, int serverError) {
                if (mInited) {
                    if (mOutsideCallback != null) {
                        mOutsideCallback.onJoinChannelError(error, roomid, sdkError, serverError);
                    }
                    // A failed room join asks the server for a different SDK config. The reply
                    // rebuilds the backend only if the sid maps to another type.
                    requestChangeSdk(false);

                    if (mMicMonitor != null) {
                        mMicMonitor.onJoinChannelError(error, roomid, sdkError, serverError);
                    }
                }
            }

            @Override
            public void onConnectOtherRoomStatus(int error, int serverError) {

            }

            @Override
            public void onJoinChannelSuccess(int sdkType, String roomid) {
                if (mInited) {
                    if (mOutsideCallback != null) {
                        mOutsideCallback.onJoinChannelSuccess(sdkType, roomid);
                    }

                    if (mMicMonitor != null) {
                        mMicMonitor.onJoinChannelSuccess(sdkType, roomid);
                    }
                }
            }
            // Returns a copy of streaminfo without entries whose ID contains _KG_ACC, or null if
            // selectlen is 0 or every entry was filtered. For example, 3 streams of which 1
            // matches give an array of length 2. selectlen must equal the number of matching
            // entries, or the copy loop writes past the new array.
            private MicStreamInfo[] removeAccStream(MicStreamInfo[] streaminfo, int selectlen) {
                if (selectlen > 0) {

                    int newLen = streaminfo.length - selectlen;

                    if (newLen > 0) {
                        MicStreamInfo[] infos = new MicStreamInfo[newLen];

                        int pos = 0;
                        for (int i = 0; i < streaminfo.length; i++) {

                            if (!streaminfo[i].streamID.contains("_KG_ACC")) {
                                infos[pos] = streaminfo[i];
                                pos++;
                            }

                        }
                        return infos;
                    }
                }

                return null;
            }

            @Override
            public void onUserAdded(int sdkType, MicStreamInfo[] users) {
                // Each _KG_ACC stream replaces the previous one: the old one is stopped, and the
                // new one is played only when chorus role is 0. Other streams are recorded in
                // usersMap. The _KG_ACC handling and usersMap updates run even when mInited is
                // false; only the outward callback needs it.
                if (users != null) {
                    int selectLen = 0;
                    for (int i = 0; i < users.length; i++) {
                        if (users[i].streamID.contains("_KG_ACC")) {

                            if (accStreamInfo != null) {
                                mMicApi.stopPlay(accStreamInfo);
                            }

                            accStreamInfo = users[i];


                            if (mChorusRole == 0) {
                                mMicApi.startPlay((SurfaceView) null, accStreamInfo);
                                setPlayerBufferLimit(accStreamInfo);
                            }

                            selectLen++;

                        } else {
                            synchronized (usersMap) {
                                usersMap.put(users[i].streamID, users[i]);
                            }
                        }
                    }

                    // When selectLen is 0 the null result is ignored and users stays as it is.
                    // When every entry was a _KG_ACC stream, the handler returns so the outside
                    // callback is not told about an empty list.
                    MicStreamInfo[] infos = removeAccStream(users, selectLen);

                    if (selectLen > 0) {
                        MicSdkLog.i(TAG, "此次有伴奏声音回调!,已过滤");
                        if (infos == null) {
                            return;
                        } else {
                            users = infos;
                        }
                    }


                    if (mInited && mOutsideCallback != null) {
                        mOutsideCallback.onUserAdded(sdkType, users);
                    }
                }
            }

            @Override
            public void onUserDeleted(int sdkType, MicStreamInfo[] users) {
                if (mInited) {
                    // Any deletion counts as having nothing playing, so the SDK-change polling is
                    // started again at the end of this handler.
                    userPlayed = false;

                    int selectLen = 0;
                    if (users != null) {
                        for (int i = 0; i < users.length; i++) {
                            // A deleted _KG_ACC stream is always stopped on the backend, but
                            // accStreamInfo is cleared only if it is that same stream.
                            if (users[i].streamID.contains("_KG_ACC")) {
                                if (accStreamInfo != null) {
                                    if (accStreamInfo.streamID.equals(users[i].streamID)) {
                                        accStreamInfo = null;
                                    }
                                }
                                mMicApi.stopPlay(users[i]);

                                selectLen++;

                            } else {
                                synchronized (usersMap) {
                                    usersMap.remove(users[i].streamID);
                                }

                            }
                        }
                    }

                    MicStreamInfo[] infos = removeAccStream(users, selectLen);

                    if (selectLen > 0) {
                        MicSdkLog.i(TAG, "此次有伴奏声音回调!,已过滤");
                        if (infos == null) {
                            return;
                        } else {
                            users = infos;
                        }
                    }

                    if (mOutsideCallback != null) {
                        mOutsideCallback.onUserDeleted(sdkType, users);
                    }

                    startSdkCheck();
                }
            }

            @Override
            public void onRecorderError(int sdkType) {
                if (mInited && mOutsideCallback != null) {
                    mOutsideCallback.onRecorderError(sdkType);
                }
            }

            @Override
            public void onLocalPushSuccess(int sdkType, MicStreamInfo streamInfo) //上麦流推流成功回调,转发开始心跳等其他事项
            {
                if (mInited) {
                    // A successful push of a _KG_ACC stream is only logged. The heartbeat, PK and
                    // push-state work runs for the main stream alone.
                    if (streamInfo != null && streamInfo.streamID.contains("_KG_ACC")) {
                        MicSdkLog.i(TAG, "伴奏流推流成功,回调过滤");
                    } else {
                        if (mOutsideCallback != null) {
                            mOutsideCallback.onLocalPushSuccess(sdkType, streamInfo);
                        }

                        // If nothing has played yet, polling starts so a better SDK can be picked.
                        // Then reporting starts and the PK state is set from this stream's ID,
                        // which must be non-null here.
                        if (!userPlayed) {
                            startSdkCheck();
                        }
                        startReport();

                        setPkstate(true, streamInfo.streamID);

                        MicReportManager.getInstance().setPushState(1);

                        if (mMicMonitor != null) {
                            mMicMonitor.onLocalPushSuccess(sdkType, streamInfo);
                        }
                    }
                }
            }

            @Override
            public void onLocalPushFailed(int sdkType, int error, int serverError, MicStreamInfo streamInfo) //上麦推流失败回调
            {
                if (mInited) {
                    if (mOutsideCallback != null) {
                        mOutsideCallback.onLocalPushFailed(sdkType, error, serverError, streamInfo);
                    }
                    //切SDK
                    requestChangeSdk(false);
                    MicPusherUtil.setPkState(false, strPKParam);

                    MicReportManager.getInstance().setPushState(2);

                    if (mMicMonitor != null) {
                        mMicMonitor.onLocalPushFailed(sdkType, error, serverError, streamInfo);
                    }
                }
            }

            @Override
            public void onPublishQualityUpdate(int sdkType, StreamQualityData qualityUpdate) //上麦推流质量回调
            {
                if (mInited) {

                    if (mOutsideCallback != null) {
                        mOutsideCallback.onPublishQualityUpdate(sdkType, qualityUpdate);
                    }
                    if (mMicMonitor != null) {
                        mMicMonitor.onPublishQualityUpdate(sdkType, qualityUpdate);
                    }
                }
            }

            @Override
            public void onLocalSoundLevelUpdate(int sdkType, MicStreamInfo streamInfo, float level) {
                if (mInited) {
                    if (mOutsideCallback != null) {
                        mOutsideCallback.onLocalSoundLevelUpdate(sdkType, streamInfo, level);
                    }
                }
            }

            @Override
            public void onPlaySuccess(int sdkType, MicStreamInfo streamInfo) //播放成功回调
            {
                if (mInited) {
                    // userPlayed becomes true even for a _KG_ACC stream, because it is set before
                    // the filter. Only a main stream stops the polling and is forwarded.
                    userPlayed = true;


                    if (streamInfo.streamID.contains("_KG_ACC")) {
                        MicSdkLog.i(TAG, "伴奏流播放成功,回调过滤");
                        return;
                    }

                    if (mOutsideCallback != null) {
                        mOutsideCallback.onPlaySuccess(sdkType, streamInfo);
                    }

                    stopSdkCheck();
                    if (mMicMonitor != null) {
                        mMicMonitor.onPlaySuccess(sdkType, streamInfo);
                    }
                }
            }

            @Override
            public void onPlayFailed(int sdkType, MicStreamInfo streamInfo, int error, int serverError) {
                if (mInited) {

                    // A failed _KG_ACC play is ignored completely, so it neither clears userPlayed
                    // nor restarts polling.
                    if (streamInfo.streamID.contains("_KG_ACC")) {
                        MicSdkLog.i(TAG, "伴奏流播放失败,回调过滤");
                        return;
                    }

                    userPlayed = false;
                    if (mOutsideCallback != null) {
                        mOutsideCallback.onPlayFailed(sdkType, streamInfo, error, serverError);
                    }

                    startSdkCheck();
                    if (mMicMonitor != null) {
                        mMicMonitor.onPlayFailed(sdkType, streamInfo, error, serverError);
                    }
                }
            }


            @Override
            public void onFirstFrameRendered(int sdkType, MicStreamInfo streamInfo, int videoWidth, int videoHeight) {
                if (mOutsideCallback != null && mInited) {
                    mOutsideCallback.onFirstFrameRendered(sdkType, streamInfo, videoWidth, videoHeight);
                }

            }

            @Override
            public void onPlayVideoSize(int sdkType, MicStreamInfo streamInfo, int videoWidth, int videoHeight) {
                if (mOutsideCallback != null && mInited) {
                    mOutsideCallback.onPlayVideoSize(sdkType, streamInfo, videoWidth, videoHeight);
                }
            }

            @Override
            public void onPlayQualityUpdate(int sdkType, MicStreamInfo streamInfo, PlayStreamQuality qualityUpdate) {
                if (mInited) {

                    if (mOutsideCallback != null) {
                        mOutsideCallback.onPlayQualityUpdate(sdkType, streamInfo, qualityUpdate);
                    }

                    if (mMicMonitor != null) {
                        mMicMonitor.onPlayQualityUpdate(sdkType, streamInfo, qualityUpdate);
                    }
                }
            }

            @Override
            public void onMediaInfo(int sdkType, MicStreamInfo streamInfo, byte[] buffer, long ts) {
                if (mInited) {

                    // For role 1, a sync message is consumed and not forwarded when
                    // disponseChoruMsg returns true. Any other media info goes on to the callback
                    // and the monitor.
                    if (mChorusRole == 1) //跟唱解析同步信号
                    {
                        if (disponseChoruMsg(buffer)) {
                            return;
                        }
                    }

                    if (mOutsideCallback != null) {
                        mOutsideCallback.onMediaInfo(sdkType, streamInfo, buffer, ts);
                    }

                    if (mMicMonitor != null) {
                        mMicMonitor.onMediaInfo(sdkType, streamInfo, buffer, ts);
                    }
                }
            }

            @Override
            public void onPlaySoundLevelUpdate(int errorCode, MicStreamInfo[] streamInfo, float[] level) {
                if (mOutsideCallback != null && mInited) {
                    mOutsideCallback.onPlaySoundLevelUpdate(errorCode, streamInfo, level);
                }
            }

            @Override
            public void onCapturedAudioVADStateUpdate(int errorCode, MicStreamInfo streamInfo, int status) {
                if (mOutsideCallback != null && mInited) {
                    mOutsideCallback.onCapturedAudioVADStateUpdate(errorCode, streamInfo, status);
                }
            }

            @Override
            public void onMixStreamError(int error, String useId, int sdkType, int serverError) {
                if (mInited) {
                    if (mOutsideCallback != null) {
                        mOutsideCallback.onMixStreamError(error, useId, sdkType, serverError);
                    }
                    if (mMicMonitor != null) {
                        mMicMonitor.onMixStreamError(error, useId, sdkType, serverError);
                    }
                }
                // The stream heartbeat state is cleared before any retry, and this runs even after
                // release. The counter is incremented after the comparison, so with mixRetryCount
                // 2 the errors at counts 0 and 1 retry and the third error sets mix state 3.
                setStreamState(false);

                if (mInitParam != null && mCurrentMixRetryCount++ < mInitParam.mixRetryCount
                        && mMixUserInfo != null && mMixStreamId != null) {
                    startMixStream(mMixUserInfo, mMixStreamId);
                    MicReportManager.getInstance().setMixState(2);
                } else {
                    MicReportManager.getInstance().setMixState(3);
                }
            }

            @Override
            public void onMixStreamSuccess(int error, String useId) {
                if (mInited) {
                    if (mOutsideCallback != null) {
                        mOutsideCallback.onMixStreamSuccess(error, useId);
                    }
                    if (mMicMonitor != null) {
                        mMicMonitor.onMixStreamSuccess(error, useId);
                    }
                }
                // After a mix succeeds, the stream-type runnable is removed and posted again, so
                // only one 30-second chain runs no matter how many successes arrive.
                setStreamState(true);

                MicReportManager.getInstance().setMixState(1);
                mCurrentMixRetryCount = 0;

                //设置流类型
                handler.removeCallbacks(mStreamTypeRunnable);
                handler.post(mStreamTypeRunnable);

            }

            @Override
            public void onLiveEvent(int errorCode, int sdkType, HashMap<String, String> strArray) {
                if (mInited) {
                    if (mOutsideCallback != null) {
                        mOutsideCallback.onLiveEvent(errorCode, sdkType, strArray);
                    }

                    if (mMicMonitor != null) {
                        mMicMonitor.onLiveEvent(errorCode, sdkType, strArray);
                    }
                }
            }

            @Override
            public void onServerMixInit() {
                if (mInited) {
                    if (mMicMonitor != null) {
                        mMicMonitor.onServerMixInit();
                        Log.e(TAG, "KgMixer LiveMicController onServerMixInit");
                    }
                }
            }

            @Override
            public void onServerMixStreamError(int error, long mixStreamId, int sdkType, int sdkError) {
                if (mInited) {
                    // Same retry rule as onMixStreamError, but it runs only while inited. The
                    // outward error then carries mInitParam.micType as its last argument whenever
                    // init parameters exist, and sdkError otherwise.
                    setStreamState(false);

                    if (mInitParam != null && mCurrentMixRetryCount++ < mInitParam.mixRetryCount
                            && mMixUserInfo != null && mMixStreamId != null) {
                        startMixStream(mMixUserInfo, mMixStreamId);
                        MicReportManager.getInstance().setMixState(2);
                    } else {
                        MicReportManager.getInstance().setMixState(3);
                    }

                    Log.e(TAG, "KgMixer LiveMicController onServerMixStreamError");

                    if (mOutsideCallback != null) {
                        if (mInitParam != null) {
                            mOutsideCallback.onServerMixStreamError(error, mixStreamId, sdkType, mInitParam.micType);
                        } else {
                            mOutsideCallback.onServerMixStreamError(error, mixStreamId, sdkType, sdkError);
                        }
                    }
                    if (mMicMonitor != null) {
                        if (mInitParam != null) {
                            mMicMonitor.onServerMixStreamError(error, mixStreamId, sdkType, mInitParam.micType);
                        } else {
                            mMicMonitor.onServerMixStreamError(error, mixStreamId, sdkType, sdkError);
                        }
                    }
                }
            }

            @Override
            public void onServerMixStreamSuccess(int error, long mixStreamId, int sdkType, int type) {
                if (mInited) {
                    // Clears the retry counter and marks mix state 1. Like the error path, it
                    // replaces the last argument with micType when init parameters exist.
                    setStreamState(true);

                    MicReportManager.getInstance().setMixState(1);
                    mCurrentMixRetryCount = 0;

                    Log.e(TAG, "KgMixer LiveMicController onServerMixStreamSuccess");
                    if (mOutsideCallback != null) {
                        if (mInitParam != null) {
                            mOutsideCallback.onServerMixStreamSuccess(error, mixStreamId, sdkType, mInitParam.micType);
                        } else {
                            mOutsideCallback.onServerMixStreamSuccess(error, mixStreamId, sdkType, type);
                        }
                    }
                    if (mMicMonitor != null) {
                        if (mInitParam != null) {
                            mMicMonitor.onServerMixStreamSuccess(error, mixStreamId, sdkType, mInitParam.micType);
                        } else {
                            mMicMonitor.onServerMixStreamSuccess(error, mixStreamId, sdkType, type);
                        }
                    }
                }
            }

            @Override
            public void onServerMixStreamSocketStatus(int error, long mixStreamId, int sdkType, int type) {
                if (mInited) {
                    if (mMicMonitor != null) {
                        if (mInitParam != null) {
                            mMicMonitor.onServerMixStreamSocketStatus(error, mixStreamId, sdkType, mInitParam.micType);
                        } else {
                            mMicMonitor.onServerMixStreamSocketStatus(error, mixStreamId, sdkType, type);
                        }
                    }
                }
            }

            @Override
            public void onKuGouMixStreamEvent(int errorCode, KuGouMixStreamEvent.KGMixBaseParam eventInfo) {

                if (mInited) {
                    // Before forwarding, the event is stamped with the business type, the user ID
                    // as text, and an SDK tag: 1 for backend type 1, 2 for backend type 3, and 0
                    // otherwise.
                    if (eventInfo != null && mInitParam != null) {
                        eventInfo.mTypeBiz = mInitParam.micType;
                        eventInfo.mUid = String.valueOf(mInitParam.std_kid);
                        eventInfo.mTypeSdk = getCureentApiType() == 1 ? 1 : getCureentApiType() == 3 ? 2 : 0;
                    }

                    if (mOutsideCallback != null) {
                        mOutsideCallback.onKuGouMixStreamEvent(errorCode, eventInfo);
                    }

                    if (mMicMonitor != null) {
                        mMicMonitor.onKuGouMixStreamEvent(errorCode, eventInfo);
                    }
                }
            }

            @Override
            public void onPeerToPeerLatency(int errorCode, int eventInfo) {
                if (mInited) {
                    if (mOutsideCallback != null) {
                        mOutsideCallback.onPeerToPeerLatency(errorCode, eventInfo);
                    }
                }
            }

            @Override
            public void onAccSyncFinish(int msg) {
                if (mInited) {
                    if (mOutsideCallback != null) {
                        mOutsideCallback.onAccSyncFinish(msg);
                    }
                }
            }

            @Override
            public void onRecvCustomCommand(int _stream_id, String msg, String args) {
                if (mInited) {
                    if (mOutsideCallback != null) {
                        mOutsideCallback.onRecvCustomCommand(_stream_id, msg, args);
                    }
                }
            }

            @Override
            public void onStatistics(MicStatistics info) {
                if (mInited) {
                    if (mOutsideCallback != null) {
                        mOutsideCallback.onStatistics(info);
                    }
                }
            }
        };

        MicPusherUtil.setHeartbeatCallback(this);
    }

    /**
     * Registered in initSDK when a heartbeat interface exists. An SDK-change signal from reporting
     * leads to a config request only while publishing, and the reply rebuilds the backend only if
     * the sid's type changed.
     */
    MicReportManager.MicSdkChangeListener micSdkChangeEvent = new MicReportManager.MicSdkChangeListener() {
        @Override
        public void onMicSdkChange() {
            if (isStartPublish) {
                //切SDK
                requestMicConfig();
            }
        }
    };

    /**
     * Events from the backend are forwarded to this callback until release clears it.
     */
    public void setMicCallback(LiveMicCallback cb) {
        mOutsideCallback = cb;
    }

    /**
     * These flags are read only when initSDK builds the backend parameters, so they must be set
     * before init, or before an SDK switch, to take effect. release resets them all to false.
     */
    public void setAudioPrep(boolean enable, LiveMicApi.AudioPrepCallback callback) {
        mEnableAudioPrep = enable;
        mAudioPrepCallback = callback;
    }

    public void setVideoPrep(boolean enable) {
        mEnableVideoPrep = enable;
    }

    public void setAudioExtraCollection(boolean audioInfo) {
        mEnableAudioExtra = audioInfo;
    }

    public void setMicMonitorFactory(IMicMonitorFactory factory) {
        mMicMonitorFactory = factory;
    }

    //使用的sdk id，类似kid里的sid
    public int getCureentApiType() {
        return mMicApiType;
    }

    /** The parameters of the current (or last) init; null before the first. */
    public SdkInitParam getInitParam() {
        return mInitParam;
    }

    /**
     * Builds a new backend for type 1 or type 3. Any other type, including the type 2 that sid 9
     * maps to, logs an error and returns null.
     */
    private static LiveMicApi getMicApiInstance(int type) {
        LiveMicApi api = null;
        synchronized (createApiMutex) {
            if (type == 1) {
                api = new ZegoLiveMicApi();
            } else if (type == 3) {
                api = new TrtcLiveMicApi();
            } else {
                MicSdkLog.e(TAG, "LiveMicApiManager don't support API");
            }
        }

        return api;
    }

    private static HeartReportInterface sHeartReportInterface;
    /**
     * True only when this controller's initSDK call started the live heartbeat. release stops the
     * heartbeat only in that case, and then clears the flag.
     */
    private static boolean sIsOwnerStartReport = false;

    /**
     * Fetches the config ahead of time so init can skip the network round trip. The reply is
     * cached only on success, and init reuses it only if the access token in the param it is given
     * matches this one.
     */
    public void preRequestConfig(SdkInitParam param, HttpRequestInterface httpClient) {
        mInitParam = param;
        MicConfigRequest request = new MicConfigRequest(httpClient);
        request.requestMicConfig(mInitParam, mOtherRoomId, new IMicResponse() {
            @Override
            public void onResponse(int error, final Object data) {
                if (error == 0 && data != null) {
                    mMicConfigInfo = (MicConfigRequest.MicConfigInfo) data;
                }
            }
        });
    }

    /**
     * Set by the host to start and stop the live heartbeat. startLiveHeart returns whether this
     * controller is now the owner, which decides the session UUID and whether release stops the
     * heartbeat.
     */
    public static interface HeartReportInterface {
        boolean startLiveHeart(String heartInfo);

        void stopLiveHeart();
    }

    public static void setHeartReportInterface(HeartReportInterface heartReportInterface) {
        sHeartReportInterface = heartReportInterface;
    }

    /**
     * Always returns true. Any failure arrives later through onInitError. mInited is set first so
     * that callbacks fired during set-up are not dropped. Monitor, native reporter, heartbeat HTTP
     * client and server mix manager are prepared before any backend exists.
     */
    public boolean init(Application application, SdkInitParam param, HttpRequestInterface httpClient) {
        mInited = true;
        final Random random = new Random();


        mApplication = application;
        initMonitor(param);

        MicPusherUtil.native_setup();//MicPusherUtil是上报用的

        HttpHeartbeat.getInstance().setHttpRequest(httpClient);

        micConfigRequest = new MicConfigRequest(httpClient);
        initServerMixManager(param, micConfigRequest);

        mNeedSendStuckSei = FALiveRecorder.config.isStuckSeiEnabled();
        // The session id is "A_" followed by three non-negative random integers joined by
        // underscores, for example A_123_45_6789.
        UUID = "A_" + Math.abs(random.nextInt()) + "_" + Math.abs(random.nextInt()) + "_" + Math.abs(random.nextInt());
        // A cached config is reused only when the access token is unchanged. Any old backend is
        // released before the new one is built under mSDKMutex.
        if (mMicConfigInfo != null && mInitParam.accessToken.equals(param.accessToken)) //增加accessToken变更检查，重新去申请
        {
            mInitParam = param;

            if (mMicApi != null) {
                releaseSDK();//先释放再做初始化
            }

            synchronized (mSDKMutex) {
                initSDK(mMicConfigInfo);
            }
        } else {// Get config

            // Without a usable cache, the old config is dropped and a fresh one is requested. The
            // reply is applied only if init is still in effect, so a reply that arrives after
            // release is ignored.
            mMicConfigInfo = null;

            mInitParam = param;
            micConfigRequest.requestMicConfig(mInitParam, null, new IMicResponse() {
                @Override
                public void onResponse(int error, final Object data) {
                    if (error == 0 && data != null && mInited) {
                        if (mMicApi != null) {
                            releaseSDK();//先释放再做初始化
                        }

                        mMicConfigInfo = (MicConfigRequest.MicConfigInfo) data;
                        synchronized (mSDKMutex) {
                            initSDK(mMicConfigInfo);
                        }
                    } else {

                        int errorCode;
                        // The server error code is mapped to a MicStatus init error, with any
                        // unlisted code becoming initConfig_Unknown. Both the mapped and the raw
                        // codes go outward.
                        switch (error) {
                            case 16106001://参数错误
                                errorCode = MicStatus.InitError.initConfig_ParamError;
                                break;
                            case 100001://AppId错误，提示
                                errorCode = MicStatus.InitError.initConfig_AppidError;
                                break;
                            case 100002:
                            case 100003://AppToken错误，提示
                                errorCode = MicStatus.InitError.initConfig_AppTokenError;
                                break;
                            case 100004://Token过期
                                errorCode = MicStatus.InitError.initConfig_AppTokenTimeout;
                                break;
                            case 16106005:
                                errorCode = MicStatus.InitError.initConfig_KgTokenError;
                                break;
                            default:
                                errorCode = MicStatus.InitError.initConfig_Unknown;
                                break;
                        }

                        if (mOutsideCallback != null) {
                            mOutsideCallback.onInitError(0, errorCode, error);
                        }

                        if (mMicMonitor != null) {
                            mMicMonitor.onInitError(0, errorCode, error);
                        }

                    }
                }
            });
        }

        return true;
    }


    /**
     * The previous manager is released before it is replaced, so only one server mix manager
     * exists at a time.
     */
    private void initServerMixManager(SdkInitParam param, MicConfigRequest request) {
        if (mServerMixManager != null) {
            mServerMixManager.release();
        }
        mServerMixManager = new ServerMixManager(param, request);
    }


    /**
     * Any old monitor is released first. The factory is tried first, then reflection on
     * MIC_REPORTER_CLASS with a LiveMicController constructor. Exceptions from the attempt are
     * only logged, and micInit runs on whatever monitor is then held.
     */
    private void initMonitor(SdkInitParam param) {
        if (mMicMonitor != null) {
            mMicMonitor.release();
        }

        try {
            if (mMicMonitorFactory != null) {
                mMicMonitor = mMicMonitorFactory.createMicMonitor(this, param);
            }

            if (mMicMonitor == null) {
                mMicMonitor = (IMicMonitor) Class.forName(MIC_REPORTER_CLASS).getConstructor(LiveMicController.class)
                        .newInstance(this);
            }
        } catch (Exception e) {
            MicSdkLog.i(TAG, "LiveMicController initReporter error:" + Log.getStackTraceString(e));
        }

        if (mMicMonitor != null) {
            mMicMonitor.micInit(param);
        }
    }

    /**
     * Returns the backend's own init result, or false when no backend can be built. Callers hold
     * mSDKMutex and use a true result to announce onSdkChanged. The server config supplies the
     * room, stream and audio values; app parameters override video bitrate; and size and fps fall
     * back to the server only where the app gave -1.
     */
    private boolean initSDK(MicConfigRequest.MicConfigInfo info) {
        int sdktype = getSdkTypeForSid(info.sid);
        boolean ret = false;
        mMicApi = getMicApiInstance(sdktype);
        mMicApiType = mMicApi != null ? mMicApi.getMicApiType() : 0;
        if (null != mServerMixManager) {
            mServerMixManager.setMicConfigInfo(mMicConfigInfo);
        }

        if (mMicApi != null) {
            mMicApi.setLiveMicCallback(mLocalCallback);
            mMicApi.setAudioPrepCallback(mAudioPrepCallback);
            mMicApi.setSubMicConfigRequest(getSubMicConfigRequest());
            mChannelID = info.roomIdStr;

            MicInitParam param = new MicInitParam();
            param.signKey = info.accessKey;
            param.appId = info.appId;
            param.userID = info.userId;
            param.roomId = info.roomId;
            param.roomIdStr = info.roomIdStr;
            param.roomType = info.roomType;

            param.streamName = info.streamName;
            mStreamName = info.streamName;
            param.audioBitrate = info.aBitrate;
            mHeartbeatConfig = info.extraData;
            param.mixMode = info.mixMode;

            //app的参数，对内的
            param.videoBitrate = mInitParam.vBitrate != -1 ? mInitParam.vBitrate : info.vBitrate;
            // The server value is written back into mInitParam, not only into param, so later
            // re-inits keep it. For example, with app width -1 and server width 720, width stays
            // 720 even if a later config sends another width.
            if (mInitParam.width == -1) {
                mInitParam.width = info.width;
            }
            if (mInitParam.height == -1) {
                mInitParam.height = info.height;
            }
            if (mInitParam.fps == -1) {
                mInitParam.fps = info.fps;
            }
            param.width = mInitParam.width;
            param.height = mInitParam.height;
            param.multiple_16 = mInitParam.multiple_16;
            param.fps = mInitParam.fps;

            param.enableAudioPrep = mEnableAudioPrep;
            param.useExternalMusic = mInitParam.useExternalMusic;
            param.enableHumanVoiceDetection = mInitParam.enableHumanVoiceDetection;

            param.enableVideoPrep = mEnableVideoPrep;
            param.enableAudioExtra = mEnableAudioExtra;
            param.useExternLibs = mInitParam.useExternLibs;
            param.externLibsPath = mInitParam.externLibsPath;
            param.micPushMode = mInitParam.micPushMode;
            param.speakerMode = mInitParam.speakerMode;


            param.role = mInitParam.role;
            param.useSEI = mInitParam.useSEI;
            param.isMultiClient = mInitParam.crossPK;

            param.pkId = mInitParam.pkId;
            param.appActiveState = mInitParam.appActiveState;
            param.enbleLowLatancy = mInitParam.enbleLowLatancy;

            param.isChoru = mInitParam.isChoru;
            param.mAutoPlayVideo = mInitParam.mAutoPlayVideo;
            param.mAutoPlayAudio = mInitParam.mAutoPlayAudio;
            param.isOpenNetworkJitter = mInitParam.isOpenNetworkJitter;

            // Small streams are enabled only when the app asks for them and micType is 29.
            param.enableSmallStream = mInitParam.enableSmallStream && mInitParam.micType == 29;

            // When a host heartbeat interface is set, it is started with the config's extraData.
            // The UUID becomes the report session id only when this controller owns the heartbeat,
            // and the SDK-change listener is registered in either case.
            if (null != sHeartReportInterface) {
                //开启心跳
                sIsOwnerStartReport = sHeartReportInterface.startLiveHeart(info.extraData);
                if (sIsOwnerStartReport && null != UUID) {
                    MicReportManager.getInstance().setSessionUuid(UUID);
                }
                MicReportManager.getInstance().setMicSdkChangeListener(micSdkChangeEvent);
            }
            startReport();

            // 上报进入麦上结构
            MicReportManager.getInstance().reportMicInit(mInitParam.videoAppId, mInitParam.micType, param.streamName, info.sid,
                    info.width, info.height, mInitParam.codec, param.role, mChannelID, param.mixMode);

            Log.i("FAMixer", "获取混流接口，混流模式是:" + info.mixMode);
            // For mix mode 5 the mixer must be configured on the backend before its init call.
            if (info.mixMode == 5) {
                //KG混流，需要先设置
                mMicApi.setKgMixer(mInitParam,info);
            }

            Log.i(TAG, "KgMixer sdkType:" + mMicApi.getMicApiType() + ", initSDK:" + ret + ",mixMode: " + info.mixMode);
            ret = mMicApi.init(mApplication, param);
            // Push state 2 is set after init. onLocalPushSuccess later changes it to 1.
            MicReportManager.getInstance().setPushState(2);
        } else {
            // Going through mLocalCallback makes this error take the usual path: it is forwarded
            // outward and triggers requestChangeSdk with the retry flag.
            if (mLocalCallback != null) {
                mLocalCallback.onInitError(0, MicStatus.InitError.Sdk_Unsupported, 0);
            }

            if (mMicMonitor != null) {
                mMicMonitor.onInitError(0, MicStatus.InitError.Sdk_Unsupported, 0);
            }

            MicSdkLog.e(TAG, "sid:" + info.sid + " Unsupported!");
        }

        return ret;
    }

    /**
     * Only cross-PK sessions give the backend a sub-config requester. Other sessions pass null.
     */
    private ISubMicConfigRequest getSubMicConfigRequest() {
        if (mInitParam.crossPK) {
            return new CrossPKMicConfigRequest(mInitParam, micConfigRequest);
        }
        return null;
    }

    /**
     * Publishing is stopped and the channel left before the backend is released. Polling is
     * stopped under the same lock, so no poll starts while the old backend goes away. Clearing the
     * PK JSON afterwards keeps a later PK-off report from using the old stream.
     */
    private void releaseSDK() {
        stopPublishing();
        leaveChannel();

        synchronized (mSDKMutex) {
            stopSdkCheck();
            if (mMicApi != null) {
                mMicApi.release();
            }
            mMicApi = null;
            mMicApiType = 0;
        }

        strPKParam = "";
    }

    /**
     * The order matters. mInited is cleared first so late callbacks and config replies do nothing.
     * Handler posts are removed, the server mix is ended and its manager dropped, report states
     * are reset, the heartbeat is stopped only if owned, and the backend is released last. The
     * callbacks, mix arguments and feature flags are then reset, so the next session starts with
     * clean settings.
     */
    public void release() {
        if (mMicMonitor != null) {
            mMicMonitor.release();
            mMicMonitor = null;
        }

        mInited = false;//回调会判断这个变量确认是否已初始化
        userPlayed = false;

        handler.removeCallbacksAndMessages(null);
        mMicConfigInfo = null;


        if (mServerMixManager != null) {
            // 如果混流还没有结束，则需要端上主动调结束接口
            mServerMixManager.endServerMixStreamIfNeed();
        }

        if (mServerMixManager != null) {
            mServerMixManager.release();
            mServerMixManager = null;
        }

        MicReportManager.getInstance().setPublishing(false);
        MicReportManager.getInstance().setPushState(0);
        MicReportManager.getInstance().setMixState(0);

        //停止心跳
        if (null != sHeartReportInterface && sIsOwnerStartReport) {
            sHeartReportInterface.stopLiveHeart();
            sIsOwnerStartReport = false;
        }
        // stopReport also removes the HTTP client from HttpHeartbeat. init sets it again.
        stopReport(true);

        releaseSDK();

        mAudioPrepCallback = null;
        mOutsideCallback = null;
        mMixUserInfo = null;
        mMixStreamId = null;
        mCurrentMixRetryCount = 0;
        mEnableAudioPrep = false;
        mEnableVideoPrep = false;
        mEnableAudioExtra = false;
        if (mMicMonitor != null) {
            mMicMonitor.release();
            mMicMonitor = null;
        }


        UUID = null;
    }

    /**
     * Reads mMicApi without taking mSDKMutex, and returns null when there is no backend.
     */
    public FAMediaPlayer getMediaPlayer() {
        if (mMicApi != null) {
            return mMicApi.getMediaPlayer();
        }

        return null;
    }

    public void startPreview(SurfaceView localView) {
        synchronized (mSDKMutex) {
            if (mMicApi != null) {
                mMicApi.startPreview(localView);
            }
        }
    }

    public void stopPreview() {
        synchronized (mSDKMutex) {
            if (mMicApi != null) {
                mMicApi.stopPreview();
            }
        }
    }

    //进入麦上房间
    public void joinChannel(int role) {
        // The role is stored even without a backend, so later reports and PK JSON use it.
        synchronized (mSDKMutex) {
            mRoomRole = role;
            if (mMicApi != null) {
                mMicApi.joinChannel(role);
            }
        }
    }

    //退出麦上房间
    public void leaveChannel() {
        synchronized (mSDKMutex) {
            if (mMicApi != null) {
                mMicApi.leaveChannel();
            }
            // The _KG_ACC stream belongs to the channel, so it is forgotten on leave. A later
            // switchChorusRole then has nothing to start or stop.
            accStreamInfo = null;
        }
    }

    //连接到另一个音视频房间
    public void connectOtherRoom(String std_kid, String channel_id) {
        // A null channel id, or the room already requested, is ignored. Otherwise the peer is
        // stored before the request, so polling replies can reconnect to it too.
        if (channel_id != null && !channel_id.equals(mOtherRoomId)) {
            mOtherUserID = std_kid;
            mOtherRoomId = channel_id;

            MicConfigRequest request = micConfigRequest;
            request.requestMicConfig(mInitParam, channel_id, new IMicResponse() {
                @Override
                public void onResponse(int error, final Object data) {

                    // The outside callback hears the request result, error code included, before
                    // any SDK switch. On success a backend whose type differs, or that is missing,
                    // is rebuilt, and then the peer room is joined on whichever backend exists.
                    if (mOutsideCallback != null) {
                        mOutsideCallback.onConnectOtherRoomStatus(mMicApiType, error);
                    }

                    if (error == 0 && data != null) {
                        mMicConfigInfo = (MicConfigRequest.MicConfigInfo) data;
                        if (mMicApi == null || (getSdkTypeForSid(mMicConfigInfo.sid) != mMicApiType)) {
                            boolean changed = false;

                            if (mInited) {
                                if (mMicApi != null) {
                                    releaseSDK();
                                }

                                synchronized (mSDKMutex) {
                                    changed = initSDK(mMicConfigInfo);

                                    if (changed) {
                                        if (mOutsideCallback != null) {
                                            mOutsideCallback.onSdkChanged(mMicApiType);
                                        }

                                        if (mMicMonitor != null) {
                                            mMicMonitor.onSdkChanged(mMicApiType);
                                        }
                                    }
                                }
                            }

                        }
                        synchronized (mSDKMutex) {
                            if (mMicApi != null && mOtherRoomId != null && mOtherUserID != null) {
                                mMicApi.connectOtherRoom(mOtherUserID, mOtherRoomId);
                            }
                        }
                    }
                }
            });
        }
    }

    //断开关联到另一个实时音视频的房间
    public void disConnectOtherRoom(String std_kid) {
        // The ids are cleared first, so config replies that arrive afterwards no longer reconnect
        // to this room.
        mOtherUserID = null;
        mOtherRoomId = null;

        synchronized (mSDKMutex) {
            if (mMicApi != null) {
                mMicApi.disConnectOtherRoom(std_kid);
            }
        }
    }

    //开始上麦，开始推流
    public void startPublishing() {
        if (mMicMonitor != null) {
            mMicMonitor.startPublishing();
        }

        // Publishing state is marked and a config request is sent only when a backend exists. That
        // request can rebuild the backend if the server now assigns another SDK. Chorus sessions
        // start the 1-second sync loop 100 ms later. mInitParam must already be set.
        synchronized (mSDKMutex) {
            if (mMicApi != null) {
                isStartPublish = true;
                mMicApi.startPublishing();

                MicReportManager.getInstance().setPublishing(true);
                MicReportManager.getInstance().setPushState(2);
                requestMicConfig();
            }

            if (mInitParam.isChoru) {
                handler.postDelayed(runnable, 100);
            }
        }
    }

    /**
     * Sends the stream push type message and reschedules itself every 30 seconds.
     * onMixStreamSuccess starts it, and stopMixStream or release removes it.
     */
    private final Runnable mStreamTypeRunnable = new Runnable() {
        @Override
        public void run() {
            sendStreamPushTypePackage();
            handler.postDelayed(mStreamTypeRunnable, 30 * 1000);
        }
    };

    //停止上麦，停止推流
    public void stopPublishing() {
        if (mMicMonitor != null) {
            mMicMonitor.stopPublishing();
        }

        // The report state is cleared even without a backend. In a chorus session the role is
        // reset to -1, which re-applies buffer limits and stops the _KG_ACC stream if one is held,
        // and the sync loop is cancelled.
        synchronized (mSDKMutex) {
            isStartPublish = false;
            if (mMicApi != null) {
                mMicApi.stopPublishing();
            }

            MicReportManager.getInstance().setPublishing(false);
            MicReportManager.getInstance().setPushState(0);

            MicPusherUtil.setPkState(false, strPKParam);

            if (mInitParam.isChoru) {
                switchChorusRole(-1);
                handler.removeCallbacks(runnable);
            }
        }
    }

    /**
     * Returns false without a backend. The stuck SEI goes out just before its frame, under the
     * same lock, so both use the same backend.
     */
    public boolean sendVideoFrame(VideoData frame) {
        synchronized (mSDKMutex) {
            if (mMicApi != null) {
                sendTimeCheckSeiData(frame);
                return mMicApi.sendVideoFrame(frame);
            }
        }
        return false;
    }

    //每1200帧一轮，超过1000帧后每轮前20帧附带卡顿检测SEI
    private void sendTimeCheckSeiData(VideoData frame) {
        // Frames are counted in cycles of 1200 once the stuck SEI is enabled. The position is
        // taken before the counter increases, and a message is sent only at positions 0 to 19
        // after more than 1000 frames. So the first burst covers the 1201st to 1220th frames and
        // repeats every 1200 frames. A missing mix user or any JSON error is caught and only
        // printed.
        try {
            if (mNeedSendStuckSei == false) {
                return;
            }

            if (frame != null && mMicApi != null) {
                int pos = (int) (mSendVideoNum % 1200);
                mSendVideoNum++;

                if (pos < 20 && mSendVideoNum > 1000) {
                    JSONObject json = new JSONObject();
                    json.put("time", frame.timeStamp);
                    json.put("uid", mMixUserInfo.streamInfo.userID);
                    json.put("rid", mInitParam.std_rid);
                    json.put("pos", pos);
                    json.put("size", 20);
                    // State marks where the frame sits in the 20-frame burst: 0 for the first, 2
                    // for the last at position 19, and 1 in between.
                    json.put("state", pos == 0 ? 0 : pos == 19 ? 2 : 1);

                    // The burst also lists every user in the current mix. If the backend has no
                    // mix info for mMixStreamId, nothing is sent.
                    Map<String, MixUserInfo> userinfo = mMicApi.getCurMixUserInfos(mMixStreamId);
                    if (userinfo == null) {
                        return;
                    }
                    JSONArray array = new JSONArray();
                    for (Map.Entry<String, MixUserInfo> entry : userinfo.entrySet()) {
                        MixUserInfo item = entry.getValue();
                        array.put(item.streamInfo.userID);
                    }
                    json.put("uids", array);

                    byte[] jsons = json.toString().getBytes(Charset.forName("UTF-8"));
                    // Packet layout: a 4-byte big-endian length, 3 header bytes, then the UTF-8
                    // JSON. The length counts the header and the JSON but not itself. For example,
                    // a 100-byte JSON gives a length of 103 and a 107-byte array.
                    byte[] data = new byte[4 + 3 + jsons.length];

                    int size = 3 + jsons.length;
                    data[0] = (byte) ((size >> 24) & 0xff);
                    data[1] = (byte) ((size >> 16) & 0xff);
                    data[2] = (byte) ((size >> 8) & 0xff);
                    data[3] = (byte) (size & 0xff);

                    data[4] = (byte) 60; //消息类型为60
                    data[5] = (byte) (0);
                    data[6] = (byte) (-14);

                    System.arraycopy(jsons, 0, data, 7, jsons.length);

                    mMicApi.sendMediaMessage(data);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean sendRecordAudioFrame(AudioData frame) {
        synchronized (mSDKMutex) {
            if (mMicApi != null) {
                return mMicApi.sendRecordAudioFrame(frame);
            }
        }

        return false;
    }

    public VideoEncodeConfig getVideoEncodeConfig() {
        synchronized (mSDKMutex) {
            if (mMicApi != null) {
                return mMicApi.getVideoEncodeConfig();
            }
        }
        return null;
    }

    public void updateVideoEncodeConfig(VideoEncodeConfig config) {
        synchronized (mSDKMutex) {
            if (mMicApi != null) {
                mMicApi.updateVideoEncodeConfig(config);
            }
        }
    }

    /**
     * The volume is remembered only if a backend took it, so muteLocalUser cannot restore a value
     * that was never applied.
     */
    public void setRecordVolume(int volume) {
        synchronized (mSDKMutex) {
            if (mMicApi != null) {
                mMicApi.setRecordVolume(volume);
                mRecordVolume = volume;
            }
        }
    }

    public int getRecordVolume() {
        return mRecordVolume;
    }

    /**
     * Muting writes 0 straight to the backend and leaves mRecordVolume unchanged, so unmuting
     * restores the last volume chosen.
     */
    public void muteLocalUser(boolean on) {
        synchronized (mSDKMutex) {
            if (mMicApi != null) {
                if (on) {
                    mMicApi.setRecordVolume(0);
                } else {
                    mMicApi.setRecordVolume(mRecordVolume);
                }
            }
        }

    }

    public void setExternalMusicVolume(int volume, int index) {
        synchronized (mSDKMutex) {
            if (mMicApi != null) {
                mMicApi.setExternalMusicVolume(volume, index);
            }
        }
    }

    public void startMixMusicData() {
        synchronized (mSDKMutex) {
            if (mMicApi != null) {
                mMicApi.startMixMusicData();
            }
        }

    }

    public void stopMixMusicData() {
        synchronized (mSDKMutex) {
            if (mMicApi != null) {
                mMicApi.stopMixMusicData();
            }
        }

    }

    public void pauseMixMusic(boolean pause) {
        synchronized (mSDKMutex) {
            if (mMicApi != null) {
                mMicApi.pauseMixMusic(pause);
            }
        }

    }

    public void writeMusicExternalData(int samplerate, int channel, byte[] audioData) {
        synchronized (mSDKMutex) {
            if (mMicApi != null) {
                AudioData ad = new AudioData();
                ad.samplerate = samplerate;
                ad.channels = channel;
                ad.data = audioData;

                mMicApi.writeMusicExternalData(ad);
            }
        }

    }

    public void flushMusicExternalData() {
        synchronized (mSDKMutex) {
            if (mMicApi != null) {
                mMicApi.flushMusicExternalData();
            }
        }
    }

    /**
     * Always returns true, even when there is no backend and nothing is sent.
     */
    public boolean sendMediaMessage(byte[] msg) {
        synchronized (mSDKMutex) {
            if (mMicApi != null) {
                mMicApi.sendMediaMessage(msg);
            }

            return true;
        }
    }

    public void sendCustomCommand(String msg) {
        synchronized (mSDKMutex) {
            if (mMicApi != null) {
                mMicApi.sendCustomCommand(msg);
            }
        }
    }

    /**
     * The monitor is told about the play even without a backend. After the backend starts playing,
     * the buffer limit for the current chorus role is applied.
     */
    public void startPlayStream(Surface preview, MicStreamInfo stream, boolean orientation) {
        if (mMicMonitor != null) {
            mMicMonitor.startPlayStream(stream);
        }
        synchronized (mSDKMutex) {
            if (mMicApi != null) {
                mMicApi.startPlay(preview, stream, orientation);

                setPlayerBufferLimit(stream);
            }
        }
    }

    /**
     * The backend must exist. Chorus roles 1 and 2 get limits (0, 30), other chorus roles,
     * including -1 and 0, get (300, 0), and non-chorus sessions get (500, 0). switchChorusRole
     * re-applies this for every known stream when the role changes.
     */
    private void setPlayerBufferLimit(MicStreamInfo stream) {
        if (mInitParam != null && mInitParam.isChoru) {
            if (mChorusRole == 1 || mChorusRole == 2) {

                mMicApi.setStreamBufferLimit(stream, 0, 30);

            } else {
                mMicApi.setStreamBufferLimit(stream, 300, 0);
            }
        } else {
            mMicApi.setStreamBufferLimit(stream, 500, 0);
        }
    }


    public void startPlayStream(SurfaceView preview, MicStreamInfo stream) {
        if (mMicMonitor != null) {
            mMicMonitor.startPlayStream(stream);
        }
        synchronized (mSDKMutex) {
            if (mMicApi != null) {
                mMicApi.startPlay(preview, stream);

                setPlayerBufferLimit(stream);
            }
        }

    }


    public void startPlayStream(Surface preview, MicStreamInfo stream) {
        if (mMicMonitor != null) {
            mMicMonitor.startPlayStream(stream);
        }
        synchronized (mSDKMutex) {
            if (mMicApi != null) {
                mMicApi.startPlay(preview, stream);

                setPlayerBufferLimit(stream);
            }
        }

    }

    /**
     * This overload passes the delimiter to the backend and does not call setPlayerBufferLimit, so
     * the stream keeps the backend's own buffer setting.
     */
    public void startPlayStream(SurfaceView preview, MicStreamInfo stream, String additionDelimter) {
        if (mMicMonitor != null) {
            mMicMonitor.startPlayStream(stream);
        }
        synchronized (mSDKMutex) {
            if (mMicApi != null) {
                mMicApi.startPlay(preview, stream, additionDelimter);
            }
        }

    }

    public void stopPlayStream(MicStreamInfo stream) {
        if (mMicMonitor != null) {
            mMicMonitor.stopPlayStream(stream);
        }
        synchronized (mSDKMutex) {
            if (mMicApi != null) {
                mMicApi.stopPlay(stream);
            }
        }

    }

    public void setPlayVolume(MicStreamInfo stream, int volume) {
        synchronized (mSDKMutex) {
            if (mMicApi != null) {
                mMicApi.setPlayerVolume(stream, volume);
            }
        }

        // The same user's volume is also pushed to the server mix, keyed by the stream's userID,
        // even when no backend exists.
        if (null != mServerMixManager && stream != null) {
            mServerMixManager.updateServerMixStreamVolumeIfNeed(stream.userID, volume);
        }
    }

    public void setAllPlayVolume(int volume) {
        synchronized (mSDKMutex) {
            if (mMicApi != null) {
                mMicApi.setAllPlayerVolume(volume);
            }
        }

        if (null != mServerMixManager) {
            mServerMixManager.updateAllServerMixStreamVolumeIfNeed(volume);
        }
    }

    /**
     * The mix arguments are stored before the request so the error handlers can retry with them.
     * Mix state 2 is set at once, and the backend's mix starts only after the mix config arrives.
     */
    public void startMixStream(final MixUserInfo info, final String mixId) {

        MicReportManager.getInstance().setMixState(2);
        mMixUserInfo = info;
        mMixStreamId = mixId;
        if (mMicMonitor != null) {
            mMicMonitor.startMixStream(info, mixId);
        }
        // Get config
        micConfigRequest.requestMixStreamConfig(mInitParam, new IMicResponse() {
            @Override
            public void onResponse(int error, final Object data) {


                if (error == 0 && data != null ) {
                    MicConfigRequest.PusherConfig config =
                            (MicConfigRequest.PusherConfig) data;
                    // The mix config replaces mHeartbeatConfig. App mix values override size, fps
                    // and bitrate unless they are -1, and the app id, business type, channel and
                    // star user are written into the config before it reaches the backend.
                    mHeartbeatConfig = config.extraData;
                    config.width = mInitParam.mixWidth != -1 ? mInitParam.mixWidth : config.width;
                    config.height = mInitParam.mixHeight != -1 ? mInitParam.mixHeight : config.height;
                    config.fps = mInitParam.mixFps != -1 ? mInitParam.mixFps : config.fps;
                    config.vBitrate = mInitParam.mixVBitrate != -1 ? mInitParam.mixVBitrate : config.vBitrate;
                    config.appId = mInitParam.videoAppId;
                    config.businessId = mInitParam.micType;
                    config.channelId = String.valueOf(mInitParam.channelId);
                    if (mMixUserInfo != null && mMixUserInfo.streamInfo != null) {
                        config.starId = mMixUserInfo.streamInfo.userID;
                    }


                    if (mServerMixManager != null) {
                        mServerMixManager.updateServerMixStreamIfNeed(1, info);
                    }

                    synchronized (mSDKMutex) {
                        MicReportManager.getInstance().reportMixStreamStart(config.streamName, config.width, config.height, config.sid, config.codec);
                        if (mMicApi != null) {
                            mMicApi.startMixStream(info, config, mixId);
                            // After the backend starts mixing, its layout is sent as heartbeat
                            // data type 13.
                            sendMixLayoutInfoByHeartReport();
                        }

                    }

                }else{
                    int errorCode;
                    // Same mapping as for init config errors, but into MixStreamError codes. The
                    // error goes only to the outside callback, with the mix id in place of the
                    // user id.
                    switch (error)
                    {
                        case 16106001://参数错误
                            errorCode = MicStatus.MixStreamError.MixStreamConfig_ParamError;
                            break;
                        case 100001://AppId错误，提示
                            errorCode = MicStatus.MixStreamError.MixStreamConfig_AppidError;
                            break;
                        case 100002:
                        case 100003://AppToken错误，提示
                            errorCode = MicStatus.MixStreamError.MixStreamConfig_AppTokenError;
                            break;
                        case 100004://Token过期
                            errorCode = MicStatus.MixStreamError.MixStreamConfig_AppTokenTimeout;
                            break;
                        case 16106005:
                            errorCode = MicStatus.MixStreamError.MixStreamConfig_KgTokenError;
                            break;
                        default:
                            errorCode = MicStatus.MixStreamError.MixStreamConfig_Unknown;
                            break;
                    }


                    if (mOutsideCallback != null) {
                        mOutsideCallback.onMixStreamError(0, mixId, errorCode, error);
                    }
                }

            }
        });
    }

    /**
     * Returns a new HashMap holding the backend's entries. Callers can add or remove keys without
     * changing the backend's map, but the MixUserInfo values are the same objects.
     */
    public Map<String, MixUserInfo> getCurMixUserInfos(String streamID) {
        synchronized (mSDKMutex) {
            if (mMicApi != null) {
                Map<String, MixUserInfo> info = mMicApi.getCurMixUserInfos(streamID);
                if (info == null) {
                    return null;
                }
                HashMap<String, MixUserInfo> newMap = new HashMap<>();
                newMap.putAll(info);
                return newMap;
            }

            return null;
        }
    }

    /**
     * The layout report runs even without a backend, because sendMixLayoutInfoByHeartReport checks
     * for one itself. Unlike updateMixUser and deleteStream, this call does not update the server
     * mix.
     */
    public void updateAndRemoveMixer(MixUserInfo[] info, String streamID) {
        synchronized (mSDKMutex) {
            if (mMicApi != null) {
                mMicApi.updateAndRemoveMixer(info, streamID);
            }

            sendMixLayoutInfoByHeartReport();//mMicApi为非空才上报
        }
    }

    public void updateMixUser(MixUserInfo[] info, String streamID) {
        synchronized (mSDKMutex) {
            if (mMicApi != null) {
                mMicApi.updateMixUser(info, streamID);
            }
            sendMixLayoutInfoByHeartReport();
        }

        // The server mix gets operation 1 for user updates here and in startMixStream, and
        // operation 3 for deletions in deleteStream.
        if (null != mServerMixManager) {
            mServerMixManager.updateServerMixStreamIfNeed(1, info);
        }
    }

    public void deleteStream(MixUserInfo[] info, String streamID) {
        synchronized (mSDKMutex) {
            if (mMicApi != null) {
                mMicApi.deleteStream(info, streamID);
            }
            sendMixLayoutInfoByHeartReport();
        }
        if (null != mServerMixManager) {
            mServerMixManager.updateServerMixStreamIfNeed(3, info);
        }
    }

    /**
     * The 30-second stream-type loop is cancelled first. Then the backend mix and any running
     * server mix are ended, and the stream heartbeat and mix state are cleared.
     */
    public void stopMixStream(String mixId) {
        handler.removeCallbacks(mStreamTypeRunnable);
        if (mMicMonitor != null) {
            mMicMonitor.stopMixStream(mixId);
        }
        synchronized (mSDKMutex) {
            if (mMicApi != null) {
                mMicApi.stopMixStream(mixId);
            }
        }

        if (mServerMixManager != null) {
            mServerMixManager.endServerMixStreamIfNeed();
        }

        MicPusherUtil.setStreamState(false, null);
        MicReportManager.getInstance().setMixState(0);
    }

    /**
     * Runs from initSDK and from each main-stream push success. It uses MicReportManager's session
     * id, or the UUID when that is empty, and does nothing while no heartbeat config has arrived.
     * mInitParam must be set.
     */
    public void startReport() {
        LiveReportParam info = new LiveReportParam();
        info.appVersion = mInitParam.version;
        info.isH265 = false;
        info.pid = mInitParam.std_plat;
        info.videoAppid = mInitParam.videoAppId;
        info.role = mRoomRole != 1 ? 2 : 1;
        info.kugouID = mInitParam.std_kid;

        info.sessionId = MicReportManager.getInstance().getSessionId();
        if (info.sessionId == null || info.sessionId.isEmpty()) {
            info.sessionId = UUID;
        }

        if (mHeartbeatConfig != null) {
            synchronized (mReportMutex) {
                MicSdkLog.i(TAG, "startReport:" + mHeartbeatConfig);
                MicPusherUtil.startReport(mHeartbeatConfig, info);
            }
        }
    }

    /**
     * With use true, the PK JSON is rebuilt from the stream, the sid of the current backend (-1
     * when none), the user, channel, role and business type. With use false, the last stored JSON
     * is reused.
     */
    private void setPkstate(boolean use, String stream) {
        if (use) {

            JSONObject pkParam = new JSONObject();
            try {
                pkParam.put("streamName", stream);
                int sid = getSidForSdkType(mMicApiType);
                pkParam.put("sid",sid);
                pkParam.put("kugouId", mInitParam.std_kid);
                pkParam.put("channelId", mChannelID);
                pkParam.put("role",mRoomRole != 1 ? 2 : 1);
                pkParam.put("business",mInitParam.micType);
                strPKParam = pkParam.toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

        synchronized (mReportMutex) {

            MicSdkLog.i(TAG, "setPkState:" + use + " param:" + strPKParam);
            MicPusherUtil.setPkState(use, strPKParam);
        }
    }

    /**
     * Does nothing unless enableMixStreamHeart is set in the init parameters, which must exist.
     */
    private void setStreamState(boolean use) {
        synchronized (mReportMutex) {

            if(mInitParam.enableMixStreamHeart){
                MicSdkLog.i(TAG, "setStreamState:" + use);
                MicPusherUtil.setStreamState(use, mHeartbeatConfig);
            }
        }
    }

    /**
     * Turns PK and stream state off before stopping the reporter. The sendstop argument is passed
     * through unchanged.
     */
    public void stopReport(boolean sendstop) {
        synchronized (mReportMutex) {
            MicSdkLog.i(TAG, "stopReport:" + sendstop);
            MicPusherUtil.setPkState(false, strPKParam);
            MicPusherUtil.setStreamState(false, null);
            MicPusherUtil.stopReport(sendstop);
        }

        HttpHeartbeat.getInstance().setHttpRequest(null);
    }

    /**
     * Polling stops first, so it does not race this request. On success the backend is rebuilt if
     * it is missing or the new sid maps to another type, but only while inited, and onSdkChanged
     * is announced only if the new backend's init returns true. isRetry is true only for the
     * Sdk_Unsupported init error.
     */
    public void requestChangeSdk(boolean isRetry) {

        stopSdkCheck();

        MicConfigRequest request = micConfigRequest;
        request.requestMicChangeConfig(mInitParam, isRetry, new IMicResponse() {
            @Override
            public void onResponse(int error, final Object data) {
                if (error == 0 && data != null) {
                    mMicConfigInfo = (MicConfigRequest.MicConfigInfo) data;
                    if (mMicApi == null || (getSdkTypeForSid(mMicConfigInfo.sid) != mMicApiType)) {
                        boolean changed = false;

                        if (mInited) {
                            if (mMicApi != null) {
                                releaseSDK();
                            }

                            synchronized (mSDKMutex) {
                                changed = initSDK(mMicConfigInfo);

                                if (changed) {
                                    if (mOutsideCallback != null) {
                                        mOutsideCallback.onSdkChanged(mMicApiType);
                                    }

                                    if (mMicMonitor != null) {
                                        mMicMonitor.onSdkChanged(mMicApiType);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * Starts the polling thread once, and only when useSdkChangeCheck is set. The thread sends a
     * config request every 3 seconds while none is waiting. It exits after its current sleep once
     * stopSdkCheck clears the flag.
     */
    private void startSdkCheck() {
        if (startFlag == false && mInitParam.useSdkChangeCheck) {
            startFlag = true;
            mThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    while (startFlag) {
                        if (isRequestCheck == false) {
                            isRequestCheck = true;
                            requestMicConfig();
                        }

                        try {
                            Thread.sleep(3 * 1000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
            mThread.start();
        }
    }

    /**
     * Waits up to 5 seconds for the polling thread to end. Because the thread checks the flag only
     * after each 3-second sleep, the wait is usually shorter than the full timeout.
     */
    private void stopSdkCheck() {
        if (startFlag) {
            startFlag = false;
            try {
                mThread.join(5 * 1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Used by polling, by startPublishing and by the SDK-change listener. Unlike requestChangeSdk,
     * it rebuilds only a backend that exists and whose type differs, and only while inited. After
     * any switch it reconnects the peer room if one is set.
     */
    private void requestMicConfig() {
        MicConfigRequest request = micConfigRequest;
        request.requestMicConfig(mInitParam, mOtherRoomId, new IMicResponse() {
            @Override
            public void onResponse(int error, final Object data) {
                isRequestCheck = false;

                if (error == 0 && data != null) {
                    mMicConfigInfo = (MicConfigRequest.MicConfigInfo) data;
                    if (mMicApi != null && (getSdkTypeForSid(mMicConfigInfo.sid) != mMicApiType)) {
                        boolean changed = false;

                        if (mInited) {

                            releaseSDK();

                            synchronized (mSDKMutex) {
                                changed = initSDK(mMicConfigInfo);

                                if (changed) {
                                    if (mOutsideCallback != null) {
                                        mOutsideCallback.onSdkChanged(mMicApiType);
                                    }

                                    if (mMicMonitor != null) {
                                        mMicMonitor.onSdkChanged(mMicApiType);
                                    }
                                }
                            }
                        }
                    }

                    synchronized (mSDKMutex) {

                        if (mMicApi != null && mOtherRoomId != null && mOtherUserID != null) {
                            mMicApi.connectOtherRoom(mOtherUserID, mOtherRoomId);
                        }

                    }
                }
            }
        });

    }

    public void enableInEarMonitoring(boolean enable) {
        synchronized (mSDKMutex) {
            if (mMicApi != null) {
                mMicApi.enableInEarMonitoring(enable);
            }
        }
    }

    public void changeAudioRoute(int type) {
        synchronized (mSDKMutex) {
            if (mMicApi != null) {
                mMicApi.changeAudioRoute(type);
            }
        }
    }

    public void enableLowLatancy(MicStreamInfo stream, boolean enable) {
        synchronized (mSDKMutex) {
            if (mMicApi != null) {
                mMicApi.enableLowLatancy(stream, enable);
            }
        }
    }

    public void startMediaPlayer(String path, long milliSeconds) {
        synchronized (mSDKMutex) {
            if (mMicApi != null) {
                mMicApi.startMediaPlayer(path, milliSeconds);
            }
        }
    }

    public void startPlayAudio(MicStreamInfo stream) {

        synchronized (mSDKMutex) {
            if (mMicApi != null) {
                mMicApi.startPlayAudio(stream);
            }
        }

    }

    //停止播放音频
    public void stopPlayAudio(MicStreamInfo stream) {

        synchronized (mSDKMutex) {
            if (mMicApi != null) {
                mMicApi.stopPlayAudio(stream);
            }
        }

    }

    public void setMediaPublishVolume(int volume) {
        synchronized (mSDKMutex) {
            if (mMicApi != null) {
                mMicApi.setMediaPublishVolume(volume);
            }
        }
    }

    /**
     * Acts only for chorus sessions with a backend, and only when the role really changes. Every
     * known stream's buffer limit is re-applied for the new role, the _KG_ACC stream is played for
     * role 0 and stopped for any other role, and then the backend is told.
     */
    public void switchChorusRole(int chorusRole) {
        if (mMicApi != null && mInitParam != null && mInitParam.isChoru) {
            if (mChorusRole != chorusRole) {
                synchronized (mSDKMutex) {
                    Log.i(TAG, "switchChorusRole: " + mChorusRole + " -> " + chorusRole);
                    mChorusRole = chorusRole;
                    synchronized (usersMap) {
                        for (Map.Entry<String, MicStreamInfo> entry : usersMap.entrySet()) {
                            setPlayerBufferLimit(entry.getValue());
                        }
                    }

                    if (accStreamInfo != null) {
                        if (mChorusRole == 0) {
                            mMicApi.startPlay((SurfaceView) null, accStreamInfo);
                            setPlayerBufferLimit(accStreamInfo);
                        } else {
                            mMicApi.stopPlay(accStreamInfo);
                        }
                    }

                    mMicApi.switchChorusRole(chorusRole);
                }
            }
        }
    }

    /**
     * Injects fixed codes into the internal callback. Code 1 raises a join error and then falls
     * through to the push failure of code 2, so one call exercises both SDK-change paths.
     */
    public void testChange(int code) //测试用的接口
    {
        if (mLocalCallback != null) {
            switch (code) {
                case 0:
                    mLocalCallback.onInitError(0, 7, 3);
                    break;
                case 1:
                    mLocalCallback.onJoinChannelError(0, "11233", 1, 2);
                    // fall through
                case 2:
                    mLocalCallback.onLocalPushFailed(0, 1, 3, null);
                    break;
            }
        }
    }

    public static void setTestMode(boolean isTest) {
        MicConfigRequest.setTestMode(isTest);
    }

    /**
     * Sends nothing when no config is held. Otherwise it sends a message with type 26 whose spt
     * field is 1, the sid and the mix mode joined by dashes. For example, sid 4 with mix mode 5
     * gives "1-4-5".
     */
    private void sendStreamPushTypePackage() {
        int sid = getSidForSdkType(mMicApiType);
        int mixMode = mMicConfigInfo!=null ? mMicConfigInfo.mixMode : -1;

        if(mixMode == -1){
            return;
        }

        StringBuilder builder = new StringBuilder();
        builder.append("1").append("-");
        builder.append(sid).append("-").append(mixMode);

        JSONObject strBuilder = new JSONObject();
        try {

            strBuilder.put("type", 26);
            JSONObject json = new JSONObject();
            json.put("spt", builder.toString());

            strBuilder.put("data",json);

            byte[] jsons = strBuilder.toString().getBytes(Charset.forName("UTF-8"));
            // Layout: a 4-byte big-endian length covering the single type byte plus the JSON, the
            // type byte 61, then the UTF-8 JSON. It is sent through sendMediaMessage, so it is
            // dropped silently when no backend exists.
            byte[] data = new byte[4 + 1 + jsons.length];

            int size = 1 + jsons.length;
            data[0] = (byte) ((size >> 24) & 0xff);
            data[1] = (byte) ((size >> 16) & 0xff);
            data[2] = (byte) ((size >> 8) & 0xff);
            data[3] = (byte) (size & 0xff);

            data[4] = (byte) 61; //消息类型为61

            System.arraycopy(jsons, 0, data, 5, jsons.length);
            sendMediaMessage(data);

        } catch (JSONException e) {

            e.printStackTrace();
        }

    }

    /**
     * Only the chorus role that sends sync messages (role 2) acts here, and only while the
     * backend's media player is playing. It sends the current NTP time, the play position and the
     * song hash, so the receiver can work out the offset.
     */
    private void sendAccSyncMessage() {
        if (mMicApi == null) {
            return;
        }

        if (mChorusRole == 2) {
            FAMediaPlayer player = mMicApi.getMediaPlayer();
            if (player != null && player.isPlaying()) {
                long playPos = player.getPlayPositionMs();
                long curTime = mMicApi.getNTPTime();
                String filemd5 = player.getSongHash();

                JSONObject json = new JSONObject();
                try {
                    json.put("t", curTime);
                    json.put("pt", playPos);
                    json.put("hs", filemd5);

                } catch (JSONException e) {
                    e.printStackTrace();
                }

                byte[] jsons = json.toString().getBytes(Charset.forName("UTF-8"));
                // Same framing as the stuck SEI, with a length prefix and the header bytes 60 and
                // 0, but the third header byte is 10. disponseChoruMsg matches that value when it
                // reads the message.
                byte[] data = new byte[4 + 3 + jsons.length];

                int size = 3 + jsons.length;
                data[0] = (byte) ((size >> 24) & 0xff);
                data[1] = (byte) ((size >> 16) & 0xff);
                data[2] = (byte) ((size >> 8) & 0xff);
                data[3] = (byte) (size & 0xff);

                data[4] = (byte) 60; //消息类型为60
                data[5] = (byte) (0);
                data[6] = (byte) (10);//注意这里类型为10

                System.arraycopy(jsons, 0, data, 7, jsons.length);

                if (sendCount % 30 == 0) {
                    MicSdkLog.i(TAG, "sendAccSyncMessage: " + json.toString());
                }
                sendCount += 1;

                sendMediaMessage(data);
            }

        }
    }

    /**
     * Returns true when the buffer looks like a sync message, so onMediaInfo does not forward it,
     * even if parsing then fails. The buffer is expected to start with the type byte: a type of 60
     * and a value of 10 from the next two bytes, with the JSON from offset 3.
     */
    private boolean disponseChoruMsg(byte[] buffer) {
        if (mMicApi == null) {
            return false;
        }
        if (buffer == null || buffer.length <= 10) {
            return false;
        }

        int itype = buffer[0]; // mediamessage type
        // The two bytes are combined as buffer[1] * 255 + buffer[2]. With the bytes 0 and 10
        // written by sendAccSyncMessage, this gives 10.
        int len = buffer[1] * 255 + buffer[2];
        if (itype == 60 && len == 10) {
            try {
                byte[] chorudata = new byte[buffer.length - 3];
                System.arraycopy(buffer, 3, chorudata, 0, chorudata.length);
                String msg = new String(chorudata, Charset.forName("UTF-8"));
                JSONObject json = new JSONObject(msg);
                long sendCurTime = json.optLong("t", -1);
                long playpos = json.optLong("pt", -1);
                String filemd5 = json.optString("hs", null);

                if (recvCount % 30 == 0) {
                    MicSdkLog.i(TAG, "disponseChoruMsg: " + json.toString());
                }

                recvCount += 1;

                FAMediaPlayer player = mMicApi.getMediaPlayer();
                if (player != null && player.isPlaying() && filemd5.equals(player.getSongHash())) {
                    long curPlayPos = player.getPlayPositionMs();
                    long curNTPTime = mMicApi.getNTPTime();
                    // The offset is the time in transit plus the sender's position minus the local
                    // position. For example, a sender at NTP 1000 and position 5000, received at
                    // NTP 1080 with local position 5040, gives 80 + 5000 - 5040 = 40.
                    long finalDiff = (curNTPTime - sendCurTime) + playpos - curPlayPos;


                    // Offsets within 30 either way are left alone. Beyond that, the player seeks
                    // by the offset, for example from 5040 to 5080. The outside callback hears
                    // onAccSyncFinish whenever the hashes match, whether or not a seek happened.
                    if (finalDiff > 30 || finalDiff < -30) {
                        Log.i(TAG, "跟唱与主唱进度偏差值为:" + finalDiff + " 需要进行SEEK!");
                        player.seekTo(curPlayPos + finalDiff);
                    }

                    if (mOutsideCallback != null) {
                        mOutsideCallback.onAccSyncFinish(mMicApiType);
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } else {
            return false;
        }
        return true;
    }

    /**
     * Reports the backend's current mix layout as heartbeat data type 13. It does nothing when
     * there is no backend or no layout.
     */
    private void sendMixLayoutInfoByHeartReport() {
        if (mMicApi != null) {
            MixSeiData.LayoutData mixLayoutData = mMicApi.getMixLayoutData();
            if (mixLayoutData != null) {
                MicReportManager.getInstance().reportHeartData(13, MixSeiData.buildLayoutData(mixLayoutData));
            }
        }
    }

    @Override //心跳信息监听
    public void onHeartbeatCallback(String flowId, int appid, int hbType, int code, byte[] extraInfo) {
        if (mInited) {
            if (mOutsideCallback != null) {
                mOutsideCallback.onHeartbeatCallback(flowId, appid, hbType, code, extraInfo);
            }

            if (mMicMonitor != null) {
                mMicMonitor.onHeartbeatCallback(flowId, appid, hbType, code, extraInfo);
            }
        }
    }

    /**
     * Maps a server sid to a backend type: 4 to 1, 9 to 2, 12 to 3, and anything else to 0.
     * getMicApiInstance can build only types 1 and 3.
     */
    public static int getSdkTypeForSid(int sid) {
        if (sid == 4) {
            return 1;
        } else if (sid == 9) {
            return 2;
        } else if (sid == 12) {
            return 3;
        } else {
            return 0;
        }
    }

    /**
     * Inverse of getSdkTypeForSid. Any type other than 1, 2 or 3, including 0 when no backend
     * exists, gives -1.
     */
    public static int getSidForSdkType(int sdkType) {
        if (sdkType == 1) {
            return 4;
        } else if (sdkType == 2) {
            return 9;
        } else if (sdkType == 3) {
            return 12;
        } else {
            return -1;
        }
    }
}
