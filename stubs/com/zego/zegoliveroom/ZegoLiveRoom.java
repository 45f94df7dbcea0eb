// Stand-in for Zego LiveRoom SDK (com.zego.zegoliveroom.ZegoLiveRoom): keeps the room, publish, play and audio settings and answers init, login, publish, play and logout through the callbacks as the SDK does; no media is captured, sent or received.
package com.zego.zegoliveroom;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import com.zego.zegoavkit2.ZegoStreamExtraPlayInfo;
import com.zego.zegoavkit2.soundlevel.ZegoSoundLevelMonitor;
import com.zego.zegoliveroom.callback.IZegoAudioPrepCallback2;
import com.zego.zegoliveroom.callback.IZegoAudioRouteCallback;
import com.zego.zegoliveroom.callback.IZegoCheckAudioVADCallback;
import com.zego.zegoliveroom.callback.IZegoDeviceEventCallback;
import com.zego.zegoliveroom.callback.IZegoInitSDKCompletionCallback;
import com.zego.zegoliveroom.callback.IZegoLiveEventCallback;
import com.zego.zegoliveroom.callback.IZegoLivePlayerCallback2;
import com.zego.zegoliveroom.callback.IZegoLivePublisherCallback;
import com.zego.zegoliveroom.callback.IZegoLivePublisherExCallback;
import com.zego.zegoliveroom.callback.IZegoLoginCompletionCallback;
import com.zego.zegoliveroom.callback.IZegoRoomCallback;
import com.zego.zegoliveroom.callback.im.IZegoIMCallback;
import com.zego.zegoliveroom.constants.ZegoAvConfig;
import com.zego.zegoliveroom.entity.ZegoExtPrepSet;
import com.zego.zegoliveroom.entity.ZegoPublishStreamParams;
import com.zego.zegoliveroom.entity.ZegoStreamInfo;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class ZegoLiveRoom {
    public interface SDKContext {
        String getSoFullPath();

        String getLogPath();

        Application getAppContext();
    }

    /** Audio route types reported by getAudioRouteType. */
    public static final int AUDIO_ROUTE_SPEAKER = 0;
    public static final int AUDIO_ROUTE_RECEIVER = 3;

    private static SDKContext sSdkContext;
    private static final Map<String, String> sConfig = new HashMap<>();
    private static String sUserID;
    private static String sUserName;
    private static boolean sHardwareEncoder;
    private static boolean sHardwareDecoder;
    private static int sAudioDeviceMode;
    private static int sPublishQualityCycle = 3000;
    private static int sPlayQualityCycle = 3000;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private boolean initialized;
    private String roomID;
    private int role;
    private final Map<Integer, String> publishingStreams = new HashMap<>();
    private final Map<String, Object> playingViews = new LinkedHashMap<>();
    private final Map<String, Integer> playVolumes = new HashMap<>();
    private final Map<String, Integer> viewModes = new HashMap<>();
    private final Map<String, int[]> bufferLevels = new HashMap<>();
    private final Map<Integer, Integer> latencyModes = new HashMap<>();
    private final Map<Integer, Integer> channelCounts = new HashMap<>();
    private final Map<Integer, Integer> audioBitrates = new HashMap<>();
    private final Map<Integer, Integer> alignments = new HashMap<>();
    private IZegoRoomCallback roomCallback;
    private IZegoLivePublisherCallback publisherCallback;
    private IZegoLivePublisherExCallback publisherExCallback;
    private IZegoLivePlayerCallback2 playerCallback;
    private IZegoLiveEventCallback liveEventCallback;
    private IZegoDeviceEventCallback deviceEventCallback;
    private IZegoIMCallback imCallback;
    private IZegoAudioRouteCallback audioRouteCallback;
    private IZegoCheckAudioVADCallback vadCallback;
    private IZegoAudioPrepCallback2 audioPrepCallback;
    private ZegoExtPrepSet audioPrepSet;
    private ZegoAvConfig avConfig;
    private boolean micEnabled = true;
    private boolean cameraEnabled = true;
    private boolean loopbackEnabled;
    private boolean agcEnabled;
    private boolean noiseSuppressEnabled;
    private boolean aecWhenHeadset;
    private boolean vadMonitor;
    private int vadMonitorCycle;
    private boolean previewing;
    private Object previewView;
    private boolean frontCam = true;
    private boolean torchOn;
    private boolean speakerOn = true;
    private int aecMode;
    private int captureVolume = 100;
    private int loopbackVolume = 100;
    private int playVolume = 100;
    private int playStreamsAlignment;

    public static int setSDKContext(SDKContext context) {
        if (context == null || context.getAppContext() == null) {
            return -1;
        }
        sSdkContext = context;
        return 0;
    }

    public static boolean setConfig(String config) {
        if (config == null) {
            return false;
        }
        int eq = config.indexOf('=');
        if (eq <= 0) {
            return false;
        }
        synchronized (sConfig) {
            sConfig.put(config.substring(0, eq).trim(), config.substring(eq + 1).trim());
        }
        return true;
    }

    public static String getConfig(String key) {
        synchronized (sConfig) {
            return sConfig.get(key);
        }
    }

    public static boolean setUser(String userID, String userName) {
        if (userID == null || userID.isEmpty()) {
            return false;
        }
        sUserID = userID;
        sUserName = userName;
        return true;
    }

    public static void requireHardwareEncoder(boolean require) {
        sHardwareEncoder = require;
    }

    public static void requireHardwareDecoder(boolean require) {
        sHardwareDecoder = require;
    }

    public static void setAudioDeviceMode(int mode) {
        sAudioDeviceMode = mode;
    }

    public static void setPublishQualityMonitorCycle(long cycle) {
        sPublishQualityCycle = (int) cycle;
    }

    public static void setPlayQualityMonitorCycle(long cycle) {
        sPlayQualityCycle = (int) cycle;
    }

    private void post(Runnable runnable) {
        mainHandler.post(runnable);
    }

    public boolean initSDK(long appID, byte[] appSignature, final IZegoInitSDKCompletionCallback callback) {
        if (sSdkContext == null || appSignature == null || appSignature.length == 0) {
            return false;
        }
        initialized = true;
        post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    // The appID is ignored and any non-empty signature is accepted, so this always
                    // reports 0; the SDK checks both and can fail init.
                    callback.onInitSDK(initialized ? 0 : -1);
                }
            }
        });
        return true;
    }

    public boolean unInitSDK() {
        logoutRoom();
        initialized = false;
        return true;
    }

    public boolean loginRoom(String roomID, int role, final IZegoLoginCompletionCallback callback) {
        if (!initialized || roomID == null || sUserID == null) {
            return false;
        }
        this.roomID = roomID;
        this.role = role;
        post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    // Login always succeeds with an empty stream list, and roomCallback is never
                    // called, so no other user's stream is ever announced; the SDK lists the
                    // streams already in the room.
                    callback.onLoginCompletion(0, new ZegoStreamInfo[0]);
                }
            }
        });
        return true;
    }

    public boolean logoutRoom() {
        if (roomID == null) {
            return false;
        }
        publishingStreams.clear();
        playingViews.clear();
        previewing = false;
        roomID = null;
        ZegoSoundLevelMonitor.setCaptureStreamID(null);
        return true;
    }

    public int getAudioRouteType() {
        return speakerOn ? AUDIO_ROUTE_SPEAKER : AUDIO_ROUTE_RECEIVER;
    }

    public boolean startPublishingWithParams(final ZegoPublishStreamParams params) {
        if (roomID == null || params == null || params.streamID == null) {
            return false;
        }
        publishingStreams.put(params.channelIndex, params.streamID);
        if (params.channelIndex == 0) {
            ZegoSoundLevelMonitor.setCaptureStreamID(params.streamID);
        }
        post(new Runnable() {
            @Override
            public void run() {
                if (publisherCallback != null) {
                    HashMap<String, Object> info = new HashMap<>();
                    info.put("streamID", params.streamID);
                    // The address lists are always empty here, unlike the SDK, which fills them
                    // with the published stream's addresses.
                    info.put("rtmpList", new String[0]);
                    info.put("flvList", new String[0]);
                    info.put("hlsList", new String[0]);
                    publisherCallback.onPublishStateUpdate(0, params.streamID, info);
                    if (params.channelIndex == 0 && micEnabled) {
                        publisherCallback.onCaptureAudioFirstFrame();
                    }
                }
            }
        });
        return true;
    }

    public boolean stopPublishing() {
        return stopPublishing(0);
    }

    public boolean stopPublishing(int channelIndex) {
        if (channelIndex == 0) {
            ZegoSoundLevelMonitor.setCaptureStreamID(null);
        }
        return publishingStreams.remove(channelIndex) != null;
    }

    public boolean startPlayingStream(String streamID, Object view) {
        return startPlayingStream(streamID, view, null);
    }

    public boolean startPlayingStream(final String streamID, Object view, ZegoStreamExtraPlayInfo info) {
        if (roomID == null || streamID == null) {
            return false;
        }
        playingViews.put(streamID, view);
        post(new Runnable() {
            @Override
            public void run() {
                if (playerCallback != null && playingViews.containsKey(streamID)) {
                    playerCallback.onPlayStateUpdate(0, streamID);
                    // The play success and first remote audio frame are reported at once, although
                    // no media is received.
                    playerCallback.onRecvRemoteAudioFirstFrame(streamID);
                }
            }
        });
        return true;
    }

    public boolean stopPlayingStream(String streamID) {
        return playingViews.remove(streamID) != null;
    }

    public boolean setViewMode(int mode, String streamID) {
        viewModes.put(streamID, mode);
        return true;
    }

    public boolean setRecvBufferLevelLimit(int minLevel, int maxLevel, String streamID) {
        if (minLevel < 0 || maxLevel < minLevel) {
            return false;
        }
        bufferLevels.put(streamID, new int[]{minLevel, maxLevel});
        return true;
    }

    public boolean setPlayVolume(int volume) {
        playVolume = volume;
        return true;
    }

    public boolean setPlayVolume(int volume, String streamID) {
        playVolumes.put(streamID, volume);
        return true;
    }

    public boolean setPreviewView(Object view) {
        previewView = view;
        return true;
    }

    public boolean setFrontCam(boolean front) {
        frontCam = front;
        return true;
    }

    public boolean enableTorch(boolean enable) {
        torchOn = enable && !frontCam;
        return torchOn == enable;
    }

    public boolean startPreview() {
        previewing = true;
        return true;
    }

    public boolean stopPreview() {
        previewing = false;
        return true;
    }

    public boolean enableMic(boolean enable) {
        micEnabled = enable;
        return true;
    }

    public boolean enableCamera(boolean enable) {
        cameraEnabled = enable;
        return true;
    }

    public boolean enableLoopback(boolean enable) {
        loopbackEnabled = enable;
        return true;
    }

    public void setLoopbackVolume(int volume) {
        loopbackVolume = volume;
    }

    public void setCaptureVolume(int volume) {
        captureVolume = volume;
    }

    public boolean enableAGC(boolean enable) {
        agcEnabled = enable;
        return true;
    }

    public boolean enableNoiseSuppress(boolean enable) {
        noiseSuppressEnabled = enable;
        return true;
    }

    public void enableAECWhenHeadsetDetected(boolean enable) {
        aecWhenHeadset = enable;
    }

    public boolean setAECMode(int mode) {
        aecMode = mode;
        return true;
    }

    public boolean setAVConfig(ZegoAvConfig config) {
        avConfig = config;
        return config != null;
    }

    public void setLatencyMode(int mode) {
        latencyModes.put(0, mode);
    }

    public void setLatencyModeByChannel(int mode, int channelIndex) {
        latencyModes.put(channelIndex, mode);
    }

    public void setAudioChannelCount(int count) {
        channelCounts.put(0, count);
    }

    public void setAudioChannelCountByChannel(int count, int channelIndex) {
        channelCounts.put(channelIndex, count);
    }

    public boolean setAudioBitrate(int bitrate) {
        return setAudioBitrate(bitrate, 0);
    }

    public boolean setAudioBitrate(int bitrate, int channelIndex) {
        audioBitrates.put(channelIndex, bitrate);
        return true;
    }

    public int setStreamAlignmentProperty(int alignment, int channelIndex) {
        alignments.put(channelIndex, alignment);
        return 0;
    }

    public int setPlayStreamsAlignmentProperty(int alignment) {
        playStreamsAlignment = alignment;
        return 0;
    }

    public boolean setBuiltInSpeakerOn(boolean on) {
        boolean changed = speakerOn != on;
        speakerOn = on;
        if (changed && audioRouteCallback != null) {
            final int route = getAudioRouteType();
            post(new Runnable() {
                @Override
                public void run() {
                    if (audioRouteCallback != null) {
                        audioRouteCallback.onAudioRouteChange(route);
                    }
                }
            });
        }
        return true;
    }

    public void setAudioPrepCallback(IZegoAudioPrepCallback2 callback, ZegoExtPrepSet set) {
        audioPrepCallback = callback;
        audioPrepSet = set;
    }

    public void setAudioVADStableStateCallback(IZegoCheckAudioVADCallback callback) {
        vadCallback = callback;
    }

    public void enableCapturedAudioVADStableStateMonitor(boolean enable, int cycle) {
        vadMonitor = enable;
        vadMonitorCycle = cycle;
    }

    public void setZegoAudioRouteCallback(IZegoAudioRouteCallback callback) {
        audioRouteCallback = callback;
    }

    public boolean setZegoRoomCallback(IZegoRoomCallback callback) {
        roomCallback = callback;
        return true;
    }

    public boolean setZegoLivePublisherCallback(IZegoLivePublisherCallback callback) {
        publisherCallback = callback;
        return true;
    }

    public boolean setZegoLivePublisherExCallback(IZegoLivePublisherExCallback callback) {
        publisherExCallback = callback;
        return true;
    }

    public boolean setZegoLivePlayerCallback(IZegoLivePlayerCallback2 callback) {
        playerCallback = callback;
        return true;
    }

    public boolean setZegoLiveEventCallback(IZegoLiveEventCallback callback) {
        liveEventCallback = callback;
        return true;
    }

    public boolean setZegoDeviceEventCallback(IZegoDeviceEventCallback callback) {
        deviceEventCallback = callback;
        return true;
    }

    public boolean setZegoIMCallback(IZegoIMCallback callback) {
        imCallback = callback;
        return true;
    }
}
