package com.zaltatro.android.zego.kuqun;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.view.SurfaceView;

import com.zaltatro.android.kuqun.drawable.KuqunLogger;
import com.zaltatro.android.zego.IZegoInitListener;
import com.zaltatro.dorvatia.mic.param.SdkInitParam;
import com.zaltatro.common.app.AppContext;
import com.zaltatro.common.utils.KgLog;
import com.zaltatro.crash.ErrorReporter;
import com.zaltatro.dorvatia.allinone.common.utils.kugou.ErrorLogger;

import java.lang.reflect.Method;

public class ZegoService extends Service {

    private static final String TAG = "ZegoService";
    private static boolean isExited = false;
    private IKuqunLive.IZegoPlayer mZegoPlayer;

    private SurfaceView surfaceView;

    public static void setExited(boolean isExited) {
        ZegoService.isExited = isExited;
    }

    public static boolean isExited() {
        if (KgLog.DEBUG)
            KgLog.d(TAG, "isExited isExited = " + isExited + ", pid = " + android.os.Process.myPid());
        return ZegoService.isExited;
    }

    @Override
    public void onCreate() {
        if (KgLog.isLogEnabled()) {
            KgLog.d(TAG, "onCreate");
        }
        ZegoService.setExited(false);
        super.onCreate();
        surfaceView = new SurfaceView(AppContext.getContext());
    }

    @Override
    public IBinder onBind(Intent intent) {

        if (KgLog.isLogEnabled()) {
            KgLog.d(TAG, "onBind");
        }

        return new ServiceStub();
    }

    @Override
    public boolean onUnbind(Intent intent) {
        if (KgLog.isLogEnabled()) {
            KgLog.d(TAG, "onUnbind");
        }
        destory();
        return super.onUnbind(intent);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        int result = super.onStartCommand(intent, flags, startId);
        if (KgLog.isLogEnabled()) {
            KgLog.d(TAG, "onStartCommand action = " + (intent != null ? intent.getAction() : null) + ", result = " + result);
        }
        return result;
    }

    @Override
    public void onDestroy() {

        if (KgLog.isLogEnabled()) {
            KgLog.d(TAG, "onDestroy");
        }
        ZegoService.setExited(true);
        super.onDestroy();
        destory();
    }

    private void destory() {
        if (mZegoPlayer != null) {
            mZegoPlayer.release();
            mZegoPlayer = null;
        }
    }

    private void onEnd(int pid) {
        if (KgLog.isLogEnabled()) {
            KgLog.d(TAG, "onEnd pid = " + pid);
        }
    }

    public SurfaceView getSurfaceView() {
        return surfaceView;
    }

    class ServiceStub extends IKuqunZegoService.Stub {
        @Override
        public boolean isZegoPlayInit() throws RemoteException {
            return mZegoPlayer != null;
        }

        @Override
        public void initZegoHardWare(int sdkAppID, IZegoInitListener zegoInitListener) throws RemoteException {

            mZegoPlayer = getZegoPlayerDele();
            if (mZegoPlayer != null) {
                mZegoPlayer.preInitZegoPlugin(surfaceView);
            }

            try {
                zegoInitListener.onInitResult(mZegoPlayer != null);
            } catch (RemoteException e) {
                KgLog.logThrowable(TAG, e);
            }
        }

        // Obtains the live player from the kuqun module by reflection
        private IKuqunLive.IZegoPlayer getZegoPlayerDele() {
            try {
                Class ClazzZegoModule;
                ClazzZegoModule = Class.forName("com.zaltatro.android.kuqun.KuqunModule");
                if (ClazzZegoModule != null) {
                    Method mm = ClazzZegoModule.getMethod("getKuqunLivePlayer");
                    if (mm != null) {
                        Object zegoLiveObj = mm.invoke(null);
                        if (KgLog.DEBUG) {
                            KgLog.dual("torahlog getZegoPlayerDele", " ---IZegoPlayer对象:" + zegoLiveObj);
                        }
                        return (IKuqunLive.IZegoPlayer) zegoLiveObj;
                    }
                } else {
                    if (KgLog.DEBUG) {
                        KgLog.w("torahlog getZegoPlayerDele", " --- ClazzZegoModule:" + ClazzZegoModule);
                    }
                }
            } catch (Exception e) {
                KgLog.logThrowable("torahlog kugou", e);
            }
            return null;
        }

        @Override
        public boolean startRecordWithZego(long roomID, SdkInitParam sdkMixParam, IKuqunZegoStateListener listener) throws RemoteException {
            try {
                KuqunLogger.logKuqun("zegostart startRecordWithZego ---groupId:" + roomID + " mZegoPlayer: " + mZegoPlayer.hashCode());
                mZegoPlayer.startRecordWithZego(roomID, sdkMixParam, listener);
                return true;
            } catch (Throwable e) {
                KgLog.logThrowable("zegostart fatal", e);
                ErrorReporter.report(e, "");
                KuqunLogger.logKuqun(e.getLocalizedMessage() + "");
                return false;
            }
        }

