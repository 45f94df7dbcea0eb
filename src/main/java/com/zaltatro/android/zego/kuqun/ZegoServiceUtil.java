/*
 * Proxies calls from the app process to a bound audio-live service through the IKuqunZegoService
 * binder, with all state kept in static fields. bindToService starts an asynchronous bind, and
 * ServiceBinder stores the binder in sService when the connection arrives; on disconnect it clears
 * the binder and the init flag. initZego must run before most calls: it binds if needed, holds its
 * listener until the connection arrives, then asks the service to initialise hardware, and the
 * remote callback sets isZegoInit. Nearly every other method checks init and binding first,
 * catches and logs any exception from the remote call, and returns a fixed default such as false,
 * 0, -1 or an empty string when the service is not ready.
 */
package com.zaltatro.android.zego.kuqun;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.RemoteException;

import com.zaltatro.crash.ErrorReporter;
import com.zaltatro.android.kuqun.KuqunUtilsCommon;
import com.zaltatro.android.zego.IZegoInitListener;
import com.zaltatro.dorvatia.mic.param.SdkInitParam;
import com.zaltatro.common.app.AppContext;
import com.zaltatro.common.config.AppConfig;
import com.zaltatro.common.config.ConfigKeys;
import com.zaltatro.common.utils.KgLog;
import com.zaltatro.common.utils.SdkLogUtil;
import com.zaltatro.framework.service.playback.PlaybackServiceUtil;

public class ZegoServiceUtil {
    private static final String TAG = "ZegoServiceUtil";

    /**
     * Connection object handed to bindService and later to unbindService; it is created lazily on
     * bind and set back to null on unbind, so the next bind uses a new one.
     */
    private static ServiceBinder sConn;

    /**
     * Zero-length array used only as a monitor; it serialises binding, unbinding and the connect
     * callback so that sService and sConn change together.
     */
    private static final byte[] serviceLock = new byte[0];

    /**
     * Binder proxy for the remote service, non-null only between onServiceConnected and a
     * disconnect or unbind; every forwarding method tests it, directly or through
     * checkServiceBinded, before use.
     */
    protected static IKuqunZegoService sService = null;

    /**
     * Service types passed to initZego; the value kept in mServiceType lets a deferred hardware
     * init started from the connection callback use the type of the latest initZego call.
     */
    public static final int SERVICE_LIVE = 1;
    public static final int SERVICE_LINK = 2;
    /**
     * Type from the latest initZego call; read by needZegoPlugin and by the deferred init in
     * mConnectedListener.
     */
    private static int mServiceType;
    public static final int SERVICE_MIX = 3;

    /**
     * Order codes sent as orderType to onZegoOrder and to the getZegoStr/Int/LongByOrder queries.
     * Each family is numbered on its own, so equal values such as 4 for
     * OnZegoOrder_enableZegoEvent and GetZegoStrByOrder_OwnerStreamId do not clash, because they
     * go to different remote methods.
     */
    public static final int OnZegoOrder_stopAndReleaseZego = 1;
    public static final int OnZegoOrder_enableZegoEvent = 4;
    public static final int OnZegoOrder_setOwnerPlaySoundChangeFilter = 27;
    public static final int OnZegoOrder_updateContinuePushStream = 22;
    public static final int OnZegoOrder_checkGroupid = 23;
    public static final int OnZegoOrder_stopMemberLive = 24;
    public static final int GetZegoStrByOrder_OwnerStreamId = 4;
    public static final int GetZegoStrByOrder_ActiveStream = 5;
    public static final int GetZegoLongByOrder_getChorusMediaMs = 7;

    public static final int GetZegoIntByOrder_UserSoundLevel = 1;

    public static final int GetZegoStrByOrder_isPlayingTheRoomLive = 6;
    public static final int GetZegoLongByOrder_getChorusMediaMs_playPos = 8;

