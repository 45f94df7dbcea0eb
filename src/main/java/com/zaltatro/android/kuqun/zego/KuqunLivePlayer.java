package com.zaltatro.android.kuqun.zego;

import android.os.Bundle;
import android.os.RemoteException;
import android.text.TextUtils;
import android.view.SurfaceView;

import com.zaltatro.android.kuqun.zego.mix.KuqunLivePlayerMixImpl;
import com.zaltatro.android.zego.ZegoKuqunUtil;
import com.zaltatro.dorvatia.mic.param.SdkInitParam;
import com.zaltatro.android.zego.kuqun.IKuqunLive.IKuqunLinkPlayer;
import com.zaltatro.android.zego.kuqun.IKuqunLive.IKuqunMixPlayer;
import com.zaltatro.android.zego.kuqun.IKuqunLive.IZegoPlayer;
import com.zaltatro.android.zego.kuqun.IKuqunLivePlayerCommon;
import com.zaltatro.android.zego.kuqun.IKuqunZegoStateListener;
import com.zaltatro.android.zego.kuqun.UserSound;
import com.zaltatro.android.zego.kuqun.ZegoStreamResult;
import com.zaltatro.common.app.AppContext;
import com.zaltatro.common.session.UserInfoHelper;
import com.zaltatro.common.utils.StringUtil;
import com.zaltatro.common.utils.KgLog;
import com.zaltatro.common.utils.SystemUtils;
import com.zaltatro.common.utils.BackgroundExecutor;

import java.lang.reflect.Method;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 群直播推流/拉流管理类，支持连麦与混流两种播放模式
 */
