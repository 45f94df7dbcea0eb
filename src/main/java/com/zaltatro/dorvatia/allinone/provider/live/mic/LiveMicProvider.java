/*
 * Connects the local user to a mic session through LiveMicController and reports progress to a
 * MicListener. startMic requests the mic permission; once it is granted, initSdk builds
 * SdkInitParam and calls init. The callback then chains the steps: init success joins the channel,
 * join success starts publishing, and push success starts reporting and signals connected. Remote
 * users who are added or removed have their streams started or stopped, and sound levels are
 * merged into one list per update. Failures, denial and stop end in notifyDisconnect with a reason
 * code; release tears down the controller and leaves this instance disabled.
 */
package com.zaltatro.dorvatia.allinone.provider.live.mic;

import android.app.Activity;
import android.text.TextUtils;
import android.view.SurfaceView;

import com.zaltatro.dorvatia.allinone.adapter.famp.mic.MicAdapter;
import com.zaltatro.dorvatia.allinone.adapter.famp.mic.MicListener;
import com.zaltatro.dorvatia.allinone.adapter.famp.mic.MicUserInfo;
import com.zaltatro.dorvatia.allinone.adapter.permission.PermissionAdapter;
import com.zaltatro.dorvatia.allinone.base.famp.core.mic.MPVolumeLevel;
import com.zaltatro.dorvatia.allinone.base.facore.log.Logger;
import com.zaltatro.dorvatia.allinone.res.R;
import com.zaltatro.dorvatia.allinone.common.base.AppFacade;
import com.zaltatro.dorvatia.allinone.common.base.DorvatiaRouter;
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant;
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.common.helper.PermissionHelper;
import com.zaltatro.dorvatia.allinone.common.utils.FxToast;
import com.zaltatro.dorvatia.allinone.common.utils.kugou.ErrorLogger;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.gamepk.support.DorvatiaHttpRequest;
import com.zaltatro.dorvatia.mic.AbsLiveMicCallback;
import com.zaltatro.dorvatia.mic.LiveMicCallback;
import com.zaltatro.dorvatia.mic.LiveMicController;
import com.zaltatro.dorvatia.mic.MicParamsFactory;
import com.zaltatro.dorvatia.mic.MicStatus;
import com.zaltatro.dorvatia.mic.param.MicStreamInfo;
import com.zaltatro.dorvatia.mic.param.SdkInitParam;

import java.util.ArrayList;
import java.util.HashMap;