        @Override
        public void startPlayMixStream(int kugouId, SdkInitParam sdkMixParam, boolean isP2p, IKuqunZegoStateListener stateListener) throws RemoteException {
            KuqunLogger.logKuqun("zegostart 开始播放混流 startPlayMixStream -- :" + kugouId);
            try {
                if (mZegoPlayer != null) {
                    mZegoPlayer.startPlayMixStream(kugouId, sdkMixParam, isP2p, stateListener);
                } else {
                    if(ErrorLogger.isEnabled()) {
                        ErrorLogger.log("zegostart", " startPlayMixStream mZegoPlayer未初始化？");
                    }
                }
            } catch (Throwable e) {
                KgLog.logThrowable("torahlog", e);
                ErrorReporter.report(e, "");
                KuqunLogger.logKuqun(e.getLocalizedMessage() + "");

            }
        }

        @Override
        public void release() throws RemoteException {
            destory();
        }

        @Override
        public void setZegoStateListener(IKuqunZegoStateListener listener) throws RemoteException {
            if (mZegoPlayer != null) {
                mZegoPlayer.setZegoStateListener(listener);
            }
        }


        @Override
        public int acceptogeterLive(String userId, String appId, int state, boolean para) throws RemoteException {
            return 0;
        }

        @Override
        public void retryLoginRoomAndStartLive() throws RemoteException {
            if (mZegoPlayer != null) {
                mZegoPlayer.retryLoginRoomAndStartLive();
            }
        }

        @Override
        public void playSongWithChorusMediaPlayer(String songHash, String mid, int audioId, long songProgress, long songDuration) throws RemoteException {
            if (mZegoPlayer != null) {
                mZegoPlayer.playSongWithChorusMediaPlayer(songHash, mid, audioId, songProgress, songDuration);
            }
        }

        @Override
        public void setChorusPlayVolume(float volume) throws RemoteException {
            if (mZegoPlayer != null) {
                mZegoPlayer.setChorusPlayVolume(volume);
            }
        }

        @Override
        public void stopSelfPublish() throws RemoteException {
            if (mZegoPlayer != null) {
                mZegoPlayer.stopSelfPublish();
            }
        }

        @Override
        public boolean getIsPublishing() throws RemoteException {
            if (mZegoPlayer != null) {
                return mZegoPlayer.getIsPublishing();
            }
            return false;
        }

        @Override
        public boolean getIsNeedPublishing() throws RemoteException {
            if (mZegoPlayer != null) {
                return mZegoPlayer.getIsNeedPublishing();
            }
            return false;
        }

        @Override
        public boolean enableMic(boolean enable) throws RemoteException {
            return false;
        }

        @Override
        @Deprecated
        public void askTogetherLive(int type, String playUrl, int height) throws RemoteException {
            if (mZegoPlayer != null) {
                mZegoPlayer.askTogetherLive(type, playUrl);
            }
        }

        @Override
        @Deprecated
        public void cancelAskTogetherLive() throws RemoteException {
            if (mZegoPlayer != null) {
                mZegoPlayer.cancelAskTogetherLive();
            }
        }

        @Override
        public void setMusicVolume(int musicVolume) throws RemoteException {
            if (mZegoPlayer != null) {
                mZegoPlayer.setMusicVolume(musicVolume);
            }
        }

        @Override
        public void stopLivingUser(String userId) throws RemoteException {
            if (mZegoPlayer != null) {
                mZegoPlayer.stopLivingUser(userId);
            }
        }

        @Override
        public void setPlayVolume(int mPlayVolume) throws RemoteException {
            if (mZegoPlayer != null) {
                mZegoPlayer.setPlayVolume(mPlayVolume);
            }
        }

        @Override
        public void addPlayVolume(int playVolume) throws RemoteException {
            if (mZegoPlayer != null) {
                mZegoPlayer.addPlayVolume(playVolume);
            }
        }

        @Override
        public int getStreamVolume() throws RemoteException {
            if (mZegoPlayer != null) {
                return mZegoPlayer.getStreamVolume();
            }
            return 0;
        }

        @Override
        public int getMusciCollectVolume() throws RemoteException {
            if (mZegoPlayer != null) {
                return mZegoPlayer.getMusciCollectVolume();
            }
            return -1;
        }

        @Override
        public void setDebugutilInt(int type) throws RemoteException {
            if (mZegoPlayer != null) {
                mZegoPlayer.setDebugutilInt(type);
            }
        }

        @Override
        public void sendCustomCommand(long userId, String roomID, String customContent) throws RemoteException {

        }

        @Override
        public void sendMetaDataForZego(int type, String metaStr) throws RemoteException {
            if (mZegoPlayer != null) {
                mZegoPlayer.sendMetaDataForZego(type, metaStr);
            }
        }

