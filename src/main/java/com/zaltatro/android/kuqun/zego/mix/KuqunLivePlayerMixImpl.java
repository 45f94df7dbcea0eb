/*
 * Plays the mixed group live stream through FaLivePlayer and forwards its events to the owning
 * IKuqunLivePlayerCommon. checkInit must run first. It rebuilds the player, attaches the surface
 * and listener, and configures PlayerSdk so that stream-dispatch requests go through the app
 * network adapter and SDK logs go to KgLog. startPlay, stopPlay, pauseLive, resumeLive and release
 * drive the player, while SDK callbacks update the shared play status and live flag, which
 * notifyMixStatus reports to the state listener. Media side data is handled on a background
 * executor: sound-level packets become uid/volume arrays, and type 63 packets are passed on raw.
 */
package com.zaltatro.android.kuqun.zego.mix;

import android.app.Application;
import android.os.RemoteException;
import android.util.Log;
import android.view.SurfaceView;

import com.zaltatro.android.kuqun.drawable.KuqunLogger;
import com.zaltatro.android.kuqun.drawable.LinkPreferenceUtil;
import com.zaltatro.android.kuqun.player.helper.YSNewEnterRoomMonitor;
import com.zaltatro.android.kuqun.support.KuqunFacade;
import com.zaltatro.dorvatia.mic.param.SdkInitParam;
import com.zaltatro.android.zego.kuqun.IKuqunLive;
import com.zaltatro.android.zego.kuqun.IKuqunLivePlayerCommon;
import com.zaltatro.android.zego.kuqun.IKuqunZegoStateListener;
import com.zaltatro.android.zego.kuqun.LiveLogToFileUtils;
import com.zaltatro.common.app.AppContext;
import com.zaltatro.common.player.fxplayer.player.live.FxLivePlayerJNI;
import com.zaltatro.common.utils.BackgroundExecutor;
import com.zaltatro.common.utils.KgLog;
import com.zaltatro.dorvatia.FxLog;
import com.zaltatro.dorvatia.PlayerSdk;
import com.zaltatro.dorvatia.allinone.AppRuntime;
import com.zaltatro.dorvatia.allinone.base.net.core.NetResponse;
import com.zaltatro.dorvatia.allinone.base.net.service.NetCallback;
import com.zaltatro.dorvatia.faliveplayer.FaLivePlayer;
import com.zaltatro.dorvatia.faliveplayer.LivePlayerListener;
import com.zaltatro.dorvatia.faliveplayer.PlayStatus;
import com.zaltatro.dorvatia.streamdispatch.RequestDispatcher;
import com.zaltatro.dorvatia.streamdispatch.addr.StreamAddress;
import com.zaltatro.yusheng.allinone.YSFacade;
import com.zaltatro.yusheng.allinone.adapter.AdapterManager;

import java.io.UnsupportedEncodingException;
import java.util.Arrays;

import org.apache.http.entity.StringEntity;
import org.json.JSONObject;

/**
 * 群内混流直播播放
 */
public class KuqunLivePlayerMixImpl implements IKuqunLive.IKuqunMixPlayer, FxLivePlayerJNI.LogCallback, LivePlayerListener {
    private static final String TAG = "KuqunLivePlayerMixImpl";
    private static final boolean logFile = false;
    private boolean hasInitSdk = false;
    
    /**
     * Holds the last status from onPlayStatusUpdate, and stopPlay resets it to 0. Status 4 is the
     * value startPlay and notifyMixStatus treat specially.
     */
    @PlayStatus
    private int mPlayStatues;
    /**
     * Set by startPlay and cleared by stopPlay; isAlive() also needs a non-zero status.
     */
    private boolean isAlive;
    private boolean isPauseLive;// 是否因暂停而静音
    /**
     * Set from onLiveStatus, forced to true by notifyMixStatus whenever the status is 4, and
     * cleared by stopPlay.
     */
    private boolean isLiving;
    private long mOwnerKgUid;
    /**
     * Holds the playerId last passed to checkInit and is reported as the group id in every
     * onPlayMixState call; release sets it back to 0.
     */
    private int mGroupId;