    public static final int OnZegoOrder_SetChorusRole = 28;
    public static final int OnZegoOrder_reInitZegoForChorusModeChange = 29;
    public static final int OnZegoOrder_notifyPlayMusicWhenLive = 15;
    @Deprecated
    public static final int OnZegoOrder_reLoginZego = 16;
    public static final int onZegoOrder_muteLiveStream = 20;
    public static final int OnZegoOrder_immediatelyOnSeat = 17;
    public static final int onZegoOrder_startVoiceCheck = 21;
    public static final int OnZegoOrder_startPushAndLink = 18;
    public static final int OnZegoOrder_stopPushAndLink = 19;
    public static final int OnZegoOrder_stopPlayMix = 26;
    public static final int OnZegoOrder_enableMusicRecord = 25;
    public static final int GetZegoIntByOrder_getAudioTrackCount = 9;
    public static final int GetZegoIntByOrder_isPlayingWithChorusMedia = 10;
    public static final int OnZegoOrder_enableExtendAudioTrack = 30;
    public static final int OnZegoOrder_isChorusMode = 31;
    public static final int OnZegoOrder_seekToChorusMedia = 32;
    public static final int OnZegoOrder_setChorusFocusMode = 33;
    public static final int GetZegoIntByOrder_isChorusFocusMode = 11;

    /**
     * Set true on connect and false on disconnect.
     */
    private static boolean sHasBindedOnce = false;

    /**
     * Listener from an initZego call that had to wait for the binding; the connection callback
     * uses it once and then clears it.
     */
    private static OnZegoServiceInitListener sInitListener = null;

    /** zego 初始化状态 */
    protected static boolean isZegoInit = false;


    /**
     * Ensures the service is bound and its hardware initialised, then reports through
     * initListener. If not yet bound, checkServiceBinded starts a bind and returns false; the
     * listener stays in sInitListener and the connection callback runs the hardware init later. If
     * bound and play is already initialised, the listener is called synchronously with true and a
     * null error.
     */
    public static void initZego(int serviceType, OnZegoServiceInitListener initListener) {
        mServiceType = serviceType;
        KuqunUtilsCommon.isSupported();

        sInitListener = initListener;
        boolean checkbind = checkServiceBinded();

        if (checkbind) {
            // Binding is in place, so init runs directly from here; dropping the held listener
            // stops a later connection callback from initialising a second time.
            sInitListener = null;

            // False whenever isZegoInit is unset, so a bound but uninitialised service goes on to
            // the hardware init below.
            boolean kuqunPlayInit = isZegoKuqunPlayInit();

            if (kuqunPlayInit) {
                if (initListener != null) {
                    initListener.onInitFinish(true, null);
                }
            } else {
                //初始化硬件-----------------------------------------
                KgLog.logDefault("torahlog zego");
                initZegoHardWare(serviceType, initListener);
            }
        }

    }


    /**
     * True for every service type except SERVICE_MIX, judged by the type of the latest initZego
     * call.
     */
    private static boolean needZegoPlugin() {
        return mServiceType != SERVICE_MIX;
    }


    /**
     * Asks the remote service to initialise its hardware for the given type and returns at once;
     * the result comes later through the binder callback. A RemoteException from the request is
     * only logged, and initListener is then never called. The caller must hold a non-null
     * sService.
     */
    private static void initZegoHardWare(int serviceType, final OnZegoServiceInitListener initListener) {
        try {
            sService.initZegoHardWare(serviceType, new IZegoInitListener.Stub() {
                @Override
                public void onInitResult(boolean success) throws RemoteException {
                    if (KgLog.isLogEnabled()) {
                        KgLog.logInfoDual(TAG, "initZegoHardWare onInitResult = " + success);
                    }
                    // Stored before the listener is notified, so checks made inside the listener,
                    // as in startPushAndLink, already see the new state.
                    isZegoInit = success;
                    try {
                        if (initListener != null) {
                            // On failure the listener gets a fixed error text; on success the
                            // error is null.
                            initListener.onInitFinish(success, success ? null : "初始化直播播放器失败");
                        }
                    } catch (Exception e) {
                        // Exceptions thrown by the app listener are reported here rather than
                        // propagated back across the binder into the service's callback.
                        ErrorReporter.report(e, "", true);
                    }
                }
            });
        } catch (RemoteException e) {
            KgLog.logThrowable("torahlog zego", e);
        }
    }


    /**
     * Receives the outcome of initZego; error is null on success.
     */
    public interface OnZegoServiceInitListener {
        void onInitFinish(boolean isZegoInit, String error);
    }