public class LiveMicProvider implements MicAdapter {
    /**
     * Null until initSdk runs and again after release. The callbacks that advance the connection
     * check it, so events arriving after teardown do nothing.
     */
    private LiveMicController micController;
    private final Activity activity;
    private MicListener micListener;
    /**
     * Each step advances only while micController is set and enabled is true, so a release in
     * between stops the chain at the next callback.
     */
    private final LiveMicCallback micCallback = new AbsLiveMicCallback() {
        @Override
        public void onInitSuccess(int moduleId) {
            super.onInitSuccess(moduleId);
            if (micController != null && enabled) {
                micController.joinChannel(2);
            }
        }

        @Override
        public void onInitError(int moduleId, int errorType, int errorCode) {
            super.onInitError(moduleId, errorType, errorCode);
            // Both token error types show the same toast, and only when ErrorLogger is enabled.
            // Every init error, of these types or any other, reports a disconnect with reason 3.
            if (errorType == MicStatus.InitError.initConfig_AppTokenTimeout) {
                if (ErrorLogger.isEnabled()) {
                    FxToast.show(activity, "初始化失败", 1);
                }
            } else if (errorType == MicStatus.InitError.initConfig_AppTokenError) {
                if (ErrorLogger.isEnabled()) {
                    FxToast.show(activity, "初始化失败", 1);
                }
            }
            notifyDisconnect(3);
        }

        @Override
        public void onJoinChannelSuccess(int moduleId, String channelId) {
            super.onJoinChannelSuccess(moduleId, channelId);
            if (micController != null && enabled) {
                micController.startPublishing();
            }
        }

        @Override
        public void onJoinChannelError(int moduleId, String channelId, int ev, int state) {
            super.onJoinChannelError(moduleId, channelId, ev, state);
            notifyDisconnect(7);
        }

        @Override
        public void onUserAdded(int moduleId, MicStreamInfo[] streamInfoArr) {
            super.onUserAdded(moduleId, streamInfoArr);
            startPlayStreams(streamInfoArr);
        }

        @Override
        public void onUserDeleted(int moduleId, MicStreamInfo[] streamInfoArr) {
            super.onUserDeleted(moduleId, streamInfoArr);
            stopPlayStreams(streamInfoArr);
        }

        @Override
        public void onLocalPushSuccess(int moduleId, MicStreamInfo streamInfo) {
            // Reporting starts and the listener hears connected only after the local stream is
            // pushed, which is the last step of the chain begun in initSdk.
            if (micController != null && enabled) {
                micController.startReport();
                notifyConnected();
            }
        }

        @Override
        public void onLocalPushFailed(int moduleId, int errorType, int errorCode, MicStreamInfo streamInfo) {
            // Reason 4 is reported before release, so the listener hears of the failure even
            // though release then clears the callback and the controller.
            notifyDisconnect(4);
            release();
        }

        @Override
        public void onLiveEvent(int moduleId, int type, HashMap eventMap) {
            // Types 1 and 2 map to connecting and connected; any other type is ignored.
            if (type == 1) {
                notifyConnecting();
            } else if (type == 2) {
                notifyConnected();
            }
        }

        // Remote volume levels kept until the next local level update is delivered
        private ArrayList<MPVolumeLevel> volumeLevels;

        @Override
        public void onRecorderError(int moduleId) {
        }

        @Override
        public void onCapturedAudioVADStateUpdate(int moduleId, MicStreamInfo streamInfo, int state) {
        }

        @Override
        public void onPlaySoundLevelUpdate(final int moduleId, MicStreamInfo[] streamInfoArr, float[] soundLevelArr) {
            super.onPlaySoundLevelUpdate(moduleId, streamInfoArr, soundLevelArr);
            if (streamInfoArr != null && streamInfoArr.length > 0 && micListener != null) {
                // Remote levels from a previous update that were never paired with a local level
                // are delivered on their own before being replaced, so that update is not dropped.
                if (volumeLevels != null) {
                    micListener.onVolumeLevelsUpdate(volumeLevels);
                    volumeLevels = null;
                }

                ArrayList<MPVolumeLevel> list = new ArrayList<>();
                for (int i = 0; i < streamInfoArr.length; i++) {
                    MicStreamInfo streamInfo = streamInfoArr[i];
                    // Streams without a user id are skipped, and a stream past the end of
                    // soundLevelArr gets level 0. For example, three streams with only two levels
                    // give the third stream 0.
                    if (TextUtils.isEmpty(streamInfo.userID))
                        continue;
                    float soundLevel = 0f;
                    if (i < soundLevelArr.length) soundLevel = soundLevelArr[i];
                    Logger.d("LiveMicCallback", "onSoundLevelUpdate streamId:" + streamInfo.userID + ", soundLevel:" + soundLevel);
                    list.add(new MPVolumeLevel(streamInfo.userID, soundLevel));
                }
                // The list is held rather than delivered, so the next local update can add the
                // user's own level to it.
                volumeLevels = list;
            }
        }

        @Override
        public void onLocalSoundLevelUpdate(int moduleId, MicStreamInfo streamInfo, float soundLevel) {
            super.onLocalSoundLevelUpdate(moduleId, streamInfo, soundLevel);
            if (micListener == null) return;
            ArrayList<MPVolumeLevel> list;
            // Example: remote A at 0.3 and B at 0.5 are buffered; a local level of 0.7 then
            // delivers [A 0.3, B 0.5, own id 0.7]. With nothing buffered, the list holds only the
            // local entry.
            if (volumeLevels != null) {
                list = volumeLevels;
                volumeLevels = null;
            } else {
                list = new ArrayList<>();
            }
            list.add(new MPVolumeLevel(String.valueOf(GlobalUser.getUserId()), soundLevel));
            micListener.onVolumeLevelsUpdate(list);
        }
    };
    /**
     * Set true only in the constructor and false only in release. After stop or a push failure, a
     * later startMic still asks for permission, but initSdk returns without doing anything.
     */
    private boolean enabled;

    public LiveMicProvider(Activity activity) {
        this.activity = activity;
        enabled = true;
    }

    @Override
    public void startMic(final MicUserInfo info, boolean isEarPhoneConnected) {
        // A null info is ignored without any listener callback.
        if (info == null) return;
        requestMicPermission(info);
    }

    private void requestMicPermission(final MicUserInfo info) {
        PermissionHelper.requestPermissionType3(activity, new PermissionAdapter.ResultCallback() {
            @Override
            public void onGranted() {
                // If the activity is finishing or gone by the time permission is granted, nothing
                // is started and no listener callback is made.
                if (isActivityFinished()) return;
                initSdk(info);
            }

            @Override
            public void onDenied() {
                // Denial is reported as reason 6, and no controller is created.
                notifyDisconnect(6);
            }
        });
    }