    private final IKuqunLivePlayerCommon mKuqunLivePlayer;

    public KuqunLivePlayerMixImpl(IKuqunLivePlayerCommon player) {
        mKuqunLivePlayer = player;
    }

    /**
     * Skips setup only when the same playerId comes again and the SDK is already up. A different
     * id, or a call after release, rebuilds the player. Example: checkInit(7) twice does one init,
     * while checkInit(7) then checkInit(8) destroys the first player and creates a new one. The id
     * is stored even when param is null and nothing was built.
     */
    @Override
    public synchronized void checkInit(int playerId, SdkInitParam param) {
        if(mGroupId == playerId && hasInitSdk){
            return;
        }
        initSDK(param);//sdk初始化
        mGroupId = playerId;
    }

    /**
     * With a null param nothing is built and hasInitSdk keeps its value, so if it was false the
     * next checkInit with the same id tries again.
     */
    private void initSDK(SdkInitParam param) {
        if(param == null){
            return;
        }
        // The current user's id, used as the identity in the SDK config.
        long selfKgUid = YSFacade.refresh();
        if (KgLog.isLogEnabled()) {
            String msg = "initSDK --- selfId:" + selfKgUid + " appid:" + param.videoAppId + " std_plat:" + param.std_plat;
            KgLog.logDebugWithTag(TAG, msg);
            logToFile(msg);
        }
        

        // A new player is made on every init, and any previous player is stopped and destroyed
        // first. The surface and listener are attached before the SDK config is applied.
        if (livePlayer != null) {
            stopPlay();
            FaLivePlayer.destroyById(livePlayer.getPlayerId());
        }
        // Each init gets a new player, whose id is later used by release or the next init to
        // destroy it.
        livePlayer = FaLivePlayer.create();
        SurfaceView surfaceView = mKuqunLivePlayer.getSurfaceView();
        if (KgLog.isLogEnabled()) {
            KgLog.logDebugWithTag(TAG, "initSDK --- 非空？:" + surfaceView);
        }
        livePlayer.setSurfaceView(surfaceView);
        livePlayer.setListener(this);
        livePlayer.setTimeout(param.videoAppId);
        initMode(selfKgUid, param.std_plat, KuqunFacade.getApplication());
        // Set last, so checkInit's early return only applies once the player and config are in
        // place.
        hasInitSdk = true;
    }

    /**
     * Created by initSDK and set to null by release. startPlay uses it without a null check, so
     * checkInit with a non-null param must have run first.
     */
    FaLivePlayer livePlayer;