    /**
     * Starts an asynchronous bind with BIND_AUTO_CREATE and returns the result of the bind
     * request, not of the connection; sService stays null until onServiceConnected. Returns true
     * at once if a binder is already held. The intent is recorded for stopService.
     */
    public static boolean bindToService(Context context) {
        synchronized (serviceLock) {
            boolean checkBinded = sService != null;
            if (checkBinded) {
                return true;
            }
            if (KgLog.debugEnabled) {
                KgLog.logInfoDual(TAG, "bindToService");
            }

            // Reuses a pending connection, so repeated calls made before the connection arrives
            // pass the same ServiceConnection.
            if (sConn == null) {
                sConn = new ServiceBinder();
            }
            mIntent = new Intent(context, ZegoService.class);

            return bindSuccess = SdkLogUtil.bindService(context, ZegoService.class, sConn, Context.BIND_AUTO_CREATE);
        }

    }

    /**
     * Intent from the last bindToService, reused by stopService.
     */
    private static Intent mIntent;

    /**
     * Unbinds and drops both the binder and the connection under the lock. Errors from
     * unbindService, such as an unregistered connection, are logged and the fields are still
     * cleared. isZegoInit is left as it is; release resets it.
     */
    public static void unbindFromService(Context context) {
        synchronized (serviceLock) {
            if (KgLog.debugEnabled) {
                KgLog.logInfoDual(TAG, "unbindFromService sConn != null?" + (sConn != null));
            }
            if (sConn != null) {
                try {
                    context.unbindService(sConn);
                } catch (Exception e) {
                    KgLog.logThrowable(TAG, e);
                }
                sService = null;
                sConn = null;
            }
        }
    }

    /**
     * Stops the service component and returns the result of Context.stopService, or false for a
     * null context. Uses the intent recorded by the last bindToService, or builds one for
     * ZegoService if none was recorded.
     */
    public static boolean stopService(Context context) {
        if (context == null) {
            return false;
        }

        Intent stopIntent = mIntent;
        if (stopIntent == null) {
            stopIntent = new Intent(context, ZegoService.class);
        }

        return context.stopService(stopIntent);

    }

    /**
     * Result of the last bind request from bindToService; it does not show that the connection has
     * arrived.
     */
    private static boolean bindSuccess = false;

    /**
     * Returns true only when a binder is already held. Otherwise it starts a bind and returns
     * false, so the calling method skips its remote call; a retry after onServiceConnected will
     * find the binder.
     */
    public static boolean checkServiceBinded() {
        boolean isSerceBinded = sService != null;
        if (isSerceBinded) {
            return true;
        }

        if (KgLog.debugEnabled) {
            KgLog.logInfoDual(TAG, "checkServiceBinded canRebind = ");
        }

        // Binds with the application context, since this method takes no context of its own.
        bindToService(AppContext.getContext());
        return false;
    }

    /**
     * System connection callbacks: connect stores the binder and hands off to mConnectedListener,
     * and disconnect wipes the binder and the init state.
     */
    private static class ServiceBinder implements ServiceConnection {

        @Override
        public void onServiceConnected(ComponentName className, android.os.IBinder obj) {

            synchronized (serviceLock) {
                // Wraps the raw binder into the service interface; all forwarding methods go
                // through this proxy.
                sService = IKuqunZegoService.Stub.asInterface(obj);
                sHasBindedOnce = true;
                if (KgLog.debugEnabled) {
                    KgLog.logInfoDual(TAG, "onServiceConnected begin pid = " + android.os.Process.myPid() + " sService:" + sService);
                }

                if (sService != null) {
                    // Runs inside the lock, so a held initZego listener is served before any bind
                    // or unbind can change sService.
                    if (mConnectedListener != null) {
                        mConnectedListener.onServiceConnected();
                    }
                }

            }
        }

        /**
         * Called when the service process goes away. Clearing the binder and isZegoInit makes
         * every guarded call return its default until initZego runs again; playback state is also
         * cleared through PlaybackServiceUtil. sConn is kept.
         */
        @Override
        public void onServiceDisconnected(ComponentName className) {
            if (KgLog.debugEnabled) {
                KgLog.logInfoDual(TAG, "onServiceDisconnected");
            }

            sService = null;
            sHasBindedOnce = false;
            isZegoInit = false;
            PlaybackServiceUtil.clear();
        }
    }

    /**
     * Bridge from the connection callback to the deferred init: if initZego held a listener while
     * unbound, the hardware init starts now with the stored type, and the listener is cleared so
     * the init runs once.
     */
    private static OnServiceConnectedListener mConnectedListener = new OnServiceConnectedListener() {
        @Override
        public void onServiceConnected() {
            if (sInitListener != null) {
                initZegoHardWare(mServiceType, sInitListener);

                sInitListener = null;
            }
        }

        @Override
        public void onServiceDisconnected() {

        }
    };