    private void startPlayStreams(MicStreamInfo[] streamInfoArr) {
        // Each non-null stream is played with no view attached; nothing happens once the provider
        // is released.
        if (micController != null && enabled && streamInfoArr != null) {
            for (MicStreamInfo streamInfo : streamInfoArr) {
                if (streamInfo != null)
                    micController.startPlayStream((SurfaceView) null, streamInfo);
            }
        }
    }

    private void stopPlayStreams(MicStreamInfo[] streamInfoArr) {
        if (micController == null) return;
        if (streamInfoArr != null) {
            for (MicStreamInfo streamInfo : streamInfoArr)
                micController.stopPlayStream(streamInfo);
        }
    }

    private void initSdk(MicUserInfo info) {
        if (info == null || !enabled) return;
        // Reports connecting before init, so the listener sees progress while the SDK starts. The
        // controller comes from getInstance and is kept until release.
        notifyConnecting();
        if (micController == null)
            micController = LiveMicController.getInstance();
        micController.setVideoPrep(false);
        micController.setAllPlayVolume(200);
        // The callback is installed before init so that the init result reaches micCallback and
        // starts the join and publish chain.
        micController.setMicCallback(micCallback);

        // The room id comes from the static room cache and fills both std_rid and roomId. The
        // channel is the mic user's id, and the access token and et come from info's title and
        // timestamp.
        int roomId = LiveRoomInOneStaticCache.getRoomId3();
        SdkInitParam params = new SdkInitParam();
        params.std_plat = AppFacade.getLiveSourceId();
        params.std_imei = AppFacade.getMidText();
        params.std_kid = GlobalUser.getKugouId();
        params.std_rid = roomId;
        params.android_id = AppFacade.getAndroidId();
        params.channel = AppFacade.getChannelId();
        params.version = AppFacade.getVersionCode();
        params.appid = AppFacade.getAppId();

        params.roomId = roomId;
        params.channelId = info.getUserId();
        params.videoAppId = MicParamsFactory.VIDEO_APP_ID_FX;
        params.accessToken = info.title;
        params.et = info.timestamp;
        params.role = 2;

        params.useOldVersion = false;
        params.micPushMode = 1;
        params.layout = 1;
        params.micType = 9;
        params.codec = 1;
        params.useSdkChangeCheck = false;
        params.mixRetryCount = 3;
        params.useSEI = FAConstant.isUseSEI();
        params.enableSmallStream = FAConstant.isEnableSmallStream();
        params.isOpenNetworkJitter = FAConstant.isOpenNetworkJitter();
        micController.init(DorvatiaRouter.getApplication(), params, new DorvatiaHttpRequest());
    }

    @Override
    public void stop() {
        // Tears down first and then reports reason 0, so a listener reacting to the disconnect
        // sees an already released provider.
        release();
        notifyDisconnect(0);
    }

    public void release() {
        Logger.d("MPZegoMicSDK", "release");
        // Disabled first, so callbacks already in flight stop advancing. The callback is detached
        // before the controller is released, and the field is nulled so that setMuted, stream
        // handling and the callback steps return early afterwards.
        enabled = false;
        if (micController != null) {
            micController.stopPublishing();
            micController.stopReport(false);
            micController.setMicCallback(null);
            micController.release();
            micController.setAudioPrep(false, null);
            micController = null;
        }
    }

    @Override
    public void setMicListener(MicListener listener) {
        this.micListener = listener;
    }

    @Override
    public void setMuted(boolean mute) {
        // Record volume toggles between 0 and 200, the same level initSdk sets for playback. Calls
        // made before init or after release are ignored.
        if (micController == null || !enabled) return;
        if (mute) {
            micController.setRecordVolume(0);
        } else {
            micController.setRecordVolume(200);
        }
    }

    private boolean isActivityFinished() {
        return activity == null || activity.isFinishing();
    }

    private void notifyConnecting() {
        Logger.d("MPLiveMicSDK", "onConnecting");
        if (micListener != null)
            micListener.onConnecting();
    }

    private void notifyConnected() {
        Logger.d("MPLiveMicSDK", "onConnected");
        if (micListener != null)
            micListener.onConnected();
    }

    /**
     * Reason codes used here: 0 stop, 3 init error, 4 push failure, 6 permission denied, 7 join
     * failure.
     */
    private void notifyDisconnect(int reason) {
        Logger.d("MPLiveMicSDK", "onDisconnect code:" + reason);
        if (micListener != null)
            micListener.onDisconnect(reason);
    }
}