public class KuqunLivePlayer implements
        IZegoPlayer,
        IKuqunLivePlayerCommon {
    private static final String TAG = "KuqunLivePlayer";
    private static final int SOUND_BOUND = 5;
    private IKuqunLinkPlayer linkImpl;
    private IKuqunMixPlayer mixImpl;
    private static volatile KuqunLivePlayer instance;
    private IKuqunZegoStateListener zegoStateListener;
    private SdkInitParam mInitParam;
    private int mCurrentRole;
    private boolean mZegoSwitch = true;
    private int mPlayStreamMod;// 1 = linkMod  2= mix  3 closeMix
    private boolean mEnableOwnerPlaySoundChangeFiler = false;
    Map<String, TimeLogBean> timeLogBeanMap = new HashMap<>();
    boolean mHasSomeOneVoice = false;
    long lastVoiceNotify = 0;//上一次通知有人说话的时间
    private boolean mEnableContinuePushStream;
    private int groupId;
    private long captainId;//主播id

    @Override
    public boolean isZegoSwitch() {
        return mZegoSwitch;
    }

    private final ZegoPluginHelper mZegoPluginHelper = new ZegoPluginHelper();

    @Override
    public IKuqunZegoStateListener getStateListener() {
        return zegoStateListener;
    }

    private static final boolean HEAD_DELAY_TEST = false;


    private KuqunLivePlayer() {
    }

    @Override
    public void onPreLinkPush() {
        mPlayStreamMod = 1;
        if (mixImpl != null) {
            mixImpl.stopPlay();
        }
    }

    @Override
    public void afterLinkPush() {
        mPlayStreamMod = 1;
        if (mixImpl != null) {
            mixImpl.stopPlay();
        }
    }

    //停止混流拉流
    @Override
    public void stopMixPlayForAll() {
        mPlayStreamMod = 3;
        if (mixImpl != null) {
            mixImpl.stopPlay();
        }
    }

    @Override
    public void reStartPlayMixMod() {
        if (mInitParam != null) {
            mPlayStreamMod = 2;
            ensureInitMixSDK(groupId, mInitParam);
            mixImpl.startPlay(mInitParam.ownerId);
        } else {
            KgLog.logWarn(TAG, "reStartPlayMixMod --- mInitParam:" + mInitParam);
        }
    }


    @Override
    public boolean isMultiSingleMode() {
        return mPlayStreamMod == 1;
    }

    @Override
    public int getCurrentRole() {
        return mCurrentRole;
    }

    @Override
    public boolean continuePushStream() {
        return mEnableContinuePushStream;
    }


    public synchronized void ensureLinkSdkNonNull() {
        if (linkImpl == null) {
            linkImpl = getLinkPlayerImpl(KuqunLivePlayer.this);
        }
        if (linkImpl != null) {
            linkImpl.setZegoStateListener(zegoStateListener);
            linkImpl.initParams(mInitParam);
        }
    }

    private IKuqunLinkPlayer getLinkPlayerImpl(IKuqunLivePlayerCommon common) {
        try {
            Class<?> ClazzZegoModule = Class.forName("com.zaltatro.android.zego.ZegoModule");
            if (ClazzZegoModule != null) {
                Method method = ClazzZegoModule.getMethod("getKuqunLinkPlayer", IKuqunLivePlayerCommon.class);
                if (method != null) {
                    Object o = method.invoke(null, common);
                    if (KgLog.DEBUG) {
                        KgLog.logDebugWithTag("torahlog getLinkPlayerImpl", " ---IKuqunLinkPlayer对象:" + o);
                    }
                    return (IKuqunLinkPlayer) o;
                }
            } else {
                if (KgLog.DEBUG) {
                    KgLog.logWarn("torahlog getLinkPlayerImpl", " --- ClazzZegoModule:" + ClazzZegoModule);
                }
            }
        } catch (Exception e) {
            KgLog.logThrowable("torahlog kugou", e);
        }
        return null;
    }

    public synchronized void ensureMixSdkNonNull() {
        if (mixImpl == null) {
            mixImpl = new KuqunLivePlayerMixImpl(KuqunLivePlayer.this);
        }
    }

    private void ensureInitMixSDK(int roomID, SdkInitParam initParams) {
        ensureMixSdkNonNull();
        mixImpl.checkInit(roomID, initParams);
    }


    public void initParam(SdkInitParam initParams) {
        mInitParam = initParams;
        if (initParams != null) {
            mZegoSwitch = initParams.zegoSwitch;
        }
        if (initParams != null) {
            groupId = (int) initParams.roomId;
            captainId = initParams.ownerId;
        } else {
            groupId = 0;
            captainId = 0;
        }
    }



    public static KuqunLivePlayer getInstance() {
        if (instance == null) {
            synchronized (KuqunLivePlayer.class) {
                if (instance == null) {
                    instance = new KuqunLivePlayer();
                }
            }
        }
        return instance;
    }

    @Override
    public synchronized void release() {
        if (instance != null) {
            instance.releaseZego();
        }
        instance = null;
    }


    @Override
    public void setZegoStateListener(IKuqunZegoStateListener zegoStateListener) {
        KuqunLivePlayer.this.zegoStateListener = zegoStateListener;
        if (linkImpl != null) {
            linkImpl.setZegoStateListener(zegoStateListener);
        }
    }

    @Override
    public void retryLoginRoomAndStartLive() {
        mZegoPluginHelper.preInitZegoPlugin(new ZegoPluginInitListener() {
            @Override
            public void onResult(boolean pluginIsReady, int resultCode) {
                boolean hasInit = false;
                if (pluginIsReady) {
                    ensureLinkSdkNonNull();
                    if (linkImpl != null) {
                        hasInit = true;
                        linkImpl.retryLoginRoomAndStartLive();
                    }
                }
                if (!hasInit) {
                    //初始化失败，不等待重试。
                    notifyLoginZegoFailed();
                }
            }
        });
    }

    /**
     * 以房主身份登录房间并开始直播
     */
    @Override
    public void loginRoomAndStartLive(final SdkInitParam initParams) {
        mCurrentRole = 1;
        mPlayStreamMod = 1;
        if (linkImpl != null) {
            linkImpl.loginRoomAndStartLive(initParams);
        }
    }

    @Override
    public void stopSelfPublish() {
        if (linkImpl != null) {
            linkImpl.stopPublish();
        }
    }

    @Override
    public boolean getIsPublishing() {
        if (linkImpl != null) {
            return linkImpl.isPublishing();
        }
        return false;
    }

    @Override
    public boolean getIsNeedPublishing() {
        if (linkImpl != null) {
            return linkImpl.isNeedPublishing();
        }
        return false;
    }

    private synchronized void releaseZego() {
        if (mixImpl != null) {
            mixImpl.release();
        }
        if (linkImpl != null) {
            linkImpl.stopPublish(3);
            if (mCurrentRole == 1) {
                BackgroundExecutor.getInstance().execute(new Runnable() {
                    @Override
                    public void run() {
                        try {//等待一秒再退出登录并释放
                            Thread.sleep(1000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        logoutAndReleaseLink();
                    }
                });
            } else {
                logoutAndReleaseLink();
            }
        }
    }

    private void logoutAndReleaseLink() {
        if (linkImpl != null) {
            linkImpl.logoutAndRelease();
        }
    }

    private void startMixPlaying(int roomId, SdkInitParam initParams) {
        long starttime = SystemUtils.getServerTimeMillis();
        initParam(initParams);
        mCurrentRole = (initParams.ownerId == UserInfoHelper.getUserId()
                && initParams.ownerId != 0) ? 1 : 2;
        long kugouId = initParams.std_kid;
        mPlayStreamMod = 2;
        ensureInitMixSDK(roomId, initParams);
        if (KgLog.isDebugEnabled()) {
            KgLog.logWarn("zegostart", "" + (SystemUtils.getServerTimeMillis() - starttime));
        }
        mixImpl.startPlay(initParams.ownerId);
    }


    private void notifyMemberInitLinkResult(boolean zegoInited) {
        if (zegoStateListener != null) {
            int result = zegoInited ? 1 : 0;
            try {
                zegoStateListener.onZegoStateOrder(17, result, 0, null);
            } catch (RemoteException e) {
                KgLog.logThrowable(TAG, e);
            }
        }
    }

    @Override
    public void sendMetaDataForZego(int type, String metadata) {
        if (linkImpl != null) {
            linkImpl.sendMediaSideInfo(type, metadata);
            linkImpl.reSetHeartBeat();
        }
    }

    @Override
    public boolean isLineLiving() {
        return linkImpl != null && linkImpl.isLineLiving();
    }

    @Override
    @Deprecated
    public boolean isMemberLivePlaying() {
        return (linkImpl != null && linkImpl.isZegoPlaying())
                || (mixImpl != null && mixImpl.isAlive());
    }

    public boolean isLiveing() {
        return (linkImpl != null && linkImpl.isPublishing())
                || (mixImpl != null && mixImpl.isAlive());
    }

    @Override
    public boolean isCloseCapture() {
        return linkImpl != null && linkImpl.isCloseCapture();
    }

    @Override
    @Deprecated
    public int getZegoActiveStreamCount() {
        return linkImpl == null ? 0 : linkImpl.getZegoActiveStreamCount();
    }

    @Override
    public void resumeZegoLive() {
        if (this.linkImpl != null) {
            linkImpl.resumeZegoLive();
        }

        if (this.mixImpl != null) {
            mixImpl.resumeLive();
        }
    }

    @Override
    public void pauseZegoLive() {
        if (this.linkImpl != null) {
            linkImpl.pauseZegoLive();
        }

        if (this.mixImpl != null) {
            mixImpl.pauseLive();
        }
    }

    @Override
    public void muteSomeOne(int type, long kugouID, boolean isMute) {
        String userSpecifiedStream = ZegoKuqunUtil.generateStreamUserID(type, kugouID, isZegoSwitch());
        if (linkImpl != null) {
            linkImpl.muteUserStream(userSpecifiedStream, isMute);
        }
    }

    @Override
    public boolean controlCaptureVolume(boolean isSound) {
        if (linkImpl != null) {
            return linkImpl.controlCaptureVolume(isSound);
        } else {
            return false;
        }
    }

    @Override
    public void controlPlayVolume(int volume) {
        if (linkImpl != null) {
            linkImpl.controlPlayVolume(volume);
        }

    }

    @Override
    public void controlZegoPKStream(final boolean startPlay, final String remoteZegoInfos) {
        BackgroundExecutor.getInstance().execute(new Runnable() {

            @Override
            public void run() {
                HashMap<String, ZegoStreamResult> nativeRemoteStream = new HashMap<>();
                int remoteRoomID = ZegoKuqunUtil.parseOtherRoomStreams(remoteZegoInfos, nativeRemoteStream, isZegoSwitch());
                if (linkImpl != null) {
                    linkImpl.controlOtherRoomStream(remoteRoomID, nativeRemoteStream, startPlay);
                }
            }
        });

    }

    @Override
    public void releaseZegoPKStream(int otherRoomId) {
        if (linkImpl != null) {
            linkImpl.removeAllOtherRoomStream(otherRoomId);
        }
    }

    /**
     * 按orderCode分发zego指令
     */
    @Override
    public int onZegoOrder(int orderCode, long uid, int zegoOrder, String info) {
        if (KgLog.isLogEnabled()) {
            KgLog.logDebugWithTag(TAG, "onZegoOrder --- orderCode:" + orderCode + " " + uid + " " + zegoOrder + " " + info);
        }
        switch (orderCode) {
            case 1:
                if (KgLog.isLogEnabled()) {
                    KgLog.logInfoDual(TAG, "onZegoOrder 结束直播（复用群或关闭直播）, 想要结束的群：" + uid +"" + groupId);
                }
                if (uid > 0 &&  uid == groupId) {
                    stopSelfPublish();
                    logoutAndReleaseLink();
                    stopMixPlayForAll();
                }
                break;
            case 19:
                if (linkImpl != null) {
                    linkImpl.stopPublish(zegoOrder);
                }
                break;
            case 25:
                if (linkImpl != null) {
                    linkImpl.setEnableMusicRecord(zegoOrder == 1);
                }
                break;
            case 20:
                if (linkImpl != null) {
                    linkImpl.muteLiveStream(zegoOrder == 2, info);
                }
                break;
            case 27:
                mEnableOwnerPlaySoundChangeFiler = uid == 1;
                break;
            case 28:
                if (linkImpl != null) {
                    linkImpl.setChorusRole(zegoOrder,(int)uid);
                }
                break;
            case 29:   //合唱模式切换
                if (linkImpl != null) {
                    return linkImpl.checkZegoForChorusModeChange(zegoOrder == 1, uid == 1);
                }
                break;
            case 30: //合唱扩充软音轨
                if (linkImpl != null) {
                    linkImpl.enableExtendAudioTrack(zegoOrder == 1, uid == 1);
                }
                break;
            case 31:    //查询是否进入合唱模式
                if (linkImpl != null) {
                    return linkImpl.isChorusMode() ? 1 : 0;
                }
                break;
            case 32:
                if (linkImpl != null) {
                    linkImpl.seekToForChorus(uid);
                }
                break;
            case 33:
                if (linkImpl != null) {
                    linkImpl.setChorusFocusMode(uid == 1);
                }
                break;
            case 70:    //上麦推流，zegoOrder为1时闭麦推流
                if (linkImpl != null && mInitParam != null) {
                    linkImpl.safeStartLinkPublish(mInitParam, false);
                    if (zegoOrder == 1) {
                        linkImpl.controlCaptureVolume(true);
                    }
                }
                break;
            case 71:    //停止推流，zegoOrder为原因
                if (linkImpl != null) {
                    linkImpl.stopPublish(zegoOrder);
                }
                break;
            case 72:    //自己闭麦(1)或开麦(0)
                if (linkImpl != null) {
                    return linkImpl.controlCaptureVolume(zegoOrder == 1) ? 1 : 0;
                }
                break;
            case 73:    //房间静音(1)或恢复(0)，info为群id
                if (linkImpl != null && groupId > 0 && groupId == StringUtil.parseLong(info, 0L)) {
                    linkImpl.controlPlayVolume(zegoOrder == 1 ? 0 : 100);
                }
                break;
        }
        return 0;
    }

    public boolean isOwner() {
        return mCurrentRole == 1;
    }

    /**
     * 初始化插件后开始连麦推流，并回调初始化结果
     */
    @Override
    public void startPushAndLink(final int roomID, IKuqunZegoStateListener handleZegoInterface, final SdkInitParam initParams,
                                 final boolean recordMusic) {
        initParam(initParams);
        zegoStateListener = handleZegoInterface;
        mZegoPluginHelper.preInitZegoPlugin(new ZegoPluginInitListener() {
            @Override
            public void onResult(boolean pluginIsReady, int resultCode) {
                boolean hasInit = false;
                if (pluginIsReady) {
                    ensureLinkSdkNonNull();
                    if (linkImpl != null) {
                        hasInit = true;
                        linkImpl.safeStartLinkPublish(initParams, false);
                        linkImpl.setEnableMusicRecord(recordMusic);
                    }
                }
                notifyMemberInitLinkResult(hasInit);
                if (!hasInit) {
                    showZegoFail();
                }
            }
        });
    }

    @Override
    public void onRecordSoundFromPlayer(int channelCount, int sampleRate, byte[] data) {
        if (linkImpl != null) {
            linkImpl.onSoundRecord(channelCount, sampleRate, data);
        }
    }

    @Override
    public int onZegoOrder(int orderCode, long uid, Bundle bundle) {
        if (KgLog.isDebugEnabled()) {
            KgLog.logDebugWithTag("torahlog " + TAG, "onZegoOrder - orderCode :" + orderCode + ", -- bundle : " + bundle);
        }
        if (bundle == null) {
            return 0;
        }

        switch (orderCode) {
            case 26:
                if (mixImpl != null) {
                    long liveCaptainId = bundle.getLong("liveCaptainId");
                    if (liveCaptainId > 0 && liveCaptainId == mInitParam.ownerId) {
                        stopMixPlayForAll();
                    }
                }
                break;
            case 22:
                mEnableContinuePushStream = bundle.getBoolean("continuePushStream");
                if (KgLog.isDebugEnabled()) {
                    KgLog.logDebugWithTag("torahlog " + TAG, "onZegoOrder - mEnableContinuePushStream :" + mEnableContinuePushStream);
                }
                break;
            case 24:
                if (KgLog.isDebugEnabled()) {
                    KgLog.logDebugWithTag("torahlog " + TAG, "");
                }
                if (linkImpl != null && linkImpl.isPublishing()) {
                    linkImpl.stopPublish(3);
                }
                stopMixPlayForAll();
                break;
            case 21:
                if (linkImpl != null) {
                    long userId = bundle.getLong("receiverId");
                    String zegoUserId;
                    if (userId > 0) {
                        zegoUserId = ZegoKuqunUtil.generateStreamUserID(groupId, userId, isZegoSwitch());
                    } else {
                        zegoUserId = "";
                    }
                    linkImpl.notifyVoiceCheck(zegoUserId, bundle);
                }
                break;
        }
        return 0;
    }

    private void showZegoFail() {
        AppContext.showToast("");
    }


    @Override
    public String getZegoStrByOrder(int action, int param1, int param2, String param3) {
        String result = "";
        switch (action) {
            case 5:
                if (linkImpl != null) {
                    result = linkImpl.getActiveStream();
                }
                break;
            case 4:
                if (linkImpl != null) {
                    result = linkImpl.getOwnerPushStreamId();
                }
                break;
            default:
                break;
        }
        return result;
    }

    @Override
    public int getZegoIntByOrder(int action, int param1, int param2, String param3) {
        int result = 0;
        switch (action) {
            case 1:
                long voiceId = StringUtil.parseLong(param3, 0L);
                if (voiceId > 0 && !userSoundLevelMap.isEmpty()) {
                    Integer level = userSoundLevelMap.get(voiceId);
                    result = level != null ? level : 0;
                }
                break;
            case 12:
                if (linkImpl != null) {
                    result = linkImpl.isMicSDKChange(param1) ? 1 : 0;
                }
                break;
            case 6:
                result = (groupId == param1 && param1 > 0 && isLiveing()) ? 1 : 0;
                break;
            case 9:
                if (linkImpl != null) {
                    result = linkImpl.getAudioTrackCount();
                }
                break;
            case 10:
                if (linkImpl != null) {
                    result = linkImpl.isPlayingWithChorusMedia() ? 1 : 0;
                }
                break;
            case 11:
                if (linkImpl != null) {
                    result = linkImpl.isChorusFocusMode() ? 1 : 0;
                }
                break;
            case 30:    //自己是否闭麦
                if (linkImpl != null) {
                    result = linkImpl.isCloseCapture() ? 1 : 0;
                }
            default:
        }
        return result;
    }

    @Override
    public long getZegoLongByOrder(int action, int param1, int param2, String param3) {
        long result = -1;
        switch (action) {
            case 7:
                if (linkImpl != null) {
                    result = linkImpl.getPlayDurationMs();
                }
                break;
            case 8:
                if (linkImpl != null) {
                    result = linkImpl.getPlayPosTimeMills();
                }
                break;
        }
        return result;
    }

    /**
     * 处理zego的mediaSideInfo，首字节为类型，按类型回调各状态
     */
    @Override
    public void onRecvMediaSideInfo(byte[] data) {
        if (zegoStateListener == null) {
            return;
        }
        int type = data[0] & 0xff;
        byte[] content = new byte[data.length - 1];
        System.arraycopy(data, 1, content, 0, data.length - 1);
        if (type == 0x01) {//改歌词
            String lyricInfo = new String(content);
            if (KgLog.isLogEnabled()) {
                KgLog.logDebugWithTag("zegolyric", "onRecvMediaSideInfo --- changeSongInfo:" + lyricInfo);
            }
            try {
                zegoStateListener.onRecvMediaSideInfo(1, lyricInfo);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (type == 0x02) {
            KgLog.isDebugEnabled();
        } else if (type == 0x03) {
            String extData = new String(content);
            try {
                zegoStateListener.onRecvMediaSideInfo(3, extData);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (type == 0x05) {//混流说话
            if (!isMultiSingleMode()) {
                String soundstr = new String(content);
                if (KgLog.isLogEnabled()) {
                    KgLog.logVerbose("mediasideInfo", "onRecvMediaSideInfo --- 混流谁说话:" + soundstr);
                }
                handleMixSoundChange(soundstr);
            }
        } else if (type == 0x04) {
            if (linkImpl != null) {
                String content_str = new String(content);
                if (TextUtils.isEmpty(content_str)) {
                    return;
                }
                linkImpl.handleReceiveVoiceCheckResult(content_str);
            }

        } else if (type == 0x06) {
            try {
                zegoStateListener.onRecvMediaSideInfo(6, new String(content));
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (type == 0x07) {
            try {
                zegoStateListener.onRecvMediaSideInfo(7, new String(content));
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (type == 0x08) {
            try {
                zegoStateListener.onRecvMediaSideInfo(8, new String(content));
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (type == 9) {
            try {
                zegoStateListener.onRecvMediaSideInfo(9, new String(content));
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (type == 10) {
            try {
                zegoStateListener.onRecvMediaSideInfo(10, new String(content));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    private void handleMixSoundChange(String vadInfo) {
        try {
            List<UserSound> userSounds = ZegoKuqunUtil.parserSoundLevels(vadInfo);
            if (userSounds != null && userSounds.size() > 0) {
                float[] score = new float[userSounds.size()];
                long[] kugouUids = new long[userSounds.size()];
                for (int i = 0; i < userSounds.size(); i++) {
                    UserSound userSound = userSounds.get(i);
                    kugouUids[i] = userSound.uid;
                    score[i] = userSound.lev;
                }
                handlSoundChanged(kugouUids, score);
            } else {
                if (KgLog.isLogEnabled()) {
                    KgLog.logWarn(TAG, "handleSoundChange --- 谁说话格式有误:" + vadInfo);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void handlSoundChanged(long[] kugouUids, float[] score) {
        KuqunLivePlayer.ZegoSoundLevelRunnable runnable = new KuqunLivePlayer.ZegoSoundLevelRunnable();
        runnable.setData(kugouUids, score);
        BackgroundExecutor.getInstance().execute(runnable);
    }

    @Override
    public void onLocalRecordSound(long[] kugouUids, float[] score) {
        KuqunLivePlayer.ZegoSoundLevelRunnable runnable = new KuqunLivePlayer.ZegoSoundLevelRunnable();
        runnable.setData(kugouUids, score);
        runnable.setIsSelf(true);
        BackgroundExecutor.getInstance().execute(runnable);
    }

    private void notifyHasVoice(boolean hasVoice) {
        mHasSomeOneVoice |= hasVoice;
        if (System.currentTimeMillis() - lastVoiceNotify < 2000) {

            return;
        }
        final boolean thisHasVoice = mHasSomeOneVoice;
        mHasSomeOneVoice = false;
        lastVoiceNotify = System.currentTimeMillis();
        BackgroundExecutor.getInstance().execute(new Runnable() {

            @Override
            public void run() {

                if (zegoStateListener != null) {
                    try {
                        zegoStateListener.onZegoStateOrder(9, thisHasVoice ? 1 : 0, 0, null);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });


    }

    final Map<Long, Integer> userSoundLevelMap = Collections.synchronizedMap(new HashMap<Long, Integer>());
    final Map<Long, Integer> selfSoundMap = Collections.synchronizedMap(new HashMap<Long, Integer>());

    private class ZegoSoundLevelRunnable implements Runnable {

        private long[] kugouUids;
        private float[] score;


        private boolean isSelf;

        @Override
        public void run() {
            if (kugouUids != null && score != null && score.length == kugouUids.length) {
                Map<Long, Integer> arrayList = new HashMap<>();
                boolean updateAll = isNeedUpdateAll(isSelf);
                for (int i = 0; i < kugouUids.length; i++) {
                    long kugouid = kugouUids[i];
                    int level = (int) (score[i] + 0.5f);
                    if (updateAll || isPlaySoundChanged(kugouid, level)) {
                        arrayList.put(kugouid, level);
                    }
                }
                if (isOwner()) {
                    if (linkImpl != null) {
                        linkImpl.sendSoundLevelToLinkSdk(userSoundLevelMap);
                    }
                } else if (isSelf && kugouUids.length == 1) {//本地采集的自己的音量
                    if (linkImpl != null) {
                        selfSoundMap.clear();
                        int level = (int) (score[0] + 0.5f);
                        selfSoundMap.put(kugouUids[0], level);
                        linkImpl.sendSoundLevelToLinkSdk(selfSoundMap);
                    }
                }
                if (zegoStateListener != null && arrayList.size() > 0) {
                    if (KgLog.isDebugEnabled()) {
                        KgLog.logVerbose("ZegoSoundLevel",
                                arrayList + "" + ZegoKuqunUtil.getSoundStr(userSoundLevelMap));
                    }
                    long[] kugouUids = new long[arrayList.size()];
                    int[] levelss = new int[arrayList.size()];
                    int tempi = 0;
                    for (Map.Entry<Long, Integer> entry : arrayList.entrySet()) {
                        kugouUids[tempi] = entry.getKey();
                        levelss[tempi] = entry.getValue();
                        tempi++;
                    }
                    try {
                        zegoStateListener.zegoPlaySoundChange2(kugouUids, levelss);
                    } catch (Exception e) {
                        KgLog.logThrowable("torahlog", e);
                    }
                }
            }
        }

        public void setData(long[] kugouUids, float[] scoreArr) {
            this.kugouUids = kugouUids;
            this.score = scoreArr;
        }

        public void setIsSelf(boolean isSelf) {
            this.isSelf = isSelf;
        }

        public boolean getIsSelf() {
            return isSelf;
        }
    }

    private boolean isPlaySoundChanged(long kugoUid, int soundLevel) {
        Integer previous = userSoundLevelMap.get(kugoUid);
        if (previous != null && ((previous > 7 && soundLevel > 7)
                || (previous <= 7 && soundLevel <= 7))) {//前后都超过或都未超过阈值时视为没有变化
            return false;
        }
        if (kugoUid > 0) {
            userSoundLevelMap.put(kugoUid, soundLevel);
            return true;
        }
        return false;
    }

    private long lastRefreshAllTime;
    private long lastSelfRefreshAllTime;

    private boolean isNeedUpdateAll(boolean isSelf) {
        boolean r;
        if (isSelf) {
            r = System.currentTimeMillis() - lastSelfRefreshAllTime > 1600;
            if (r) {
                lastSelfRefreshAllTime = System.currentTimeMillis();
            }

        } else {
            r = System.currentTimeMillis() - lastRefreshAllTime > 1600;
            if (r) {
                lastRefreshAllTime = System.currentTimeMillis();
            }
        }

        return r;
    }


    private boolean isOwnerEnableFiler(long kugoUid) {
        if (mInitParam != null && mInitParam.ownerId == kugoUid) {
            return mEnableOwnerPlaySoundChangeFiler;
        } else {
            return true;
        }
    }


    @Override
    public void onUserDeleted(long kgUid) {
        userSoundLevelMap.remove(kgUid);
        if (KgLog.isLogEnabled()) {
            KgLog.logDebugWithTag(TAG, "onUserDeleted --- kgUid:" + kgUid);
        }
    }


    private SurfaceView surfaceView;

    @Override
    public void preInitZegoPlugin(SurfaceView instance) {
        surfaceView = instance;
        mZegoPluginHelper.preInitZegoPlugin(null);
    }

    @Override
    public SurfaceView getSurfaceView() {
        return surfaceView;
    }

    @Override
    public void startRecordWithZego(long roomID, SdkInitParam initParams, IKuqunZegoStateListener handleZegoInterface) {
        initParam(initParams);
        this.zegoStateListener = handleZegoInterface;
        mZegoPluginHelper.preInitZegoPlugin(new ZegoPluginInitListener() {
            @Override
            public void onResult(boolean pluginIsReady, int resultCode) {
                boolean hasInit = false;
                if (pluginIsReady) {
                    ensureLinkSdkNonNull();
                    if (linkImpl != null) {
                        loginRoomAndStartLive(initParams);
                        hasInit = true;
                    }
                }
                if (!hasInit) {//初始化失败，不等待重试。
                    notifyLoginZegoFailed();
                }
            }
        });
    }



    private void notifyLoginZegoFailed() {
        try {
            if (zegoStateListener != null) {
                zegoStateListener.onLoginZegoFailed(3, 1, 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void playSongWithChorusMediaPlayer(String mainUrl, String spareUrl, int sort, long fromTime, long endTime) {
        if (linkImpl != null && linkImpl.isPublishing()) {
            linkImpl.playSongWithChorusMediaPlayer(mainUrl, spareUrl, sort, fromTime, endTime);
        } else {
            if (KgLog.isLogEnabled()) {
                KgLog.logWarn("kuqunchorus", "playSongWithChorusMediaPlayer -- " + linkImpl);
            }
        }
    }

    @Override
    public void setChorusPlayVolume(float score) {
        if (linkImpl != null) {
            linkImpl.setChorusPlayVolume(score);
        } else {
            if (KgLog.isLogEnabled()) {
                KgLog.logWarn("kuqunchorus", "setChorusPlayVolume -- 未设置");
            }
        }
    }


    @Override
    public void startPlayMixStream(int groupID, SdkInitParam initParam, boolean playOnlyVideo, IKuqunZegoStateListener listener) {
        if (groupID == this.groupId && linkImpl != null && linkImpl.isPublishing()) {
            if (KgLog.isLogEnabled()) {
                KgLog.logWarn("zegostart", "已经在推流，还想播混流？");
            }
            return;
        }
        if (groupID != groupId && groupId != 0 || captainId > 0 && captainId != initParam.ownerId) {
            logoutAndReleaseLink();
            stopMixPlayForAll();
        }
        if (!initParam.checkMixPara()) {
            throw new RuntimeException("" + initParam.videoAppId + " " + initParam.std_plat + " " + initParam.ownerId);
        }
        this.zegoStateListener = listener;
        startMixPlaying(groupID, initParam);
    }

//<editor-fold desc="DeprecatedAPI">

    @Override
    @Deprecated
    public int stopZegoMediaPlay(boolean only_media) {
        return 0;
    }

    //------------------------暂时没有用的------------------------------
    @Override
    @Deprecated
    public void setPlayVolume(int volume) {
    }

    @Override
    @Deprecated
    public void addPlayVolume(int volume) {

    }

    @Override
    public void setMusicVolume(int volume) {

    }

    @Override
    @Deprecated
    public int getStreamVolume() {
        return 0;
    }

    @Override
    @Deprecated
    public void setDebugutilInt(int key) {
    }

    @Override
    @Deprecated
    public void setOwnerMixStreamForStartFlag(boolean isStarting) {

    }

    @Override
    public void stopLivingUser(String deviceID) {

    }
    @Override

    @Deprecated
    public String getZegoPlaySound() {
        return null;
    }

    @Override

    @Deprecated
    public int getMusciCollectVolume() {
        return 0;
    }

    @Override
    public void askTogetherLive(int wantLinkId, String strategy) {

    }

    @Override
    public void cancelAskTogetherLive() {

    }

//</editor-fold>

}