    /**
     * Readiness test used by most forwarding methods. The && short-circuits, so when isZegoInit is
     * false no bind is attempted and false is returned; a bind starts only when init is set but
     * the binder is missing.
     */
    public static boolean checkZegoInitAndServiceBinded() {
        return isZegoInit && checkServiceBinded();
    }

    public static boolean isZegoServiceInit() {
        return isZegoInit;
    }

    /**
     * Asks the service whether playback is initialised, and only when init and binding are both in
     * place; an unready state or any remote exception gives false.
     */
    public static boolean isZegoKuqunPlayInit() {
        boolean success = false;
        boolean checkServiceBinded = checkZegoInitAndServiceBinded();
        if (checkServiceBinded) {
            try {
                success = sService.isZegoPlayInit();
                return success;
            } catch (Exception e) {
                KgLog.logThrowable("torahlog", e);
                KgLog.ignoreThrowable(e);
            }
        }
        return success;

    }

    public interface OnServiceConnectedListener {
        public void onServiceConnected();

        public void onServiceDisconnected();
    }


    /**
     * 通过 zego 开始录音
     */
    public static boolean startRecordWithZego(int liveId, SdkInitParam sdkParam, IKuqunZegoStateListener listener) {
        // Checks only binding, not isZegoInit, so recording can start before the hardware init has
        // finished; returns false when unbound or when the remote call throws.
        boolean checkServiceBinded = checkServiceBinded();
        if (checkServiceBinded) {
            try {
                return sService.startRecordWithZego(liveId, sdkParam, listener);
            } catch (Exception e) {
                KgLog.logThrowable("torahlog", e);
                KgLog.ignoreThrowable(e);
            }
        }

        return false;
    }

    /**
     * Like startRecordWithZego, guarded by binding alone; passes false as the third argument of
     * the remote mix-stream start.
     */
    public static void startPlayWithZego(int liveId, SdkInitParam sdkParam, IKuqunZegoStateListener listener) {
        boolean checkServiceBinded = checkServiceBinded();
        if (checkServiceBinded) {
            try {
                sService.startPlayMixStream(liveId, sdkParam, false, listener);
            } catch (Exception e) {
                KgLog.logThrowable("torahlog", e);
                KgLog.ignoreThrowable(e);
            }
        }
    }

    /**
     * Releases the remote side first and only then unbinds, so the release call travels over a
     * live connection. If release throws, the unbind in the same try block does not run, but
     * isZegoInit is still reset. Does nothing when no binder is held.
     */
    public static void release() {
        if (KgLog.isLogEnabled()) {
            KgLog.logInfoDual(TAG, "release");
        }

        if (sService != null) {
            try {
                sService.release();
                unbindFromService(AppContext.getContext());

            } catch (Exception e) {
                KgLog.logThrowable("torahlog", e);
                KgLog.ignoreThrowable(e);
            }
            isZegoInit = false;
        }
    }

    /**
     * 设置 zego 状态监听器
     */
    public static void setZegoStateListener(IKuqunZegoStateListener listener) {
        // Forwarded only once init and binding are both in place; otherwise the listener is
        // dropped without notice.
        boolean checkServiceBinded = checkZegoInitAndServiceBinded();
        if (checkServiceBinded) {
            try {
                sService.setZegoStateListener(listener);
            } catch (Exception e) {
                KgLog.logThrowable("torahlog", e);
                KgLog.ignoreThrowable(e);
            }
        }
    }

    /**
     * 重新登陆并推拉流
     */
    public static void retryLoginRoomAndStartLive() {
        boolean checkServiceBinded = checkZegoInitAndServiceBinded();
        if (checkServiceBinded) {
            try {
                sService.retryLoginRoomAndStartLive();
            } catch (Exception e) {
                KgLog.logThrowable("torahlog", e);
                KgLog.ignoreThrowable(e);
            }
        }

    }

    /*
     * 停止推流
     * */
    public static void stopSelfPublish() {
        boolean checkServiceBinded = checkZegoInitAndServiceBinded();
        if (checkServiceBinded) {
            try {
                sService.stopSelfPublish();
            } catch (Exception e) {
                KgLog.logThrowable("torahlog", e);
                KgLog.ignoreThrowable(e);
            }
        }
    }

