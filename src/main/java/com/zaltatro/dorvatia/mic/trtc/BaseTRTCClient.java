/*
 * Wraps a TRTC cloud instance to join a live room, publish local audio and video (device or custom
 * capture), play remote users, and drive stream mixing either through TRTC cloud transcoding or an
 * injected external mixer. init has to run first: it takes or creates the TRTCCloud, installs an
 * InnerTrtcListener wrapper and chooses the mix mode. joinChannel, startPublishing, playback and
 * mix calls then go through mTRTCCloud, and many of them do nothing once release has set it to
 * null. userIdSet, filled with the local id and from the listener's audio-availability callbacks,
 * gates playback and mixing. mPlaySurfaceViewMap and mPlayAudioSet remember requests so that
 * callbacks can apply them again. Mix state lives in mMixConfig under mixStreamLock, and a
 * background thread feeds queued music PCM into TRTC external-audio mixing in 20 ms slices.
 */
package com.zaltatro.dorvatia.mic.trtc;

import android.app.Application;
import android.os.Bundle;
import android.util.Log;
import android.view.SurfaceView;

import com.zaltatro.dorvatia.allinone.base.facore.log.Logger;
import com.zaltatro.dorvatia.allinone.base.facore.utils.DensityUtils;
import com.zaltatro.dorvatia.mic.MicSdkLog;
import com.zaltatro.dorvatia.mic.kgmixer.KugouStreamMixer;
import com.zaltatro.dorvatia.mic.param.AudioData;
import com.zaltatro.dorvatia.mic.param.MicInitParam;
import com.zaltatro.dorvatia.mic.param.MicStreamInfo;
import com.zaltatro.dorvatia.mic.param.MixSeiData;
import com.zaltatro.dorvatia.mic.param.MixStreamConfig;
import com.zaltatro.dorvatia.mic.param.MixUserInfo;
import com.zaltatro.dorvatia.mic.param.VideoData;
import com.zaltatro.dorvatia.mic.param.VideoEncodeConfig;
import com.zaltatro.dorvatia.mic.request.MicConfigRequest;
import com.tencent.rtmp.TXLiveBase;
import com.tencent.rtmp.ui.TXCloudVideoView;
import com.tencent.trtc.TRTCCloud;
import com.tencent.trtc.TRTCCloudDef;
import com.tencent.trtc.TRTCCloudListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;
import java.util.Queue;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArraySet;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseTRTCClient implements ITRTCClient {
    protected static final String TAG = "BaseTRTCClient";
    protected TRTCCloud mTRTCCloud;
    protected MicInitParam mInitParam;
    /**
     * True only when init created the shared TRTCCloud itself; release destroys the shared
     * instance only in that case, so a cloud set up elsewhere is left alive.
     */
    private boolean mIsHostCloud;
    //当前编码分辨率是否是16的倍数的宽高
    protected boolean multiple_16 = false;

    /* =========================================混流相关===================================== */
    private KugouStreamMixer mKugouStreamMixer;
    /**
     * Current mix layout and output settings. It is null until startMixStream or updateMixUser
     * creates it, and stopMixStream sets it back to null; reads and writes of the user list mostly
     * happen under mixStreamLock.
     */
    private MixStreamConfig mMixConfig = null;
    private final Object mixStreamLock = new Object();
    //0：TRTC云端混流，1：酷狗混流器
    private int mMixMode = -1;

    /* =========================================混流相关===================================== */
    protected String mRoomID;
    /**
     * Ids that playback and mixing accept through containUser. init adds the local user, and
     * InnerTrtcListener adds or removes remote users as their audio becomes available or
     * unavailable, so a remote user who publishes only video never gets in here.
     */
    protected Set<String> userIdSet = new CopyOnWriteArraySet<>();
    /**
     * Mix user count seen by the previous small-stream check; -1 means no check has run yet, which
     * forces the first check to re-pick streams.
     */
    protected int mLastMixUserCount = -1;
    /**
     * View requested for each played user. It is kept so that onUserVideoAvailable and the
     * small-stream check can call innerStartPlay again with the same surface.
     */
    protected final Map<String, ViewIntent> mPlaySurfaceViewMap = new ConcurrentHashMap<>();
    /**
     * Users whose audio playback was requested; onUserAudioAvailable unmutes them again when their
     * audio comes back.
     */
    protected Set<String> mPlayAudioSet = new CopyOnWriteArraySet<>();
    /**
     * Maps a user id to the room id of a connected other room. updateMixUser also accepts these
     * users, and updateMixStream gives each of them that room instead of mRoomID.
     */
    private final Map<String, String> mOtherUser = new ConcurrentHashMap<>();
    /**
     * Sets up the cloud and sends it the configuration in the order TRTC needs: listener, volume
     * type, audio quality, then the optional audio callback, custom capture, encoder and
     * dual-stream settings. It always returns true, and the instance argument is not read.
     */
    @Override
    public boolean init(TRTCCloud instance,
            Application app,
            MicInitParam params,
            TRTCCloudListener listener,
            TRTCCloudListener.TRTCAudioFrameListener audioFrameListener) {

        mInitParam = params;
        TXLiveBase.setExtID("buildModel", DensityUtils.getDeviceModel());
        TXLiveBase.setExtID("isAppBackground", "0");
        // If a subclass or an earlier call already supplied mTRTCCloud, it is reused and
        // mIsHostCloud stays false.
        if(mTRTCCloud == null){
            mIsHostCloud = true;
            mTRTCCloud = TRTCCloud.sharedInstance(app);
        }
        mTRTCCloud.setListener(createTRTCCloudListenerWrapper(listener));
        TRTCCloud.setConsoleEnabled(false);
        //设置为扬声器模式
        if (mInitParam.speakerMode) {
            mTRTCCloud.setSystemVolumeType(2);
        } else {
            mTRTCCloud.setSystemVolumeType(1);
        }
        //设置音质
        mTRTCCloud.setAudioQuality(TRTCCloudDef.TRTC_AUDIO_QUALITY_MUSIC);

        userIdSet.add(mInitParam.userID);
        // Internal mix mode: 0 means TRTC cloud transcoding and 1 means the external mixer. Param
        // modes 3 and 4 map to 2, which neither startMixStream nor updateMixUser acts on, and
        // every other param value maps to 0.
        if(mInitParam.mixMode == 3 || mInitParam.mixMode == 4){
            mMixMode = 2;
        }else if(mInitParam.mixMode == 5){
            mMixMode = 1;
        }else{
            mMixMode = 0;
        }
        MicSdkLog.i(TAG,"enableAudioPrep:"+mInitParam.enableAudioPrep+"enableAudioExtra: "+mInitParam.enableAudioExtra);
        // At 44100 Hz, a callback of 441 samples carries 10 ms of stereo audio, and processed
        // local frames reach the wrapped audio listener at that size.
        if(mInitParam.enableAudioPrep){
            TRTCCloudDef.TRTCAudioFrameCallbackFormat format = new TRTCCloudDef.TRTCAudioFrameCallbackFormat();
            format.sampleRate = 44100;
            format.channel = 2;
            format.samplesPerCall = 441;
            mTRTCCloud.setLocalProcessedAudioFrameCallbackFormat(format);
            mTRTCCloud.setAudioFrameListener(createTRTCAudioFrameListenerWrapper(audioFrameListener));
            // External music mixing is switched on only inside the processed-audio branch, so
            // useExternalMusic has no effect unless enableAudioPrep is set.
            if(mInitParam.useExternalMusic){
                mTRTCCloud.enableMixExternalAudioFrame(true,true);
            }
        }
        // With custom capture the microphone is not opened; audio has to come in through
        // sendRecordAudioFrame, and startPublishing/stopPublishing toggle the same mode.
        if(mInitParam.enableAudioExtra){
            //启用麦克风自定义采集模式。
            mTRTCCloud.enableCustomAudioCapture(true);
            //开启回声消除
            enableAEC(true);
        }
        // An encoder config is built and applied only for push mode 2; in every other mode
        // mCurEncodeConfig stays null until updateVideoEncodeConfig is called.
        if(mInitParam.micPushMode == 2){
            int width = mInitParam.width;
            int height = mInitParam.height;
            //宽高向上取整到16的倍数
            if(multiple_16){
                // Rounds up to the next multiple of 16, for example 540 / 16 = 33.75, ceil 34,
                // width 544, while 960 stays 960.
                width = 16 * (int)(Math.ceil(mInitParam.width * 1f / 16));
                height = 16 * (int)(Math.ceil(mInitParam.height * 1f / 16));
            }
            //设置推流编码参数
            mCurEncodeConfig = new VideoEncodeConfig(width,height,mInitParam.fps,mInitParam.videoBitrate);
            mCurEncodeConfig.useHarewareEncode = mInitParam.useHarewareEncode;
            mCurEncodeConfig.role = mInitParam.role;
            setVideoEncodeParam(mCurEncodeConfig);
        }
        Logger.log(TAG,"small stream isenable:"
                +(isEnableSmallStream(mInitParam)?1:0));
        // The small-stream encoder settings use fixed resolution and bitrate values; only the
        // frame rate comes from the init params.
        if(isEnableSmallStream(mInitParam)){
            //开启大小流。
            TRTCCloudDef.TRTCVideoEncParam bigEncParam = new TRTCCloudDef.TRTCVideoEncParam();
            bigEncParam.videoResolution = 62;
            bigEncParam.videoResolutionMode = 1;
            bigEncParam.videoBitrate = 400;
            bigEncParam.videoFps = mInitParam.fps;
            mTRTCCloud.enableEncSmallVideoStream(true,bigEncParam);
        }

        // Receive mode is changed only when at least one auto-play flag is set; a null flag counts
        // as false, so setting just mAutoPlayVideo=true turns audio auto-receive off.
        if (mTRTCCloud != null
                && (mInitParam.mAutoPlayVideo !=null || mInitParam.mAutoPlayAudio != null)) {
            mTRTCCloud.setDefaultStreamRecvMode(
                    mInitParam.mAutoPlayAudio!=null && mInitParam.mAutoPlayAudio,
                    mInitParam.mAutoPlayVideo!=null && mInitParam.mAutoPlayVideo);
        }
        return true;
    }

    /**
     * Hook for subclasses; by default the caller's audio listener is installed unchanged.
     */
    protected TRTCCloudListener.TRTCAudioFrameListener createTRTCAudioFrameListenerWrapper(TRTCCloudListener.TRTCAudioFrameListener listener) {
        return listener;
    }

    @Override
    public TRTCCloud getTRTCCloud() {
        return mTRTCCloud;
    }

    @Override
    public void updateConfig(MicInitParam params) {
        if(params == null){
            //不允许更新空的
            return;
        }
        if(params != mInitParam){
            mInitParam = params;
            userIdSet.clear();
        }
    }

    @Override
    public MicInitParam getMicInitParams() {
        return mInitParam;
    }

    /**
     * Subclasses can override this to add their own callback handling, but the returned listener
     * has to keep InnerTrtcListener behaviour for userIdSet and replay to work.
     */
    protected TRTCCloudListener createTRTCCloudListenerWrapper(TRTCCloudListener listener){
        return new InnerTrtcListener(listener);
    }

    @Override
    public void release() {
        if(mTRTCCloud!=null && mIsHostCloud){
            MicSdkLog.i(TAG,"release");
            TRTCCloud.destroySharedInstance();
        }
        mTRTCCloud = null;
        userIdSet.clear();
        mPlaySurfaceViewMap.clear();
        if(mKugouStreamMixer != null){
            mKugouStreamMixer.stopMixStream();
            mKugouStreamMixer.release();
            mKugouStreamMixer = null;
        }
        mPlayAudioSet.clear();
    }

    /**
     * Last encoder config that was applied; updateVideoEncodeConfig replaces it with the caller's
     * own object.
     */
    protected VideoEncodeConfig mCurEncodeConfig;

    /**
     * Sends the encoder settings through the experimental JSON API as setVideoEncodeParamEx.
     * Software encoding adds a nested softwareCodecParams block, and the bitrate is divided by
     * 1000, so 1500000 is sent as 1500. A JSON error is only printed, so the encoder keeps its
     * previous settings.
     */
    private void setVideoEncodeParam(VideoEncodeConfig config){
        if(mTRTCCloud != null){
            JSONObject jsonObject = new JSONObject();
            try{
                JSONObject params = new JSONObject();
                if(config.useHarewareEncode){
                    params.put("codecType", 1);
                }else{
                    params.put("codecType", 0);
                    JSONObject softwareCodecParams = new JSONObject();
                    softwareCodecParams.put("profile", 3);
                    softwareCodecParams.put("enableRealTime", 0);
                    params.put("softwareCodecParams",softwareCodecParams);
                }
                params.put("videoWidth", config.width);
                params.put("videoHeight", config.height);
                params.put("videoFps", config.frameRate);
                params.put("videoBitrate", config.bitRate / 1000);
                params.put("streamType", 0);
                jsonObject.put("params", params);
                jsonObject.put("api", "setVideoEncodeParamEx");
                mTRTCCloud.callExperimentalAPI(jsonObject.toString());
            }catch (JSONException e){
                e.printStackTrace();
            }
        }
    }

    /**
     * Turns echo cancellation on or off through the experimental API. It does not check
     * mTRTCCloud, so it is only called from init after the cloud exists.
     */
    private void enableAEC(boolean isEnable){
        try{
            JSONObject params = new JSONObject();
            params.put("enable", isEnable ? 1:0);

            JSONObject json = new JSONObject();
            json.put("api", "enableAudioAEC");
            json.put("params", params);

            mTRTCCloud.callExperimentalAPI(json.toString());
        }catch (JSONException e){
            e.printStackTrace();
        }
    }

    /**
     * Always enters as anchor, whatever role is passed. Volume evaluation is started before
     * enterRoom with a 300 ms interval. The low-latency settings are applied after entering, and
     * enbleLowLatancy overrides isOpenNetworkJitter. It returns false only when not initialised or
     * when params can't be built.
     */
    @Override
    public boolean joinChannel(int role) {
        if(mTRTCCloud == null || mInitParam == null){
            return false;
        }
        TRTCCloudDef.TRTCParams cloudParams = createTRTCParams(mInitParam,TRTCCloudDef.TRTCRoleAnchor);
        if(cloudParams == null){
            return false;
        }
        mRoomID = mInitParam.roomIdStr;
        MicSdkLog.i(TAG,"BaseTRTCClient joinChannel mRoomID:" + mRoomID);
        //开启说话人音量提示
        mTRTCCloud.enableAudioVolumeEvaluation(300,true);
        mTRTCCloud.enterRoom(cloudParams, TRTCCloudDef.TRTC_APP_SCENE_LIVE);

        // The external mixer is told the same room id, so it mixes in the room the cloud just
        // entered.
        if (mKugouStreamMixer != null) {
            mKugouStreamMixer.joinChannel(mRoomID);
        }
        if(mInitParam.enbleLowLatancy){
            enableChorus(true);
            setDecoderStrategy(3);
            //禁用网络抖动缓存
            setIsOpenNetworkJitter(false);
        }else if(mInitParam.isOpenNetworkJitter){
            //开启网络抖动
            setIsOpenNetworkJitter(true);
        }
        return true;
    }

    /**
     * Asks the cloud for a black video stream, except in push mode 2, which publishes real video.
     * It is not guarded against a null cloud or params, so it belongs between init and release.
     */
    @Override
    public void enableBlackStream() {
        if(mInitParam.micPushMode != 2){
            JSONObject json = new JSONObject();
            JSONObject params = new JSONObject();
            try {
                params.put("enable",true);
                params.put("width",0);
                params.put("height",0);
                json.put("params",params);
                json.put("api","enableBlackStream");
                mTRTCCloud.callExperimentalAPI(json.toString());
            }catch (JSONException e){
                e.printStackTrace();
            }
        }

    }

    @Override
    public String getChannelID() {
        return mRoomID;
    }

    /**
     * Builds enter-room params from the init params. roomType 2 uses the string room id with
     * roomId 0; any other type casts the long roomId to int, which keeps only the low 32 bits of a
     * larger value. Integer.parseInt throws for a non-numeric appId.
     */
    protected TRTCCloudDef.TRTCParams createTRTCParams(MicInitParam params,int role){

        if(params == null){
            return null;
        }
        TRTCCloudDef.TRTCParams trtcParams = new TRTCCloudDef.TRTCParams();
        trtcParams.sdkAppId = Integer.parseInt(params.appId);
        if(params.roomType == 2){
            trtcParams.roomId = 0;
            trtcParams.strRoomId = params.roomIdStr;
        }else{
            trtcParams.roomId = (int) params.roomId;
            trtcParams.strRoomId = "";
        }
        trtcParams.streamId = params.streamName;
        trtcParams.userId = params.userID;
        trtcParams.userSig = params.signKey;
        trtcParams.role = role;
        return trtcParams;

    }

    @Override
    public void leaveChannel() {
        MicSdkLog.i(TAG,"BaseTRTCClient leaveChannel");
        if(mTRTCCloud!=null){
            stopPublishing();
            //退出房间
            mTRTCCloud.exitRoom();
            if(mKugouStreamMixer != null){
                mKugouStreamMixer.leaveChannel();
            }
        }
    }

    @Override
    public void connectOtherRoom(String userId,String roomId){
        if(userId == null || roomId == null){
            return;
        }
        synchronized (mOtherUser){
            mOtherUser.remove(userId);
            mOtherUser.put(userId,roomId);
        }
    }

    @Override
    public void disConnectOtherRoom(String roomId){
        if(roomId == null){
            return;
        }
        synchronized (mOtherUser) {
            Iterator<Map.Entry<String, String>> it = mOtherUser.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry<String, String> entry = it.next();
                String value = entry.getValue();
                if (value.equals(roomId)) {
                    it.remove();
                }
            }
        }
    }

    @Override
    public void startPublishing() {
        if (mTRTCCloud != null) {
            mTRTCCloud.switchRole(TRTCCloudDef.TRTCRoleAnchor);
            if (mInitParam.micPushMode != 0) {
                if(mInitParam.enableAudioExtra){
                    mTRTCCloud.enableCustomAudioCapture(true);
                }else{
                    mTRTCCloud.startLocalAudio();
                }
            }
            if (mInitParam.enableVideoPrep) {
                mTRTCCloud.enableCustomVideoCapture(true);
            }
        }

    }

    @Override
    public void stopPublishing() {
        if (mTRTCCloud != null) {
            if (mInitParam.enableVideoPrep) {
                mTRTCCloud.enableCustomVideoCapture(false);
            }
            if (mInitParam.micPushMode != 0) {
                if(mInitParam.enableAudioExtra){
                    mTRTCCloud.enableCustomAudioCapture(false);
                }else{
                    mTRTCCloud.stopLocalAudio();
                }
            }
            mTRTCCloud.switchRole(TRTCCloudDef.TRTCRoleAudience);
        }
    }

    @Override
    public boolean sendVideoFrame(VideoData videoData) {
        if (mTRTCCloud != null) {
            TRTCCloudDef.TRTCVideoFrame frame = new TRTCCloudDef.TRTCVideoFrame();
            frame.texture = new TRTCCloudDef.TRTCTexture();
            frame.texture.textureId = videoData.textureID;
            frame.texture.eglContext14 = videoData.eglContext;
            frame.width = videoData.width;
            frame.height = videoData.height;
            frame.pixelFormat = 2;
            frame.bufferType = 3;
            mTRTCCloud.sendCustomVideoData(frame);
            return true;
        }
        return false;
    }

    @Override
    public boolean sendRecordAudioFrame(AudioData audioData) {
        if (mTRTCCloud != null) {
            TRTCCloudDef.TRTCAudioFrame frame = new TRTCCloudDef.TRTCAudioFrame();
            frame.data = audioData.data;
            frame.sampleRate = audioData.samplerate;
            frame.channel = audioData.channels;
            frame.timestamp = mTRTCCloud.generateCustomPTS();
            mTRTCCloud.sendCustomAudioData(frame);
            return true;
        }
        return false;
    }

    @Override
    public VideoEncodeConfig getVideoEncodeConfig() {
        return mCurEncodeConfig;
    }

    @Override
    public void updateVideoEncodeConfig(VideoEncodeConfig params) {
        MicSdkLog.i(TAG,"BaseTRTCClient updateVideoEncodeConfig");
        if (multiple_16){
            params.width = 16 * (int)(Math.ceil(params.width * 1f / 16));
            params.height = 16 * (int)(Math.ceil(params.height * 1f / 16));
        }
        setVideoEncodeParam(params);
        mCurEncodeConfig = params;
    }

    @Override
    public void sendMediaMessage(byte[] data) {
        if (mTRTCCloud != null) {
            byte[] seiData = transfromToSeiData(data);
            if(seiData!=null){
                mTRTCCloud.sendSEIMsg(seiData,1);
            }
        }
    }

    @Override
    public void sendCustomCommand(byte[] commandData) {
        if(mTRTCCloud!=null){
            mTRTCCloud.sendCustomCmdMsg(1, commandData,
                    true, true);
        }
    }

    @Override
    public void setRecordVolume(int volume) {
        if (mTRTCCloud != null) {
            mTRTCCloud.setAudioCaptureVolume(volume);
        }
    }


    @Override
    public void setExternalMusicVolume(int publishVolume, int playVolume) {
        if (mTRTCCloud != null) {
            mTRTCCloud.setMixExternalAudioVolume(publishVolume,playVolume);
        }
    }

    @Override
    public int getConnectState() {
        return 0;
    }


    
    /**
     * Milliseconds of buffered external audio that the music thread keeps; it sleeps only for the
     * buffered time above this.
     */
    private final int maxBuffTm = 100;
    /**
     * Pending music buffers, read and written only while holding musicMutex.
     */
    private Queue<AudioData> mAudioDatas = new LinkedList<>();
    /**
     * Buffer being sliced now; its pos field marks how far it has been sent.
     */
    private AudioData mCurrentMusicData;
    private final Object musicMutex = new Object();
    private volatile boolean mStarted = false;
    private volatile boolean mPause = false;
    /**
     * Pausing keeps the current buffer and its position, so playback resumes where it stopped; the
     * thread then waits 20 ms per pass.
     */
    @Override
    public void pauseMixMusic(boolean pause) {
        mPause = pause;
    }

    @Override
    public void startMixMusicData() {
        synchronized (musicMutex) {
            if(!mStarted) {
                mStarted = true;
                mThread = new Thread(mMusicRun);
                mThread.start();
            }
        }
    }

    @Override
    public void stopMixMusicData(){
        Thread thread = null;
        synchronized (musicMutex) {
            if(mStarted) {
                mStarted = false;
                thread = mThread;
                mThread = null;
            }
        }
        if(thread != null) {
            try {
                thread.join(200);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        flushMusicExternalData();
    }

    @Override
    public void writeMusicExternalData(AudioData audioData){
        synchronized (musicMutex) {
            mAudioDatas.add(audioData);
        }
    }

    @Override
    public void flushMusicExternalData(){
        synchronized (musicMutex) {
            mAudioDatas.clear();
            mCurrentMusicData = null;
        }

    }
    private Thread mThread;
    /**
     * Music pump: each pass takes the next buffer when the current one is used up, sends one 20 ms
     * slice, and sleeps according to how much the cloud reports as buffered.
     */
    private final Runnable mMusicRun = new Runnable() {
        @Override
        public void run() {
            // Leaves the loop when stopMixMusicData clears mStarted or release sets the cloud to
            // null.
            while(mTRTCCloud != null && mStarted) {
                //没有数据时默认等待20ms
                int tm = 20;
                synchronized (musicMutex) {
                    // Moves on to the next queued buffer when there is none, its data is null or
                    // pos has reached the end; poll returns null on an empty queue.
                    if(mCurrentMusicData == null || mCurrentMusicData.data == null || mCurrentMusicData.pos >= mCurrentMusicData.data.length){
                        mCurrentMusicData = mAudioDatas.poll();
                    }
                    if(mCurrentMusicData!=null && mCurrentMusicData.data != null && !mPause) {
                        int sleep = 20;
                        // Bytes for 20 ms of 16-bit PCM: 20 * 44100 * 2 * 16 / 8 / 1000 = 3528 for
                        // stereo at 44100 Hz.
                        int length = sleep* mCurrentMusicData.samplerate* mCurrentMusicData.channels* 16 /8 /1000;
                        TRTCCloudDef.TRTCAudioFrame trtcAudioFrame = new TRTCCloudDef.TRTCAudioFrame();
                        trtcAudioFrame.sampleRate = mCurrentMusicData.samplerate;
                        trtcAudioFrame.channel = mCurrentMusicData.channels;
                        trtcAudioFrame.data = new byte[length];
                        byte init = 0;
                        // The frame starts zero-filled, so a last slice shorter than length is
                        // padded with silence; for example 1000 bytes left gives 1000 bytes of
                        // music and 2528 of silence.
                        Arrays.fill(trtcAudioFrame.data,init);
                        int length2 = Math.min(length, mCurrentMusicData.data.length - mCurrentMusicData.pos);
                        System.arraycopy(mCurrentMusicData.data,mCurrentMusicData.pos,trtcAudioFrame.data,0,length2);
                        mCurrentMusicData.pos += length2;
                        trtcAudioFrame.timestamp = mTRTCCloud.generateCustomPTS();
                        // The return value minus 100 becomes the sleep: 160 gives a 60 ms sleep,
                        // while 80 gives -20 and the next slice is sent at once.
                        tm = mTRTCCloud.mixExternalAudioFrame(trtcAudioFrame)-maxBuffTm;
                    }
                }
                // With no data or while paused, tm is still 20, so the thread polls every 20 ms.
                if(tm > 0) {
                    try {
                        Thread.sleep(tm);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    };


    @Override
    public void changeAudioRoute(int route) {
        if(mTRTCCloud!=null){
            if(route == 2){
                mTRTCCloud.setAudioRoute(1);
            }else{
                mTRTCCloud.setAudioRoute(0);
            }
        }
    }

    @Override
    public boolean containUser(String userId){
        return userIdSet.contains(userId);
    }

    /** The host client's room holds the app's own user ids, so an id comes back unchanged. */
    @Override
    public String getRealUserId(String userId) {
        return userId;
    }

    /**
     * Drops the first 4 input bytes, then appends the payload length as 2 big-endian bytes and a
     * fixed 8-byte tail. For example 20 input bytes give remain 16, a 26-byte array, length bytes
     * 0x00 0x10 at index 16-17, and the tail at index 18-25.
     */
    private byte[] transfromToSeiData(byte[] data){
        if(data == null || data.length <= 5){
            return null;
        }
        int remain = data.length - 4;
        byte[] seiData = new byte[remain + 10];
        System.arraycopy(data,4,seiData,0,remain);
        //在数据后追加长度和固定尾部
        int index = remain;
        // Only the low 16 bits of the length are written, so a payload over 65535 bytes records a
        // wrapped length.
        seiData[index++] = (byte)((remain >> 8) & 0xFF);
        seiData[index++] = (byte)(remain & 0xFF);
        seiData[index++] = (byte)0x5AL;
        seiData[index++] = (byte)0xEA;
        seiData[index++] = (byte)0x15;
        seiData[index++] = (byte)0x16;
        seiData[index++] = (byte)0xC9;
        seiData[index++] = (byte)0xF5;
        seiData[index++] = 0x48;
        seiData[index] = (byte)0xC1;
        return seiData;
    }

    @Override
    public void startPlay(SurfaceView surfaceView, MicStreamInfo streamInfo) {
        if(mTRTCCloud != null && streamInfo != null){
            MicSdkLog.i(TAG,"BaseTRTCClient startPlay userID:" + streamInfo.userID);
            innerStartPlay(surfaceView,streamInfo.userID);
        }
    }

    /**
     * Unmutes the user, remembers the view and starts rendering. Nothing happens for users outside
     * userIdSet, so no view is remembered and the later video-available callback cannot replay the
     * request.
     */
    protected void innerStartPlay(SurfaceView surfaceView, String userID){

        if(mTRTCCloud != null && containUser(userID)){
            MicSdkLog.i(TAG,"small stream startPlay inner userId:"+userID + ",mixUserCount:"+(mMixConfig == null?0:mMixConfig.mAllUser.size()));
            mTRTCCloud.muteRemoteAudio(userID, false);
            // The map entry is what later lets onUserVideoAvailable and
            // checkSmallStreamWhenUpdateMixStream call this again with the same surface.
            mPlaySurfaceViewMap.put(userID,new ViewIntent(surfaceView));
            TXCloudVideoView tXCloudVideoView = null;
            if(surfaceView != null){
                tXCloudVideoView = new TXCloudVideoView(surfaceView);
            }

            if(isEnableSmallStream(mInitParam)){
                //混流人数超过2人时拉小流
                boolean bBig = mMixConfig!=null && mMixConfig.mAllUser.size() > 2;
                if(bBig){
                    mTRTCCloud.startRemoteView(userID, TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_SMALL, tXCloudVideoView);
                }else{
                    mTRTCCloud.startRemoteView(userID, TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_BIG, tXCloudVideoView);
                }
            }else{
                mTRTCCloud.startRemoteView(userID, tXCloudVideoView);
            }


        }
    }

    /**
     * Subclasses can override how dual-stream use is decided; this version only reads the init
     * flag.
     */
    protected boolean isEnableSmallStream(MicInitParam mInitParam){
        return mInitParam.enableSmallStream;
    }

    @Override
    public void stopPlay(MicStreamInfo streamInfo) {
        if(mTRTCCloud != null && streamInfo != null && containUser(streamInfo.userID)){

            MicSdkLog.i(TAG,"BaseTRTCClient stopPlay userID:" + streamInfo.userID + "   containUser:"+containUser(streamInfo.userID));
            mPlaySurfaceViewMap.remove(streamInfo.userID);
            mTRTCCloud.muteRemoteAudio(streamInfo.userID, true);
            mTRTCCloud.stopRemoteView(streamInfo.userID);
        }
    }

    @Override
    public void startPlayAudio(MicStreamInfo streamInfo) {
        if(mTRTCCloud != null && streamInfo != null && streamInfo.userID != null){
            innerStartPlayAudio(streamInfo.userID);
        }

    }

    /**
     * Records the request before unmuting, so onUserAudioAvailable can unmute again after the
     * user's audio drops and comes back.
     */
    protected void innerStartPlayAudio(String userID){
        if(mTRTCCloud != null && containUser(userID)){
            Logger.log(TAG,"SubTRTCClient innerStartPlayAudio userId:"+userID);
            mPlayAudioSet.add(userID);
            mTRTCCloud.muteRemoteAudio(userID,false);
        }
    }

    @Override
    public void stopPlayAudio(MicStreamInfo streamInfo) {
        if(mTRTCCloud != null && streamInfo != null && containUser(streamInfo.userID)){
            Logger.log(TAG,"BaseTRTCClient stopPlayAudio userID:" + streamInfo.userID);
            mPlayAudioSet.remove(streamInfo.userID);
            mTRTCCloud.muteRemoteAudio(streamInfo.userID, true);
        }
    }

    @Override
    public void setPlayerVolume(MicStreamInfo streamInfo, int volume) {
        MicSdkLog.i(TAG,"BaseTRTCClient setPlayerVolume userID:" + streamInfo.userID + "   containUser:"+containUser(streamInfo.userID));
        if(mTRTCCloud != null && containUser(streamInfo.userID)){
            mTRTCCloud.setRemoteAudioVolume(streamInfo.userID, volume);
        }
    }

    @Override
    public void setAllPlayerVolume(int volume) {
        if (mTRTCCloud != null) {
            mTRTCCloud.setAudioPlayoutVolume(volume);
        }
    }

    @Override
    public void startMixStream(MixUserInfo mixUserInfo, MicConfigRequest.PusherConfig pusherConfig, String channelId) {
        if(mixUserInfo!=null){
            MicSdkLog.i(TAG,"BaseTRTCClient startMixStream userID:" + mixUserInfo.streamInfo.userID + "   containUser:"+containUser(mixUserInfo.streamInfo.userID));
        }
        if (pusherConfig == null ||mixUserInfo == null || mixUserInfo.streamInfo == null || !containUser(mixUserInfo.streamInfo.userID)){
            return;
        }
        synchronized (mixStreamLock) {
            if (mMixConfig == null) {
                mMixConfig = new MixStreamConfig();
            }
            // Only the first RTMP address is kept for cloud mixing, so the array must have at
            // least one entry; the external mixer receives the whole array below.
            mMixConfig.url = pusherConfig.rtmp[0];
            mMixConfig.streamName = pusherConfig.streamName;
            mMixConfig.width = pusherConfig.width;
            mMixConfig.height = pusherConfig.height;
            mMixConfig.videoFramerate = pusherConfig.fps;
            mMixConfig.videoBitrate = pusherConfig.vBitrate;
            mMixConfig.videoCodecProfile = pusherConfig.codec;
            mMixConfig.audioBitrate = pusherConfig.aBitrate;
            mMixConfig.audioSampleRate = pusherConfig.sampleRate;
            mMixConfig.audioChannels = pusherConfig.channels;
            mMixConfig.audioCodecProfile = pusherConfig.format;
            mMixConfig.backgroundImageUrl = pusherConfig.backgroundImage;
            mMixConfig.layoutBackgroundImages = pusherConfig.layoutBackgroundImages;
            mMixConfig.appId = pusherConfig.appId;
            mMixConfig.channelId = pusherConfig.channelId;
            mMixConfig.businessId = pusherConfig.businessId;
            mMixConfig.starId = pusherConfig.starId;
            mMixConfig.kgmImage = pusherConfig.kgmImage;
            mMixConfig.layoutType = mixUserInfo.layoutType;
            mMixConfig.layoutUsers = mixUserInfo.layoutUsers;

            // The user is added after the layout fields are copied, so the mix that starts next
            // already includes them.
            mMixConfig.updateMixUser(mixUserInfo);
            // Mode 2 falls through both branches: the config is stored but no mix is started.
            if(mMixMode == 0){
                updateMixStream();
            }else if(mMixMode == 1){
                if(mKugouStreamMixer!=null){
                    updateKgMixerBackgroup();
                    mKugouStreamMixer.setMixToken(pusherConfig.mixUserToken);
                    mKugouStreamMixer.setVideoConfig(pusherConfig.vBitrate,pusherConfig.fps,pusherConfig.width,pusherConfig.height,3,pusherConfig.codec);
                    mKugouStreamMixer.setAudioConfig(pusherConfig.aBitrate,pusherConfig.sampleRate,pusherConfig.channels,pusherConfig.format);
                    mKugouStreamMixer.setPublishParam(pusherConfig.rtmp,pusherConfig.streamName);
                    SyncKugouMixUser(mMixConfig,channelId);
                    mKugouStreamMixer.startMixStream();
                }
            }
        }
    }

    /**
     * Picks the background for the external mixer: the image for the layout type of the last user,
     * in map iteration order, who has mixLayout set, falling back to the config's default image
     * when there is no such user or no image matches.
     */
    private void updateKgMixerBackgroup(){
        String layoutType = null;
        //取最后一个设置了mixLayout的用户的布局类型
        Set<Map.Entry<String, MixUserInfo>> entrys = mMixConfig.mAllUser.entrySet();
        for(Map.Entry<String, MixUserInfo> entry: entrys){
            MixUserInfo user = entry.getValue();
            if(user.mixLayout != null){
                layoutType = user.mixLayout;
            }
        }
        if(mMixConfig.layoutBackgroundImages != null && layoutType != null){
            MicConfigRequest.BackgroundImage backgroundImage = mMixConfig.layoutBackgroundImages.get(layoutType);
            if(backgroundImage != null){
                mKugouStreamMixer.setBackgroundImage(backgroundImage.kgmImage);
            }else{
                mKugouStreamMixer.setBackgroundImage(mMixConfig.kgmImage);
            }
        }else{
            mKugouStreamMixer.setBackgroundImage(mMixConfig.kgmImage);
        }
    }

    /**
     * Copies the mix users into an array and passes it with the config to the external mixer. With
     * an empty or missing user map nothing is sent, so the mixer keeps its previous user list.
     */
    private void SyncKugouMixUser(MixStreamConfig mixStreamConfig,String channelId){
        if(mKugouStreamMixer!=null && mixStreamConfig!= null){
            if(mixStreamConfig.mAllUser != null && !mixStreamConfig.mAllUser.isEmpty()){
                MixUserInfo[] users = new MixUserInfo[mixStreamConfig.mAllUser.size()];
                int index = 0;
                Set<Map.Entry<String,MixUserInfo>> entrys = mixStreamConfig.mAllUser.entrySet();
                for(Map.Entry<String,MixUserInfo> entry:entrys){
                    MixUserInfo user = entry.getValue();
                    users[index] = user;
                    index++;
                }

                mKugouStreamMixer.updateSeiData(users,mixStreamConfig);
                mKugouStreamMixer.updateMixUser(users);
                //把合流参数同步一份给混流器
                mKugouStreamMixer.saveMixConfig(mixStreamConfig,channelId);
            }
        }
    }

    @Override
    public void updateAndRemoveMixer(MixUserInfo[] userInfos, String channelId) {
        if (mMixConfig != null && mMixConfig.mAllUser != null) {
            mMixConfig.mAllUser.clear();
        }
        updateMixUser(userInfos, channelId);
    }

    @Override
    public void updateMixUser(MixUserInfo[] userInfos, String channelId) {
        if (userInfos != null) {
            synchronized (mixStreamLock) {
                if (mMixConfig == null) {
                    mMixConfig = new MixStreamConfig();
                }
                Logger.log(TAG, "small stream updateMixUser newcount:" + userInfos.length);
                boolean bUpdate = false;
                for (MixUserInfo userInfo : userInfos) {
                    if (userInfo != null && userInfo.streamInfo != null && userInfo.streamInfo.userID != null) {
                        if(containUser(userInfo.streamInfo.userID) || mOtherUser.containsKey(userInfo.streamInfo.userID)){
                            Logger.log(TAG, "small stream updateMixUser userID:" + userInfo.streamInfo.userID + "   containUser:" + containUser(userInfo.streamInfo.userID));
                            bUpdate = true;
                            mMixConfig.updateMixUser(userInfo);
                            // Layout type and users come from the last accepted entry, so the
                            // order of the array decides them when entries differ.
                            mMixConfig.layoutType = userInfo.layoutType;
                            mMixConfig.layoutUsers = userInfo.layoutUsers;
                        }
                    }
                }
                if (bUpdate) {
                    if (mMixConfig.url != null) {
                        if(mMixMode == 0){
                            updateMixStream();
                        }else if(mMixMode == 1){
                            if(mKugouStreamMixer!=null){
                                SyncKugouMixUser(mMixConfig,channelId);
                                updateKgMixerBackgroup();
                                mKugouStreamMixer.startMixStream();
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    public void deleteStream(MixUserInfo[] userInfos,String channelId){
        if (mMixConfig == null){
            return;
        }
        synchronized (mixStreamLock) {
            for (MixUserInfo userInfo : userInfos) {
                if (userInfo != null && userInfo.streamInfo != null && userInfo.streamInfo.userID != null) {
                    MicSdkLog.i(TAG,"BaseTRTCClient deleteStream userID:" + userInfo.streamInfo.userID + "   containUser:"+containUser(userInfo.streamInfo.userID));
                    mMixConfig.removeUser(userInfo.streamInfo.userID);
                }
            }

            if(mMixMode == 0){
                if (mMixConfig.url != null) {
                    updateMixStream();
                }
            }else if(mMixMode == 1){
                if(mKugouStreamMixer!=null){
                    SyncKugouMixUser(mMixConfig,channelId);
                    updateKgMixerBackgroup();
                    mKugouStreamMixer.startMixStream();
                }
            }
        }
    }

    @Override
    public Map<String, MixUserInfo> getCurMixUserInfos(String channelId) {
        if(mMixConfig!=null){
            return mMixConfig.mAllUser;
        }
        return null;
    }

    /**
     * Layout snapshot from the last cloud mix update; volatile so other threads see the newest
     * one.
     */
    private volatile MixSeiData.LayoutData mLayoutData;
    @Override
    public MixSeiData.LayoutData getMixLayoutData(){
        return mLayoutData;
    }

    @Override
    public void stopMixStream(String channelId) {
        MicSdkLog.i(TAG,"BaseTRTCClient stopMixStream mixStreamID:" + channelId);
        synchronized (mixStreamLock) {
            if(mMixMode == 0) {
                if (mTRTCCloud != null) {
                    // Passing null to setMixTranscodingConfig ends cloud transcoding.
                    mTRTCCloud.setMixTranscodingConfig(null);
                }
            }else if(mMixMode == 1){
                if(mKugouStreamMixer!=null){
                    SyncKugouMixUser(mMixConfig,channelId);
                    mKugouStreamMixer.stopMixStream();
                }
            }
            mMixConfig = null;
        }
    }

    @Override
    public void setKugouStreamMixer(KugouStreamMixer mixer){
        if(mixer!=null){
            mKugouStreamMixer = mixer;
        }
    }

    @Override
    public void switchToMicApiMixer() {
        if(mKugouStreamMixer!=null){
            String mixStreamID = mKugouStreamMixer.mMixStreamID;
            if(mMixConfig == null){
                mMixConfig = new MixStreamConfig();
            }
            mMixMode = 0;

            mMixConfig = mKugouStreamMixer.mMixStreamConfig;
            updateMixStream();
            mKugouStreamMixer.release();
            mKugouStreamMixer = null;
        }
    }

    @Override
    public void playBGM(String bgm){
        if (mTRTCCloud == null) return;

        mTRTCCloud.playBGM(bgm,null);
    }

    @Override
    public void setBGMPublishVolume(int volume){
        if (mTRTCCloud == null) return;

        mTRTCCloud.setBGMPublishVolume(volume);
    }

    /**
     * Holder for the surface requested for a user; the surface may be null for audio-only play
     * requests.
     */
    private static class ViewIntent{
        public SurfaceView mSurfaceView = null;
        public ViewIntent(SurfaceView view){
            mSurfaceView = view;
        }
    }

    //按混流人数调整大小流，并更新云端混流配置
    private void updateMixStream(){

        // Rebuilds the full TRTC transcoding config from mMixConfig and applies it: one mix entry
        // per user with position and size from that user's fractional rectangle, output encoding
        // from the config, a layout snapshot for getMixLayoutData, and a background image.
        if (mTRTCCloud == null || mMixConfig == null) return;


        // The small/big stream choice is re-checked before the mode check, so playback follows the
        // user count even when no transcoding config is sent.
        checkSmallStreamWhenUpdateMixStream();
        if(mMixMode != 0){
            return;
        }
        TRTCCloudDef.TRTCTranscodingConfig config = new TRTCCloudDef.TRTCTranscodingConfig();

        String layoutType = null;
        if (mMixConfig != null && mMixConfig.mAllUser.size() > 0) {
            config.mixUsers = new ArrayList<>();
            Set<Map.Entry<String,MixUserInfo>> entrys = mMixConfig.mAllUser.entrySet();
            for(Map.Entry<String,MixUserInfo> entry:entrys){
                MixUserInfo userInfo = entry.getValue();
                TRTCCloudDef.TRTCMixUser mixUser = new TRTCCloudDef.TRTCMixUser();
                mixUser.userId = userInfo.streamInfo.userID;
                synchronized (mOtherUser){
                    // Users linked by connectOtherRoom are mixed from their own room; everyone
                    // else uses the room this client joined.
                    String roomId = mOtherUser.get(mixUser.userId);
                    if(roomId == null){
                        roomId = mRoomID;
                    }
                    mixUser.roomId = roomId;
                }
                mixUser.streamType = TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_BIG;
                mixUser.pureAudio = false;
                // Positions scale the fractions to the canvas, for example width 720 and left 0.5
                // give x = 360.
                mixUser.x = (int) (mMixConfig.width * userInfo.left);
                mixUser.y = (int) (mMixConfig.height * userInfo.top);
                // Outside push mode 2 each user is given the full canvas size; in mode 2 the size
                // comes from the rectangle, for example 720 * (1.0 - 0.5) = 360.
                if(mInitParam.micPushMode != 2){
                    mixUser.width = mMixConfig.width;
                    mixUser.height = mMixConfig.height;
                }else{
                    mixUser.width = (int) (mMixConfig.width * (userInfo.right - userInfo.left));
                    mixUser.height = (int) (mMixConfig.height * (userInfo.bottom - userInfo.top));
                }
                mixUser.inputType = userInfo.volume > 0 ? 1 : 2;
                if(userInfo.mixLayout != null){
                    layoutType = userInfo.mixLayout;
                }
                config.mixUsers.add(mixUser);
            }
        }

        config.appId = Integer.parseInt(mInitParam.appId);
        config.videoWidth = mMixConfig.width;
        config.videoHeight = mMixConfig.height;
        // Bitrates are divided by 1000 before being sent, so 2000000 becomes 2000, the same as for
        // the encoder.
        config.videoBitrate = mMixConfig.videoBitrate / 1000;
        config.videoGOP = 3;
        config.videoFramerate = mMixConfig.videoFramerate;
        config.audioSampleRate = mMixConfig.audioSampleRate;
        config.audioChannels = mMixConfig.audioChannels;
        config.audioBitrate = mMixConfig.audioBitrate / 1000;
        config.mode = 1;
        config.bizId = 17598;
        config.streamId = mMixConfig.streamName;

        // sei 数据

        MixSeiData.LayoutData mixSeiData = new MixSeiData.LayoutData();

        mixSeiData.channelId = mMixConfig.channelId;
        mixSeiData.appId = mMixConfig.appId;
        mixSeiData.businessId = mMixConfig.businessId;
        mixSeiData.starId = mMixConfig.starId;

        mixSeiData.layoutType = mMixConfig.layoutType;
        mixSeiData.layoutUsers = mMixConfig.layoutUsers;

        if (mMixConfig != null && mMixConfig.mAllUser.size() > 0) {
            Set<Map.Entry<String,MixUserInfo>> entrys = mMixConfig.mAllUser.entrySet();

            for(Map.Entry<String,MixUserInfo> entry:entrys){
                MixUserInfo userInfo = entry.getValue();
                MixSeiData.InputItemData inputItemData = new MixSeiData.InputItemData(userInfo.streamInfo.userID, userInfo.left, userInfo.top, userInfo.right, userInfo.bottom);
                mixSeiData.inputs.add(inputItemData);
            }
        }

        // Published before the transcoding call, so getMixLayoutData reflects the new layout even
        // if applying it fails.
        mLayoutData = mixSeiData;

        MixSeiData.toByteBufferJson(mixSeiData);
        // With layout images and a layout type but no matching image, no background is set on the
        // new config; without both, the config's background URL is used.
        if(mMixConfig.layoutBackgroundImages != null && layoutType != null){
            MicConfigRequest.BackgroundImage backgroundImage = mMixConfig.layoutBackgroundImages.get(layoutType);
            if(backgroundImage != null){
                config.backgroundImage = backgroundImage.backgroundImageId;
            }
        }else{
            config.backgroundImage = mMixConfig.backgroundImageUrl;
        }
        mTRTCCloud.setMixTranscodingConfig(config);
    }

    /**
     * Restarts playback of remembered views when the mix user count crosses the threshold of 2, so
     * each user gets the small or big stream that innerStartPlay would now pick. An empty mix
     * returns without storing the count.
     */
    private void checkSmallStreamWhenUpdateMixStream(){
        if(mMixConfig.mAllUser.size() <= 0){
            return;
        }
        if(isEnableSmallStream(mInitParam)){
            boolean bBig = mMixConfig!=null && mMixConfig.mAllUser.size() > 2;
            boolean bChange = false;
            // Only crossing the threshold counts: 2 to 3 restarts views, 3 to 5 does not; the
            // first check with -1 always restarts.
            if(mLastMixUserCount >= 0){
                boolean bLastBig = mLastMixUserCount > 2;
                if(bLastBig != bBig){
                    bChange=true;
                }
            }else{
                bChange=true;
            }
            Logger.log(TAG,"small stream,updateMixStream lastCount:"+mLastMixUserCount
                    +",count:"+mMixConfig.mAllUser.size()
                    +",shouldChange:"+(bChange?"YES":"NO")
            );
            Set<Map.Entry<String,MixUserInfo>> entrys = mMixConfig.mAllUser.entrySet();
            for(Map.Entry<String,MixUserInfo> entry:entrys){
                MixUserInfo userInfo = entry.getValue();
                String userID = userInfo.streamInfo.userID;
                // Only users that have a remembered view with a non-null surface are restarted.
                if(bChange && userID != null) {
                    //已绘制的要按需调整大小流
                    ViewIntent viewIntent = mPlaySurfaceViewMap.get(userID);
                    if (viewIntent != null && viewIntent.mSurfaceView != null) {
                        innerStartPlay(viewIntent.mSurfaceView, userID);
                    }
                }
            }
        }

        // Stored even when small streams are off, so turning them on later compares against a real
        // count.
        mLastMixUserCount = mMixConfig.mAllUser.size();
    }

    /**
     * Turns chorus mode on or off through the experimental JSON API; any failure is logged and not
     * thrown.
     */
    private void enableChorus(boolean isEnable){
        if (mTRTCCloud == null) return;
        try{
            JSONObject json = new JSONObject();
            JSONObject params = new JSONObject();
            params.put("enable",isEnable?1:0);
            json.put("api","enableChorus");
            json.put("params",params);
            mTRTCCloud.callExperimentalAPI(json.toString());
            Logger.log(TAG,"enableChorus success enable:"+isEnable+"  params:" + json.toString());
        }catch (Exception e){
            Logger.log(TAG,"enableChorus error:" + Log.getStackTraceString(e));
        }
    }

    private void setIsOpenNetworkJitter(boolean isOpen){
        if (mTRTCCloud == null) return;
        try{
            JSONObject json = new JSONObject();
            JSONObject params = new JSONObject();
            // Scene 6 when jitter buffering is on and 0 when it is off, sent as setQosAppScene.
            params.put("scene",isOpen?6:0);
            json.put("api","setQosAppScene");
            json.put("params",params);
            mTRTCCloud.callExperimentalAPI(json.toString());
            Logger.log(TAG,"isOpenNetworkJitter success isOpen:"+isOpen+"  params:" + json.toString());
        }catch (Exception e){
            Logger.log(TAG,"isOpenNetworkJitter error:" + Log.getStackTraceString(e));
        }
    }

    /**
     * Passes the given codec type to setDecoderStrategy through the experimental API; joinChannel
     * calls this with 3 in low-latency mode.
     */
    private void setDecoderStrategy(int codecType){
        if (mTRTCCloud == null) return;
        try{
            JSONObject json = new JSONObject();
            JSONObject params = new JSONObject();
            params.put("codecType",codecType);
            json.put("api","setDecoderStrategy");
            json.put("params",params);
            mTRTCCloud.callExperimentalAPI(json.toString());
            Logger.log(TAG,"setDecoderStrategy success codecType:"+codecType+"  params:" + json.toString());
        }catch (Exception e){
            Logger.log(TAG,"setDecoderStrategy error:" + Log.getStackTraceString(e));
        }
    }

    /**
     * Listener wrapper that keeps userIdSet current and applies remembered play requests again
     * before handing each callback to the wrapped listener.
     */
    protected class InnerTrtcListener extends TrtcListenerWrapper {

        public InnerTrtcListener(TRTCCloudListener listener) {
            super(listener);
        }

        @Override
        public void onRemoteUserEnterRoom(String userId) {
            MicSdkLog.i(TAG, "BaseTRTCClient InnerTrtcListener onRemoteUserEnterRoom:"
                    + userId);
            super.onRemoteUserEnterRoom(userId);
        }

        @Override
        public void onRemoteUserLeaveRoom(String userId, int reason) {

            MicSdkLog.i(TAG, "BaseTRTCClient InnerTrtcListener onRemoteUserLeaveRoom:"
                    + userId);
            super.onRemoteUserLeaveRoom(userId, reason);
        }

        @Override
        public void onUserVideoAvailable(String userId, boolean available) {
            MicSdkLog.i(TAG, "BaseTRTCClient InnerTrtcListener onUserVideoAvailable userId:"
                    + userId + "  available:" + available);
            // A remembered view is played again only when video becomes available; if the user is
            // not yet in userIdSet, innerStartPlay does nothing.
            if(available) {
                //开始播放远端图像
                ViewIntent viewIntent = mPlaySurfaceViewMap.get(userId);
                if(viewIntent != null) {
                    SurfaceView mSurfaceView = viewIntent.mSurfaceView;
                    innerStartPlay(mSurfaceView, userId);
                }
            }
            super.onUserVideoAvailable(userId, available);
        }

        @Override
        public void onUserAudioAvailable(String userId, boolean available) {
            MicSdkLog.i(TAG, "BaseTRTCClient InnerTrtcListener onUserAudioAvailable userId:"
                    + userId + "  available:" + available);
            // Audio availability is what adds a remote user to userIdSet or removes them, which
            // controls containUser for all playback and mixing calls.
            if(available){
                userIdSet.add(userId);
            }else{
                userIdSet.remove(userId);
            }

            // Runs after the user is added, because innerStartPlayAudio requires containUser to be
            // true.
            if(available && mPlayAudioSet.contains(userId)){
                innerStartPlayAudio(userId);
            }
            super.onUserAudioAvailable(userId, available);
        }

        @Override
        public void onRemoteAudioStatusUpdated(String userId, int status, int reason, Bundle bundle){
            Logger.log(TAG, "BaseTRTCClient InnerTrtcListener onRemoteAudioStatusUpdated:"
                    + userId + ",status:" + status + ",reason:" + reason);
            super.onRemoteAudioStatusUpdated(userId,status,reason,bundle);
        }
    }
}