        @Override
        public String getZegoPlaySound() throws RemoteException {
            if (mZegoPlayer != null) {
                return mZegoPlayer.getZegoPlaySound();
            }
            return "";
        }

        @Override
        public boolean isLineLiving() throws RemoteException {
            if (mZegoPlayer != null) {
                return mZegoPlayer.isLineLiving();
            }
            return false;
        }

        @Override
        public boolean isMemberLivePlaying() throws RemoteException {

            if (mZegoPlayer != null) {
                return mZegoPlayer.isMemberLivePlaying();
            }
            return false;

        }

        @Override
        public int getZegoActiveStreamCount() throws RemoteException {

            if (mZegoPlayer != null) {
                return mZegoPlayer.getZegoActiveStreamCount();
            }

            return 0;
        }

        @Override
        public void resumeZegoLive() throws RemoteException {

            if (mZegoPlayer != null) {
                mZegoPlayer.resumeZegoLive();
            }
        }

        @Override
        public void pauseZegoLive() throws RemoteException {

            if (mZegoPlayer != null) {
                mZegoPlayer.pauseZegoLive();
            }
        }

        @Override
        public void muteSomeOne(int micId, long userId, boolean isMuted) throws RemoteException {
            if (mZegoPlayer != null) {
                mZegoPlayer.muteSomeOne(micId, userId, isMuted);
            }
        }

        @Override
        public int stopZegoMediaPlay(boolean stop) throws RemoteException {
            if (mZegoPlayer != null) {
                return mZegoPlayer.stopZegoMediaPlay(stop);
            }

            return 0;
        }

        @Override
        public boolean controlZegoCaptureVolume(boolean mute) throws RemoteException {
            if (mZegoPlayer != null) {
                return mZegoPlayer.controlCaptureVolume(mute);
            }
            return false;
        }

        @Override
        public void controlZegoPlayVolume(int volume) throws RemoteException {
            if (mZegoPlayer != null) {
                mZegoPlayer.controlPlayVolume(volume);
            }
        }

        @Override
        public void controlZegoPKStream(boolean enable, String payloadStr) throws RemoteException {
            if (mZegoPlayer != null) {
                mZegoPlayer.controlZegoPKStream(enable, payloadStr);
            }
        }

        @Override
        public void releaseZegoPKStream(int streamIndex) throws RemoteException {
            if (mZegoPlayer != null) {
                mZegoPlayer.releaseZegoPKStream(streamIndex);
            }
        }

        @Override
        public boolean isCloseCapture() throws RemoteException {
            if (mZegoPlayer != null) {
                return mZegoPlayer.isCloseCapture();
            }
            return false;
        }

        @Override
        public void startLinkSdkAndPush(int mAnchorLayoutType, IKuqunZegoStateListener mZegoStateListener, SdkInitParam sdkInitParam, boolean blankMix) {
            if (mZegoPlayer != null) {
                mZegoPlayer.startPushAndLink(mAnchorLayoutType, mZegoStateListener, sdkInitParam, blankMix);
            }
        }

        @Override
        public int onZegoOrder(int type, long zegoOrderLong, int zegoOrderInt, String zegoOrderStr) throws RemoteException {
            if (mZegoPlayer != null) {
                return mZegoPlayer.onZegoOrder(type, zegoOrderLong, zegoOrderInt, zegoOrderStr);
            }
            return 0;
        }

        @Override
        public int onZegoOrder2(int type, long zegoOrderLong, Bundle fxZegoOrderBundle) throws RemoteException {
            if (mZegoPlayer != null) {
                return mZegoPlayer.onZegoOrder(type, zegoOrderLong, fxZegoOrderBundle);
            }
            return 0;
        }

        @Override
        public String getZegoStrByOrder(int type, int zegoInt, int requestInt, String requestStr) throws RemoteException {
            if (mZegoPlayer != null) {
                return mZegoPlayer.getZegoStrByOrder(type, zegoInt, requestInt, requestStr);
            }
            return "";
        }

        @Override
        public int getZegoIntByOrder(int type, int zegoInt, int requestInt, String requestStr) throws RemoteException {
            if (mZegoPlayer != null) {
                return mZegoPlayer.getZegoIntByOrder(type, zegoInt, requestInt, requestStr);
            }
            return 0;
        }

        @Override
        public long getZegoLongByOrder(int type, int zegoInt, int requestInt, String requestStr) throws RemoteException {
            if (mZegoPlayer != null) {
                return mZegoPlayer.getZegoLongByOrder(type, zegoInt, requestInt, requestStr);
            }
            return 0;
        }

        @Override
        public void onRecordSoundByPlayer(int soundLen, int sampleRate, byte[] buffer) throws RemoteException {
            if (mZegoPlayer != null) {
                mZegoPlayer.onRecordSoundFromPlayer(soundLen, sampleRate, buffer);
            }
        }

        @Override
        public void notifyZegoDownloaded(String url) throws RemoteException {

        }
    }
}
