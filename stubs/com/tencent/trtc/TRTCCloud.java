// Stand-in for Tencent TRTC, old API (com.tencent.trtc.TRTCCloud): keeps the room and audio settings and answers room calls through the listener as the SDK does; no media is sent or received.
package com.tencent.trtc;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.tencent.rtmp.ui.TXCloudVideoView;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class TRTCCloud {
    public interface BGMNotify {
        void onBGMStart(int errCode);

        void onBGMProgress(long progress, long duration);

        void onBGMComplete(int err);
    }

    private static TRTCCloud sInstance;
    private static boolean sConsoleEnabled;

    public static synchronized TRTCCloud sharedInstance(Context context) {
        if (sInstance == null) {
            sInstance = new TRTCCloud(context);
        }
        return sInstance;
    }

    public static synchronized void destroySharedInstance() {
        if (sInstance != null) {
            sInstance.exitRoom();
            for (TRTCCloud sub : sInstance.subClouds) {
                sub.exitRoom();
            }
            sInstance.subClouds.clear();
        }
        sInstance = null;
    }

    public static void setConsoleEnabled(boolean enabled) {
        sConsoleEnabled = enabled;
    }

    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Set<TRTCCloud> subClouds = new HashSet<>();
    private final Map<String, Boolean> mutedRemoteAudio = new HashMap<>();
    private final Map<String, TXCloudVideoView> remoteViews = new HashMap<>();
    private final Map<String, Integer> remoteAudioVolumes = new HashMap<>();
    private boolean autoRecvAudio = true;
    private boolean autoRecvVideo = true;
    private TRTCCloudListener listener;
    private TRTCCloudListener.TRTCAudioFrameListener audioFrameListener;
    private TRTCCloudDef.TRTCAudioFrameCallbackFormat processedFormat;
    private TRTCCloudDef.TRTCParams params;
    private TRTCCloudDef.TRTCTranscodingConfig transcodingConfig;
    private TRTCCloudDef.TRTCVideoEncParam smallStreamParam;
    private boolean inRoom;
    private boolean localAudio;
    private boolean customAudioCapture;
    private boolean customVideoCapture;
    private boolean mixExternalAudioPublish;
    private boolean mixExternalAudioPlayout;
    private boolean smallStream;
    private int role = TRTCCloudDef.TRTCRoleAnchor;
    private int audioQuality = TRTCCloudDef.TRTC_AUDIO_QUALITY_DEFAULT;
    private int systemVolumeType;
    private int audioRoute;
    private int playoutVolume = 100;
    private int captureVolume = 100;
    private int bgmPublishVolume = 100;
    private int mixExternalPublishVolume = 100;
    private int mixExternalPlayoutVolume = 100;
    private int volumeEvaluationInterval;
    private long enterTime;
    private long lastPts;

    TRTCCloud(Context context) {
        this.context = context;
    }

    public TRTCCloud createSubCloud() {
        TRTCCloud sub = new TRTCCloud(context);
        subClouds.add(sub);
        return sub;
    }

    public void destroySubCloud(TRTCCloud subCloud) {
        if (subCloud != null && subClouds.remove(subCloud)) {
            subCloud.exitRoom();
        }
    }

    public void setListener(TRTCCloudListener listener) {
        this.listener = listener;
    }

    public void setAudioFrameListener(TRTCCloudListener.TRTCAudioFrameListener listener) {
        this.audioFrameListener = listener;
    }

    public int setLocalProcessedAudioFrameCallbackFormat(TRTCCloudDef.TRTCAudioFrameCallbackFormat format) {
        this.processedFormat = format;
        return 0;
    }

    private void post(Runnable runnable) {
        mainHandler.post(runnable);
    }

    public void enterRoom(TRTCCloudDef.TRTCParams params, int scene) {
        this.params = params;
        this.role = params != null ? params.role : role;
        inRoom = true;
        enterTime = SystemClock.elapsedRealtime();
        post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    // The elapsed time passed here is at least 1, so this stub never reports a
                    // failed entry, even when params is null. The SDK reports a failed entry to
                    // onEnterRoom with a negative error code.
                    listener.onEnterRoom(Math.max(1, SystemClock.elapsedRealtime() - enterTime));
                }
            }
        });
    }

    public void exitRoom() {
        if (!inRoom) {
            return;
        }
        inRoom = false;
        localAudio = false;
        remoteViews.clear();
        post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onExitRoom(0);
                }
            }
        });
    }

    public void switchRoom(TRTCCloudDef.TRTCSwitchRoomConfig config) {
        if (params != null && config != null) {
            params.roomId = config.roomId;
            params.strRoomId = config.strRoomId;
        }
        final int result = inRoom ? 0 : -1;
        post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onSwitchRoom(result, result == 0 ? "" : "not in room");
                }
            }
        });
    }

    public void switchRole(int role) {
        this.role = role;
    }

    public void startLocalAudio() {
        localAudio = true;
    }

    public void stopLocalAudio() {
        localAudio = false;
    }

    public void startRemoteView(String userId, TXCloudVideoView view) {
        remoteViews.put(userId, view);
    }

    public void startRemoteView(String userId, int streamType, TXCloudVideoView view) {
        remoteViews.put(userId + "#" + streamType, view);
    }

    public void stopRemoteView(String userId) {
        remoteViews.remove(userId);
    }

    /** Whether remote audio and video are received without a start call; set before enterRoom. */
    public void setDefaultStreamRecvMode(boolean autoRecvAudio, boolean autoRecvVideo) {
        this.autoRecvAudio = autoRecvAudio;
        this.autoRecvVideo = autoRecvVideo;
    }

    public void setRemoteAudioVolume(String userId, int volume) {
        remoteAudioVolumes.put(userId, volume);
    }

    public void muteRemoteAudio(String userId, boolean mute) {
        mutedRemoteAudio.put(userId, mute);
    }

    /**
     * This setter and the audio, capture and stream setters below it only store the value. The
     * stub never reads these values back, so nothing heard or sent changes, unlike the SDK, which
     * applies each setting.
     */
    public void setAudioQuality(int quality) {
        audioQuality = quality;
    }

    public void setSystemVolumeType(int type) {
        systemVolumeType = type;
    }

    public void setAudioRoute(int route) {
        audioRoute = route;
    }

    public void setAudioPlayoutVolume(int volume) {
        playoutVolume = volume;
    }

    public void setAudioCaptureVolume(int volume) {
        captureVolume = volume;
    }

    public void setBGMPublishVolume(int volume) {
        bgmPublishVolume = volume;
    }

    public void enableAudioVolumeEvaluation(int interval, boolean enableVadDetection) {
        volumeEvaluationInterval = interval;
    }

    public void enableCustomAudioCapture(boolean enable) {
        customAudioCapture = enable;
    }

    public void enableCustomVideoCapture(boolean enable) {
        customVideoCapture = enable;
    }

    public void enableMixExternalAudioFrame(boolean enablePublish, boolean enablePlayout) {
        mixExternalAudioPublish = enablePublish;
        mixExternalAudioPlayout = enablePlayout;
    }

    public void setMixExternalAudioVolume(int publishVolume, int playoutVolume) {
        mixExternalPublishVolume = publishVolume;
        mixExternalPlayoutVolume = playoutVolume;
    }

    public void enableEncSmallVideoStream(boolean enable, TRTCCloudDef.TRTCVideoEncParam smallVideoEncParam) {
        smallStream = enable;
        smallStreamParam = smallVideoEncParam;
    }

    /** A strictly increasing timestamp in milliseconds for custom audio and video frames. */
    public synchronized long generateCustomPTS() {
        long now = SystemClock.elapsedRealtime();
        lastPts = now > lastPts ? now : lastPts + 1;
        return lastPts;
    }

    /**
     * Nothing reaches the room. With custom capture on, the same frame is handed back unchanged to
     * onLocalProcessedAudioFrame; otherwise it is dropped. The SDK would publish the frame.
     */
    public void sendCustomAudioData(TRTCCloudDef.TRTCAudioFrame frame) {
        if (customAudioCapture && audioFrameListener != null && frame != null) {
            audioFrameListener.onLocalProcessedAudioFrame(frame);
        }
    }

    /**
     * Only a zero timestamp gets filled in; the frame is never encoded or sent.
     */
    public void sendCustomVideoData(TRTCCloudDef.TRTCVideoFrame frame) {
        if (!customVideoCapture || frame == null) {
            return;
        }
        if (frame.timestamp == 0) {
            frame.timestamp = generateCustomPTS();
        }
    }

    /** Returns the buffered duration in milliseconds; nothing is buffered since no audio is mixed. */
    public int mixExternalAudioFrame(TRTCCloudDef.TRTCAudioFrame frame) {
        return 0;
    }

    public boolean sendSEIMsg(byte[] data, int repeatCount) {
        return inRoom && data != null && data.length <= 1000;
    }

    public boolean sendCustomCmdMsg(int cmdId, byte[] data, boolean reliable, boolean ordered) {
        return inRoom && data != null && data.length <= 1024;
    }

    public void setMixTranscodingConfig(TRTCCloudDef.TRTCTranscodingConfig config) {
        transcodingConfig = config;
        final int result = inRoom ? 0 : -1;
        post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onSetMixTranscodingConfig(result, result == 0 ? "" : "not in room");
                }
            }
        });
    }

    /**
     * The file is never played: only onBGMStart(-1) is posted to the main thread, and neither
     * onBGMProgress nor onBGMComplete follows, unlike the SDK, which plays it.
     */
    public void playBGM(String path, final BGMNotify notify) {
        if (notify != null) {
            post(new Runnable() {
                @Override
                public void run() {
                    notify.onBGMStart(-1);
                }
            });
        }
    }

    /**
     * The JSON is only logged, and only while the console is enabled; the SDK would carry out the
     * named experimental call.
     */
    public void callExperimentalAPI(String jsonStr) {
        if (sConsoleEnabled) {
            android.util.Log.d("TRTCCloud", "callExperimentalAPI " + jsonStr);
        }
    }
}