    /**
     * Returns false when the service is not ready or the call fails, the same as a real
     * not-publishing answer.
     */
    public static boolean getIsPublishing() {
        boolean checkServiceBinded = checkZegoInitAndServiceBinded();
        if (checkServiceBinded) {
            try {
                return sService.getIsPublishing();
            } catch (Exception e) {
                KgLog.logThrowable("torahlog", e);
                KgLog.ignoreThrowable(e);
            }
        }

        return false;
    }

    public static boolean getIsNeedPublishing() {
        boolean checkServiceBinded = checkZegoInitAndServiceBinded();
        if (checkServiceBinded) {
            try {
                return sService.getIsNeedPublishing();
            } catch (Exception e) {
                KgLog.logThrowable("torahlog", e);
            }
        }

        return false;
    }

    @Deprecated
    public static void setMusicVolume(int volume) {
        boolean checkServiceBinded = checkZegoInitAndServiceBinded();
        if (checkServiceBinded) {
            try {
                sService.setMusicVolume(volume);
            } catch (Exception e) {
                KgLog.logThrowable("torahlog", e);
                KgLog.ignoreThrowable(e);
            }
        }

    }

    /**
     * Returns the service's result, or 0 when the service is not ready or the remote call throws.
     */
    public static int acceptogeterLive(String mic, String streamId, int code, boolean live) {
        int accept = 0;
        boolean checkServiceBinded = checkZegoInitAndServiceBinded();
        if (checkServiceBinded) {
            try {
                accept = sService.acceptogeterLive(mic, streamId, code, live);

            } catch (Exception e) {
                KgLog.logThrowable("torahlog", e);
                KgLog.ignoreThrowable(e);
            }
        }

        return accept;
    }


    public static void stopLivingUser(String userid) {
        boolean checkServiceBinded = checkZegoInitAndServiceBinded();
        if (checkServiceBinded) {
            try {
                sService.stopLivingUser(userid);
            } catch (Exception e) {
                KgLog.logThrowable("torahlog", e);
                KgLog.ignoreThrowable(e);
            }
        }

    }

    public static void setPlayVolume(int volume) {
        boolean checkServiceBinded = checkZegoInitAndServiceBinded();
        if (checkServiceBinded) {
            try {
                sService.setPlayVolume(volume);
            } catch (Exception e) {
                KgLog.logThrowable("torahlog", e);
                KgLog.ignoreThrowable(e);
            }
        }

    }

    public static void addPlayVolume(int volume) {
        boolean checkServiceBinded = checkZegoInitAndServiceBinded();
        if (checkServiceBinded) {
            try {
                sService.addPlayVolume(volume);
            } catch (Exception v) {
                KgLog.logThrowable("torahlog", v);
                KgLog.ignoreThrowable(v);
            }
        }
    }

    /**
     * 0 when the service is not ready or on failure.
     */
    public static int getStreamVolume() {
        boolean checkServiceBinded = checkZegoInitAndServiceBinded();
        if (checkServiceBinded) {

            try {
                return sService.getStreamVolume();
            } catch (Exception e) {
                KgLog.logThrowable("torahlog", e);
                KgLog.ignoreThrowable(e);
            }
        }

        return 0;
    }

    /**
     * Returns -1 when the service is not ready or on failure, unlike the other volume getter,
     * which returns 0, so an unavailable reading differs from a zero volume.
     */
    public static int getMusciCollectVolume() {
        boolean checkServiceBinded = checkZegoInitAndServiceBinded();
        if (checkServiceBinded) {

            try {
                return sService.getMusciCollectVolume();
            } catch (Exception e) {
                KgLog.logThrowable("torahlog", e);
                KgLog.ignoreThrowable(e);
            }
        }

        return -1;
    }


    public static void setDebugutilInt(int value) {
        boolean checkServiceBinded = checkZegoInitAndServiceBinded();
        if (checkServiceBinded) {
            try {
                sService.setDebugutilInt(value);
            } catch (Exception v) {
                KgLog.logThrowable("torahlog", v);
                KgLog.ignoreThrowable(v);
            }
        }

    }

    public static void sendMetaDataForZego(int type, String msg) {
        boolean checkServiceBinded = checkZegoInitAndServiceBinded();
        if (checkServiceBinded) {
            try {
                sService.sendMetaDataForZego(type, msg);
            } catch (Exception e) {
                KgLog.logThrowable("torahlog", e);
                KgLog.ignoreThrowable(e);
            }
        }


    }