    /**
     * Builds the PlayerSdk config, installs the HTTP dispatcher and log bridge, and calls
     * PlayerSdk.init last so the SDK starts with all of them set.
     */
    public void initMode(long userId, int platform, Application application) {
    	
    	PlayerSdk.PlayerConfig config = new PlayerSdk.PlayerConfig();
        config.setDebugEnabled(AppRuntime.isDorvatiaApp())
                .setSdkEnabled(true)
                .setPollEnabled(false)
                .setReportEnabled(false)
                .setCacheEnabled(false)
                .setAuthEnabled(true);
        // When this preference is on, the config's enabled flag is also set, and a debug toast and
        // a log line mark the test environment.
        if (LinkPreferenceUtil.isHttpsSupported()){
            AppContext.showDebugToast("开启了混流SDK测试环境");
            KuqunLogger.logKuqun(TAG + "  --- 开启了混流SDK测试环境:true");
            config.setEnabled(true);
        }
        config.setIdentity(platform, userId, 0, KuqunFacade.getUserAgent());
                
    	
    	// The SDK's dispatch requests go through the app's network adapter with a 10 second
    	// timeout. The adapter's response code and body, plus the error on failure, are handed
    	// straight back to the SDK's callback.
    	config.setStreamDispatch(true, new RequestDispatcher.RequestHandler() {
            @Override
            public void get(String url, final ResponseCallback handler) {
                if (KgLog.isLogEnabled()) {
                    KgLog.logDebugWithTag(TAG, "get --- url:" + url);
                }
                AdapterManager.getFactory().getNetworkAdapter()
                        .getAgentA()
                        .timeout(10000L)
                        .url(url)
                        .enqueue(new NetCallback<byte[]>() {
                            @Override
                            public void onSuccess(NetResponse<byte[]> response) {
                                // NOTIFY TO SDK DISPATCH SUCCESS AND PASS PARAM TO SDK
                                handler.onSuccess(response.code, response.body);
                            }

                            @Override
                            public void onFailure(NetResponse<byte[]> response) {
                                handler.onFailure(response.code, response.body, response.error);
                            }
                        });
            }

            // The JSON body is sent as UTF-8 with a JSON content type. If building the entity
            // fails, the method returns before any request is made and the handler gets no
            // callback.
            public void post(String url, JSONObject json, final ResponseCallback handler) {
                if (KgLog.isLogEnabled()) {
                    KgLog.logDebugWithTag(TAG, "post --- url:" + url);
                }
                StringEntity stringEntity = null;
                try {
                    stringEntity = new StringEntity(json.toString(), "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                if (stringEntity == null) {
                    return;
                }
                AdapterManager.getFactory().getNetworkAdapter()
                        .getAgentA()
                        .post()
                        .contentType("application/json")
                        .entity(stringEntity)
                        .timeout(10000L)
                        .url(url)
                        .enqueue(new NetCallback<byte[]>() {
                            @Override
                            public void onSuccess(NetResponse<byte[]> response) {
                                // NOTIFY TO SDK DISPATCH SUCCESS AND PASS PARAM TO SDK
                                handler.onSuccess(response.code, response.body);
                            }

                            @Override
                            public void onFailure(NetResponse<byte[]> response) {
                                handler.onFailure(response.code, response.body, response.error);
                            }
                        });
                
            }
        });
        
        // Routes SDK log lines into KgLog by Android log level and drops them when KgLog logging
        // is off; unknown levels go to verbose.
        FxLog.setLogger(new FxLog.Logger() {

            @Override
            public void log(int level, String tag, String content) {
                if(KgLog.isLogEnabled()){
                    switch (level) {
                    case Log.DEBUG:
                        // 调试级别同时输出到verbose
                        KgLog.logDebugWithTag(tag, content);
                        KgLog.logVerbose(tag, content);
                        break;
                    case Log.ERROR:
                        KgLog.logErrorWithTag(tag, content);
                        break;
                    case Log.INFO:
                        KgLog.logInfoDual(tag, content);
                        break;
                    case Log.WARN:
                        KgLog.logWarn(tag, content);
                        break;
                    default:
                        KgLog.logVerbose(tag, content);
                        break;
                    }
                }
            }
            
        });

    	PlayerSdk.init(application, config);
    }

    /**
     * Returns early only when the same owner is already marked alive and the last status is 4. Any
     * other case starts playback again, such as a new owner, a status other than 4, or a call
     * after stopPlay. Example: after startPlay(100) reaches status 4, a second startPlay(100) does
     * nothing, while startPlay(200) switches owners.
     */
    @Override
    public void startPlay(long ownerUid) {
        if (isAlive && mOwnerKgUid == ownerUid && mPlayStatues == 4) {
            String msg = TAG + " startPlay --- 已经在播放了:" + ownerUid + " mPlayStatues:" + mPlayStatues;
            if (KgLog.isLogEnabled()) {
            	KgLog.logDefault("zegostart");
                KgLog.logWarn(TAG, msg);
                logToFile(msg);
            }
            return;
        }
        // The owner is recorded here so the early-return check on the next call compares against
        // it.
        isAlive = true;
        mOwnerKgUid = ownerUid;//当前播放用户

        livePlayer.setLowLatency(true, 3000);
        livePlayer.startPlay(ownerUid, 10000);//10秒超时

        String msg = TAG + " startPlay --- ownerUid:" + ownerUid;
        if (KgLog.isLogEnabled()) {
            KgLog.logDebugWithTag(TAG, msg);
            logToFile(msg);
        }
    }


    /**
     * Resets every play flag even when no player exists. As a result isAlive() reports false and
     * the next startPlay does not take the early return.
     */
    @Override
    public void stopPlay() {
        if(livePlayer != null){
            livePlayer.stopPlay();
        }
        mPlayStatues = 0;
        isLiving = false;
        isAlive = false;
        isPauseLive = false;
        if (KgLog.isLogEnabled()) {
            String msg = "stopPlay --- livePlayer:" + livePlayer;
            KgLog.logDebugWithTag(TAG, msg);
            logToFile(msg);
        }
    }


    @Override
    public boolean isAlive() {
        return isAlive && mPlayStatues != 0;
    }

    @Override
    public void release() {
        if(livePlayer != null){
            stopPlay();

            FaLivePlayer.destroyById(livePlayer.getPlayerId());
            livePlayer = null;
            mGroupId = 0;
            hasInitSdk = false;
            isPauseLive = false;
        }
    }


    /**
     * 恢复混流直播
     */
    @Override
    public void resumeLive() {
        // Unmutes only if pauseLive muted the player. isPauseLive stays true afterwards and is
        // cleared only by stopPlay or release.
        if(isPauseLive){
            if(livePlayer != null){
                livePlayer.setMute(false);
            }
        }
        if (KgLog.isLogEnabled()) {
            String msg = "resumeLive --- livePlayer:" + livePlayer;
            KgLog.logDebugWithTag(TAG, msg);
            logToFile(msg);
        }
    }


    /**
     * 暂停混流直播
     */
    @Override
    public void pauseLive() {
        // Pausing only mutes; the stream is not stopped here, so resumeLive restores sound without
        // starting playback again.
        if(livePlayer != null){
            livePlayer.setMute(true);
            isPauseLive = true;
        }
        String msg = TAG + " pauseLive --- livePlayer:" + livePlayer;
        if (KgLog.isLogEnabled()) {
            KgLog.logDebugWithTag(TAG, msg);
            logToFile(msg);
        }
    }
    

    @Override
    public void onLiveStatus(int i, int playerId, long ownerUid, boolean isLiving) {
        if (KgLog.isLogEnabled()) {
            String msg = "onLiveStatus --- playerId:" + playerId + " appId:" + i + " starKid:" + ownerUid + " isLiving:" + isLiving;
            KgLog.logDebugWithTag(TAG, msg);
            logToFile(msg);
        }
        // The SDK's live flag is stored and then reported with the description "1".
        this.isLiving = isLiving;
        
        notifyMixStatus("1");
    }
    

    @Override
    public void onPlayStatusUpdate(int playerId, @PlayStatus int status, StreamAddress address) {
        if (KgLog.isLogEnabled()) {
            String msg = "onPlayStatusUpdate --- status:" + status;
            KgLog.logDebugWithTag(TAG, msg);
            logToFile(msg);
        }

        // The status is stored before notifying, so the listener and isAlive() see the new value.
        // The stream address goes separately to the room-entry monitor.
        this.mPlayStatues = status;
        notifyMixStatus(null);
        YSNewEnterRoomMonitor.notifyMixStatus(address);
    }


    /**
     * Reports the group id, the live flag as 1 or 0, the status and the description to the state
     * listener. A status of 4 first forces isLiving to true, logging when the SDK had not said it
     * was live, so status 4 is always reported with live flag 1.
     */
    private void notifyMixStatus(String stateDesc) {
        IKuqunZegoStateListener stateListener = mKuqunLivePlayer.getStateListener();
        if(mPlayStatues == 4){
            if(!isLiving){
                if (KgLog.isLogEnabled()) {
                    KgLog.logDebugWithTag(TAG, TAG + " isLiving状态错误");
                    logToFile(TAG + " isLiving状态错误");
                }
            }
            isLiving = true;
        }
        // The listener methods declare RemoteException; it is logged and not rethrown, so the SDK
        // callback returns normally.
        try {
            if(stateListener != null){
                stateListener.onPlayMixState(mGroupId, isLiving ? 1 : 0, mPlayStatues, stateDesc);
            }
        } catch (RemoteException e) {
            KgLog.logThrowable("torahlog", e);
        }
    }


    @Override
    public void onStreamConnected(int playerId, long startTotalStamp, long connectCostTime) {
        if (KgLog.isLogEnabled()) {
            String msg = "onStreamConnected --- playerId:" + playerId + " startTm:" + startTotalStamp + " connectCost:" + connectCostTime;
            KgLog.logDebugWithTag(TAG, msg);
            logToFile(msg);
        }

    }
    


    @Override
    public void onStreamInfo(int i) {
        KgLog.logDebugWithTag(TAG, "onStreamInfo playerId = " + i);

    }

    @Override
    public void onFirstVideoFrame(int i) {
        KgLog.logDebugWithTag(TAG, "onFirstVideoFrame i = " + i);
        
    }

    @Override
    public void onAudioBufferingStart(int i) {
        if (KgLog.isLogEnabled()) {
            KgLog.logDebugWithTag(TAG, "onAudioBufferingStart i = " + i);
        }

        // Nothing is sent if the owner has no state listener. The same pattern holds for buffering
        // end, stuck time and errors.
        IKuqunZegoStateListener stateListener = mKuqunLivePlayer.getStateListener();
        if (stateListener != null) {
            try {
                stateListener.onAudioBufferingBegin();
            } catch (RemoteException e) {
                KgLog.logThrowable("torahlog", e);
            }
        }
    }

    @Override
    public void onAudioBufferingEnd(int i) {
        if (KgLog.isLogEnabled()) {
            KgLog.logDebugWithTag(TAG, "onAudioBufferingEnd i = " + i);
        }

        IKuqunZegoStateListener stateListener = mKuqunLivePlayer.getStateListener();
        if (stateListener != null) {
            try {
                stateListener.onAudioBufferingEnd();
            } catch (RemoteException e) {
                KgLog.logThrowable("torahlog", e);
            }
        }
    }

    @Override
    public void onAudioStuckTime(int i, int duration, String pts) {
        if (KgLog.isLogEnabled()) {
            KgLog.logDebugWithTag(TAG, "onAudioBufferingStart i = " + i + ",duration:" + duration + ",pts:" + pts);
        }

        IKuqunZegoStateListener stateListener = mKuqunLivePlayer.getStateListener();
        if (stateListener != null) {
            try {
                stateListener.onAudioStuckTime(duration, pts);
            } catch (RemoteException e) {
                KgLog.logThrowable("torahlog", e);
            }
        }
    }

    @Override
    public void onVideoRender(int i) {
        KgLog.logDebugWithTag(TAG, "onVideoRender i = " + i);
    }

    @Override
    public void onVideoSizeChange(int playerId, int width, int height) {
        KgLog.logDebugWithTag(TAG, "onVideoSizeChange i = " + playerId);
        
    }
    

    @Override
    public void onCaptureVideoData(int i, int i1, int i2, byte[] bytes) {
        KgLog.logDebugWithTag(TAG, "onCaptureVideoData i = " + i);
        
    }

    @Override
    public void onInfo(int playerId, int param1, int param2, byte[] bytes) {
        KgLog.logDebugWithTag(TAG, "onInfo playerId = " + playerId);
    }


    @Override
    public void onMediaSyncInfo(int streamId, final int mediaType, final byte[] data) {
        if(KgLog.isLogEnabled()){
        	KgLog.logVerbose("mediasideInfo", "混流onMediaSyncInfo --- mediaType:" + mediaType + " " + Arrays.toString(data));
        }
        // Only the logging happens on the SDK callback thread; parsing and dispatch run on
        // BackgroundExecutor. Types other than 24 and 63 are ignored.
        BackgroundExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                switch (mediaType) {
                case 24://0x18 声音大小
                    // 解析声音大小的媒体消息，获取当前说话人及音量
                	if(KgLog.isLogEnabled()){
                		KgLog.logVerbose("zegoMixSound", "收到新版谁说话:" + Arrays.toString(data));
                	}
                    handleZegoSoundLevel(data);
                    break;
                case 63://0x3f
                    // Type 63 payloads go to the owner unparsed.
                    mKuqunLivePlayer.onRecvMediaSideInfo(data);
                    break;
                }
            }
        });
    }


    /**
     * 功能点介绍：解析混流的说话音量信息
     * 前4字节为固定头：0x00 0x00 0x03 0xEA
     * 之后每5字节为一项：4字节酷狗uid（高位在前）+ 1字节音量
     */
    private void handleZegoSoundLevel(byte[] data) {
        // Accepts only the four header bytes from the doc comment followed by at least one full
        // 5-byte entry, so the data needs 9 or more bytes; anything else is dropped with no
        // callback. The last header byte is masked with 0xff because Java bytes are signed.
        if(data != null && data.length >= 9 && data[0] == 0x00 && data[1] == 0x00 && data[2] == 0x03 && (data[3] & 0xff) == 0xea){
            // 获得说话人数，并初始化uid与音量数组
            int count = (data.length - 4) / 5;
            long kugouUids[] = new long[count];
            float volumes[] = new float[count];
            // 遍历每一项
            for(int i = 4; i < data.length; i+=5){
                // Skips a partial tail: with 12 bytes, i = 9 fails 13 < 12.
                if(i + 4 < data.length){
                    // The uid is assembled big-endian from four bytes, each masked to 0-255 before
                    // shifting.
                    long userID = (data[i] & 0xff) << 24 & 0xFF000000
                            | (data[i + 1] & 0xff) << 16 & 0x00FF0000
                            | (data[i + 2] & 0xff) << 8 & 0x0000FF00
                            | (data[i + 3] & 0xff);
                    byte espLength = data[i + 4];

                    if(KgLog.isLogEnabled()) {
                        KgLog.logVerbose("testMixSound", "run --- userID:" + userID + "volume:" + espLength);
                    }

                    // (i + 1) / 5 - 1 maps each entry offset to its slot: i = 4 gives 0, i = 9
                    // gives 1 and i = 14 gives 2.
                    kugouUids[(i + 1) / 5 - 1] = userID;
                    // The volume byte is widened as a signed value, so slots hold -128 to 127.
                    volumes[(i + 1) / 5 - 1] = espLength;
                }
            }

            if(KgLog.isLogEnabled()) {
            	KgLog.logVerbose("zegoMixSound", "说话人数:" + count + " 混流获得谁说话:" + Arrays.toString(kugouUids) + "kugouUids:" + Arrays.toString(volumes));
            }
            // Parallel arrays: kugouUids[k] pairs with volumes[k].
            mKuqunLivePlayer.handlSoundChanged(kugouUids, volumes);
        }
    }
    
    

    /**
     * failType is received but not used. errCode is passed on unchanged with the fixed first
     * argument 2, and errCode2 appears only in the log.
     */
    @Override
    public void onError(int failType, int errCode, int errCode2) {
        if (KgLog.isLogEnabled()) {
            String msg = "onError --- what:" + errCode + " extra:" + errCode2;
            KgLog.logWarn(TAG, msg);
            logToFile(msg);
        }
        IKuqunZegoStateListener stateListener = mKuqunLivePlayer.getStateListener();
        if (stateListener != null) {
            try {
                //混流错误码直接传递
                stateListener.onPlayFailed(2, errCode);
            } catch (RemoteException e) {
                KgLog.logThrowable("torahlog", e);
            }
        }
    }
    

    @Override
    public void onLogCallback(int level, byte[] tag, byte[] content) {
        // Tag and content are decoded with the platform's default charset.
        logToFile("lev" + level + new String(tag) + ":"+ new String(content));
    }
    
    /**
     * In the Dorvatia app the message is written to a file asynchronously. Elsewhere it goes to the
     * kuqun logger. Callers check KgLog.isLogEnabled first, except onLogCallback.
     */
    private void logToFile(String msg) {
        if (AppRuntime.isDorvatiaApp()) {
            LiveLogToFileUtils.writeAsyn(msg);
        } else {
            KuqunLogger.logKuqun(msg);
        }
    }


}