    @Deprecated
    public static String getZegoPlaySound() {
        // Empty string when the service is not ready or on failure.
        boolean checkServiceBinded = checkZegoInitAndServiceBinded();
        if (checkServiceBinded) {
            try {
                return sService.getZegoPlaySound();
            } catch (Exception e) {
                KgLog.logThrowable("torahlog", e);
                KgLog.ignoreThrowable(e);
            }
        }

        return "";
    }

    /**
     * 当前是否为连麦中
     */
    public static boolean isLineLiving() {
        boolean checkServiceBinded = checkZegoInitAndServiceBinded();
        if (checkServiceBinded) {
            try {
                return sService.isLineLiving();
            } catch (Exception e) {
                KgLog.logThrowable("torahlog", e);
                KgLog.ignoreThrowable(e);
            }
        }

        return false;
    }

    @Deprecated
    public static boolean isMemberLivePlaying() {
        boolean checkServiceBinded = checkZegoInitAndServiceBinded();
        if (checkServiceBinded) {
            try {
                return sService.isMemberLivePlaying();
            } catch (Exception e) {
                KgLog.logThrowable("torahlog", e);
                KgLog.ignoreThrowable(e);
            }
        }

        return false;
    }

    @Deprecated
    public static int getZegoActiveStreamCount() {
        boolean checkServiceBinded = checkZegoInitAndServiceBinded();
        if (checkServiceBinded) {
            try {
                return sService.getZegoActiveStreamCount();
            } catch (Exception e) {
                KgLog.logThrowable("torahlog", e);
                KgLog.ignoreThrowable(e);
            }
        }

        return 0;
    }

    /**
     * 恢复直播
     */
    public static void resumeZegoLive() {
        // Skipped when not ready, so a resume issued before init has no effect.
        boolean checkServiceBinded = checkZegoInitAndServiceBinded();
        if (checkServiceBinded) {
            try {
                sService.resumeZegoLive();
            } catch (Exception e) {
                KgLog.logThrowable("torahlog", e);
                KgLog.ignoreThrowable(e);
            }
        }
    }

    /**
     * 暂停直播
     */
    public static void pauseZegoLive() {
        // Skipped when not ready, so a pause issued before init has no effect.
        boolean checkServiceBinded = checkZegoInitAndServiceBinded();
        if (checkServiceBinded) {
            try {
                sService.pauseZegoLive();
            } catch (Exception e) {
                KgLog.logThrowable("torahlog", e);
                KgLog.ignoreThrowable(e);
            }
        }
    }

    public static void muteSomeOne(int mute, long delay, boolean naxCath) {
        boolean checkServiceBinded = checkZegoInitAndServiceBinded();
        if (checkServiceBinded) {
            try {
                sService.muteSomeOne(mute, delay, naxCath);
            } catch (Exception e) {
                KgLog.logThrowable("torahlog", e);
                KgLog.ignoreThrowable(e);
            }
        }
    }

    /**
     * 调整采集音量
     */
    public static boolean controlZegoCaptureVolume(boolean music) {
        // Returns the service's answer for the requested capture mode, or false when not ready or
        // on failure.
        boolean checkServiceBinded = checkZegoInitAndServiceBinded();
        if (checkServiceBinded) {
            try {
                return sService.controlZegoCaptureVolume(music);
            } catch (Exception e) {
                KgLog.logThrowable("torahlog", e);
                KgLog.ignoreThrowable(e);
            }
        }
        return false;

    }

    /**
     * 调整播放音量
     */
    public static void controlZegoPlayVolume(int value) {
        boolean checkServiceBinded = checkZegoInitAndServiceBinded();
        if (checkServiceBinded) {
            try {
                sService.controlZegoPlayVolume(value);
            } catch (Exception e) {
                KgLog.logThrowable("torahlog", e);
                KgLog.ignoreThrowable(e);
            }
        }

    }


    public static void playSongWithChorusMediaPlayer(String songPath, String songName, int playMsCompleteMsgGap, long playStartMs, long playEndMs) {

        boolean checkServiceBinded = checkZegoInitAndServiceBinded();

        if (checkServiceBinded) {
            try {
                sService.playSongWithChorusMediaPlayer(songPath, songName, playMsCompleteMsgGap, playStartMs, playEndMs);
            } catch (Exception e) {
                KgLog.logThrowable("zegostart", e);
                KgLog.ignoreThrowable(e);
            }
        }

    }

    public static void controlZegoPKStream(boolean isplay, String sdkName) {
        boolean checkServiceBinded = checkZegoInitAndServiceBinded();
        if (checkServiceBinded) {
            try {
                sService.controlZegoPKStream(isplay, sdkName);
            } catch (Exception e) {
                KgLog.logThrowable("torahlog", e);
                KgLog.ignoreThrowable(e);
            }
        }
    }

    public static void releaseAllZegoPKStream(int num) {
        boolean checkServiceBinded = checkZegoInitAndServiceBinded();
        if (checkServiceBinded) {
            try {
                sService.releaseZegoPKStream(num);
            } catch (Exception e) {
                KgLog.logThrowable("torahlog", e);
                KgLog.ignoreThrowable(e);
            }
        }
    }

    /**
     * 是否关闭采集
     */
    public static boolean isCloseCapture() {
        boolean checkServiceBinded = checkZegoInitAndServiceBinded();
        if (checkServiceBinded) {
            try {
                return sService.isCloseCapture();
            } catch (Exception e) {
                KgLog.logThrowable("torahlog", e);
                KgLog.ignoreThrowable(e);
            }
        }

        return false;
    }

    /**
     * 连麦开播
     */
    public static void startPushAndLink(final int kuqunLiveId, final IKuqunLive.ZegoStateListener zegoStateListener, final SdkInitParam initSdkPara, final boolean enableRecordMusic) {
        // Initialises for SERVICE_LINK, then starts the linked push from the init callback. The
        // callback rechecks init and binding instead of trusting its isZegoInit argument, so a
        // failed init starts nothing. If the service is already bound and initialised, the
        // callback, and so the push, runs synchronously inside initZego; otherwise it runs after
        // the connection and the remote init arrive.
        initZego(ZegoServiceUtil.SERVICE_LINK, new OnZegoServiceInitListener() {
            @Override
            public void onInitFinish(boolean isZegoInit, String error) {
                boolean checkServiceBinded = ZegoServiceUtil.checkZegoInitAndServiceBinded();
                if (checkServiceBinded) {
                    try {
                        sService.startLinkSdkAndPush(kuqunLiveId, zegoStateListener, initSdkPara, enableRecordMusic);
                    } catch (Exception e) {
                        KgLog.logThrowable("torahlog", e);
                    }
                }
            }
        });

    }


    /**
     * Forwards recorded audio bytes with their type and arg; the data is dropped when the service
     * is not ready.
     */
    public static void onRecordSoundByPlayer(int type, int arg, byte[] data) {
        boolean checkServiceBinded = checkZegoInitAndServiceBinded();
        if (checkServiceBinded) {
            try {
                sService.onRecordSoundByPlayer(type, arg, data);
            } catch (Exception e) {
                KgLog.logThrowable("torahlog", e);
                KgLog.ignoreThrowable(e);
            }
        }
    }

    public static boolean isPlayingWithChorusMedia() {
        // A remote answer of 1 means true; any other value, including the default 0 when not
        // ready, means false.
        return getZegoIntByOrder(GetZegoIntByOrder_isPlayingWithChorusMedia, 0, 0, null) == 1;
    }

    /**
     * 获取音轨数量
     */
    public static int getAudioTrackCount() {
        // 0 when the service is not ready.
        return getZegoIntByOrder(GetZegoIntByOrder_getAudioTrackCount, 0, 0, null);
    }

    public static long getChorusMediaDurationMs() {
        // Duration in milliseconds from the long query channel; 0 when not ready.
        return getZegoLongByOrder(GetZegoLongByOrder_getChorusMediaMs, 0, 0, null);
    }

    public static long getChorusMediaPlayPosMs() {
        // Play position in milliseconds from the long query channel; 0 when not ready.
        return getZegoLongByOrder(GetZegoLongByOrder_getChorusMediaMs_playPos, 0, 0, null);
    }

    public static int getChorusFocusMode() {
        return getZegoIntByOrder(GetZegoIntByOrder_isChorusFocusMode, 0, 0, null);
    }

    /**
     * 开启/关闭扩展音轨
     */
    public static void enableExtendAudioTrack(boolean on) {
        // Sends the configured extendAudioTrackParam (1 when unset) as arg and the switch as 1 or
        // 0 in arg2. For example, with no config entry and on true, the call becomes
        // onZegoOrder(30, 1, 1, null).
        int freq = AppConfig.getInstance().getIntOrDefault(ConfigKeys.extendAudioTrackParam, 1);
        onZegoOrder(OnZegoOrder_enableExtendAudioTrack, freq, on ? 1 : 0, null);
    }

    public static void stopPushAndLink(int causeCode) {
        // The cause code travels in arg2, with arg fixed at 0.
        onZegoOrder(OnZegoOrder_stopPushAndLink, 0, causeCode, null);
    }

    /**
     * 启动/停止音乐录制
     */
    public static void enableMusicRecord(boolean enable) {
        // enable maps to arg2 as 1 or 0, with arg fixed at 0.
        onZegoOrder(OnZegoOrder_enableMusicRecord, 0, enable ? 1 : 0, null);
    }

    /**
     * Generic order channel: the service interprets orderType together with its two numeric
     * arguments and body. Returns the service's int result, or 0 when init or binding is missing
     * or the call fails.
     */
    protected static int onZegoOrder(int orderType, long arg, int arg2, String body) {
        int ret = 0;
        boolean checkServiceBinded = checkZegoInitAndServiceBinded();
        if (checkServiceBinded) {
            try {
                ret = sService.onZegoOrder(orderType, arg, arg2, body);
            } catch (Exception e) {
                KgLog.logThrowable("torahlog", e);
                KgLog.ignoreThrowable(e);
            }
        }
        return ret;
    }

    /**
     * Bundle variant routed to the remote onZegoOrder2, with the same readiness guard and 0
     * default.
     */
    protected static int onZegoOrder(int orderType, long arg, Bundle args) {
        int ret = 0;
        boolean checkServiceBinded = checkZegoInitAndServiceBinded();
        if (checkServiceBinded) {
            try {
                ret = sService.onZegoOrder2(orderType, arg, args);
            } catch (Exception e) {
                KgLog.logThrowable("torahlog", e);
                KgLog.ignoreThrowable(e);
            }
        }
        return ret;
    }


    /**
     * Generic string query by order code; an empty string when not ready or on failure.
     */
    public static String getZegoStrByOrder(int orderType, int arg1, int arg2, String arg3) {
        boolean checkServiceBinded = checkZegoInitAndServiceBinded();
        if (checkServiceBinded) {
            try {
                return sService.getZegoStrByOrder(orderType, arg1, arg2, arg3);
            } catch (Exception e) {
                KgLog.logThrowable("torahlog", e);
                KgLog.ignoreThrowable(e);
            }
        }

        return "";
    }

    /**
     * Generic int query; 0 when not ready or on failure, which the boolean-style helpers read as
     * false.
     */
    public static int getZegoIntByOrder(int orderType, int arg1, int arg2, String arg3) {
        boolean checkServiceBinded = checkZegoInitAndServiceBinded();
        if (checkServiceBinded) {
            try {
                return sService.getZegoIntByOrder(orderType, arg1, arg2, arg3);
            } catch (Exception e) {
                KgLog.logThrowable("torahlog", e);
                KgLog.ignoreThrowable(e);
            }
        }

        return 0;
    }

    /**
     * Generic long query; 0 when not ready or on failure.
     */
    public static long getZegoLongByOrder(int orderType, int arg1, int arg2, String arg3) {
        boolean checkServiceBinded = checkZegoInitAndServiceBinded();
        if (checkServiceBinded) {
            try {
                return sService.getZegoLongByOrder(orderType, arg1, arg2, arg3);
            } catch (Exception e) {
                KgLog.logThrowable("torahlog", e);
                KgLog.ignoreThrowable(e);
            }
        }

        return 0;
    }

    /**
     * Passes the downloaded path on only if a binder is already held; unlike the other methods it
     * neither requires isZegoInit nor starts a bind, so the notice is dropped while unbound.
     */
    public static void notifyZegoDownloaded(String path) {
        if (KgLog.isLogEnabled()) {
            KgLog.logDebugWithTag("zegostart", "notifyZegoDownload --- 后台,zego进程：" + (sService != null) + " 路径：" + path);
        }
        if (sService != null) {
            try {
                sService.notifyZegoDownloaded(path);
            } catch (Exception e) {
                KgLog.logThrowable("torahlog", e);
                KgLog.ignoreThrowable(e);
            }
        }
    }

}
