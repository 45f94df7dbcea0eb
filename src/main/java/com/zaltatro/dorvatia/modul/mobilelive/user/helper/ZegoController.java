/*
 * Runs the star's side of a connect-mic session on the Zego engine. init creates the engine once
 * and sets its video config, while setPreview, setStreamInfo and setMixStreamInfo store what later
 * steps read. loginRoom joins the room; on success the streams already there are played and, when
 * publishing, startPublishing opens the camera, the preview and the star's stream. The
 * publish-state callback marks the session started, starts the quality report and, with mixing on,
 * lays the star and the guests into the mix stream, which updateMix redoes on every guest change.
 * Engine events reach the VoiceMicCallback only while the page's activity is valid; release ends
 * the session and, with destroy, the engine.
 */
package com.zaltatro.dorvatia.modul.mobilelive.user.helper;

import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.TextureView;
import android.view.View;

import com.zaltatro.common.player.fxplayer.pusher.LiveReportParam;
import com.zaltatro.dorvatia.allinone.base.faavatar.core.engine.entity.EngineState;
import com.zaltatro.dorvatia.allinone.base.faavatar.core.engine.entity.MaterialType;
import com.zaltatro.dorvatia.allinone.base.faliverecorder.core.liveplayer.mic.VideoFilterHybridDemo;
import com.zaltatro.dorvatia.allinone.base.faliverecorder.core.liveplayer.pusher.FAThridStreamPusherManager;
import com.zaltatro.dorvatia.allinone.base.faliverecorder.core.liveplayer.util.AbsStarActionEntity;
import com.zaltatro.dorvatia.allinone.base.faliverecorder.core.liveplayer.util.BeautyMakeupItem;
import com.zaltatro.dorvatia.allinone.base.faliverecorder.core.liveplayer.view.FAPreviewSurface;
import com.zaltatro.dorvatia.allinone.base.faliverecorder.module.frame.FrameCallback;
import com.zaltatro.dorvatia.allinone.base.faliverecorder.util.beauty.BeautyFaceProcessor;
import com.zaltatro.dorvatia.allinone.base.faliverecorder.util.pipeline.CaptureCallback;
import com.zaltatro.dorvatia.allinone.base.faliverecorder.util.pipeline.EffectConfig;
import com.zaltatro.dorvatia.allinone.base.faliverecorder.util.pipeline.Lifecycle2;
import com.zaltatro.dorvatia.allinone.base.handgesture.HandGestureController;
import com.zaltatro.dorvatia.allinone.common.base.AppLog;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.voicemic.bean.FaZegoStreamInfo;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.voicemic.bean.VoiceMicInfo;
import com.zaltatro.dorvatia.allinone.watch.voicemic.VoiceMicCallback;
import com.zaltatro.dorvatia.core.common.base.ApplicationController;
import com.zaltatro.dorvatia.core.common.session.SessionState;
import com.zaltatro.dorvatia.mic.MicPusherUtil;
import com.zaltatro.dorvatia.modul.doublestream.entity.EffectParam;
import com.zego.zegoavkit2.mediaside.IZegoMediaSideCallback;
import com.zego.zegoavkit2.mediaside.ZegoMediaSideInfo;
import com.zego.zegoavkit2.mixstream.IZegoMixStreamExCallback;
import com.zego.zegoavkit2.mixstream.ZegoMixStreamConfig;
import com.zego.zegoavkit2.mixstream.ZegoMixStreamInfo;
import com.zego.zegoavkit2.mixstream.ZegoMixStreamOutput;
import com.zego.zegoavkit2.mixstream.ZegoMixStreamResultEx;
import com.zego.zegoavkit2.mixstream.ZegoStreamMixer;
import com.zego.zegoliveroom.ZegoLiveRoom;
import com.zego.zegoliveroom.callback.IZegoAudioPrepCallback2;
import com.zego.zegoliveroom.callback.IZegoInitSDKCompletionCallback;
import com.zego.zegoliveroom.callback.IZegoLivePlayerCallback2;
import com.zego.zegoliveroom.callback.IZegoLivePublisherCallback;
import com.zego.zegoliveroom.callback.IZegoLoginCompletionCallback;
import com.zego.zegoliveroom.callback.IZegoRoomCallback;
import com.zego.zegoliveroom.constants.ZegoAvConfig;
import com.zego.zegoliveroom.entity.ZegoAudioFrame;
import com.zego.zegoliveroom.entity.ZegoExtPrepSet;
import com.zego.zegoliveroom.entity.ZegoPlayStats;
import com.zego.zegoliveroom.entity.ZegoPlayStreamQuality;
import com.zego.zegoliveroom.entity.ZegoPublishStreamParams;
import com.zego.zegoliveroom.entity.ZegoPublishStreamQuality;
import com.zego.zegoliveroom.entity.ZegoRoomInfo;
import com.zego.zegoliveroom.entity.ZegoStreamInfo;

import java.lang.ref.WeakReference;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The star's connect-mic engine: one Zego room login that publishes the star's camera stream
 * (through the beauty/avatar video filter), plays the guests' streams, mixes them into the mix
 * stream when asked, and tells its VoiceMicCallback what happens. Effect calls go to the video
 * filter; hand gestures to a HandGestureController that the filter drives.
 */
public class ZegoController {
    private static final String TAG = "ZegoController";
    /** Zego's stream update types: streams added to / removed from the room. */
    private static final int STREAM_ADDED = 2001;
    private static final int STREAM_DELETED = 2002;
    /** The engine's full play volume, which an unmuted room plays at. */
    private static final int FULL_VOLUME = 100;

    /**
     * The one video filter that every effect, sticker, avatar and gesture call goes to; it lives
     * as long as this controller, and release leaves it as it is.
     */
    private final VideoFilterHybridDemo filter = new VideoFilterHybridDemo();
    /**
     * Created by the first init and kept across sessions; release(true) uninits it and sets it to
     * null, so the next init builds a fresh engine and registers its callbacks again.
     */
    private ZegoLiveRoom zego;
    private ZegoMediaSideInfo mediaSideInfo;
    /**
     * Made by the first updateMix that gets past its checks and reused for every later mix update;
     * only release(true) drops it.
     */
    private ZegoStreamMixer mixer;
    private VoiceMicCallback callback;
    /**
     * Set by setPreview; while it is null, liveCallback hands out the callback without any
     * activity check.
     */
    private WeakReference<Activity> activityRef;
    private TextureView previewView;
    private View playView;
    private FAThridStreamPusherManager recordManager;
    private HandGestureController handDetection;
    /**
     * True only after the gesture model has loaded; release(true) clears it together with the
     * controller, so the model must be loaded again afterwards.
     */
    private boolean handDetectionInited;

    /**
     * The config string from init; it goes to MicPusherUtil when the quality report starts and
     * whenever the stream state is set, on publish and on release.
     */
    private String config;
    private String roomId;
    private String forwardAddr;
    private String streamName;
    private String streamExtraInfo;
    private boolean enableMix;
    private int audioMixMode;
    private String mixStreamName;
    /**
     * Passed in the report parameters once publishing succeeds; it is still null there if
     * setMixStreamInfo was never called.
     */
    private String sessionId;
    /**
     * Guests' stream IDs in the order they arrived, with no duplicates and never the star's own
     * stream; updateMix stacks them top to bottom in this order, and loginRoom and release empty
     * it.
     */
    private final List<String> guestStreams = new ArrayList<>();

    /**
     * Kept here so that a camera switch made before the engine exists still counts:
     * startPublishing passes it to setFrontCam.
     */
    private boolean frontCamera = true;
    /**
     * Set only by a successful publish state and cleared by a failed one, a disconnect, a kick-out
     * and release; updateMix and sendMediaMessage do nothing while it is false.
     */
    private boolean started;
    /**
     * Reset by each loginRoom, so scheduleDelayedNotice fires once per login, on whichever
     * captured frame, audio or video, comes first.
     */
    private boolean firstFrameSeen;
    /**
     * Set together with the live stream state; unlike started it survives a disconnect or a
     * kick-out, so release still stops publishing and reports the stream as down in those cases.
     */
    private boolean streamLive;

    /**
     * type is the video filter's scene (VideoFilterHybridDemo.TYPE_*); pushKbps the video bitrate
     * the server asks for (0 keeps the engine's default); config the stream's extraData, which
     * names the quality report.
     */
    public void init(VoiceMicCallback callback, String appKey, long appId, String config, int pushKbps, int type) {
        this.callback = callback;
        this.config = config;
        // The scene type reaches the filter on every init, also the first one, before any engine
        // exists.
        filter.setType(type);
        final Application application = ApplicationController.getApplication();
        // The SDK context and the user are set on every call, before the engine is created on the
        // first one.
        ZegoLiveRoom.setSDKContext(new ZegoLiveRoom.SDKContext() {
            @Override
            public String getSoFullPath() {
                return null;
            }

            @Override
            public String getLogPath() {
                return null;
            }

            @Override
            public Application getAppContext() {
                return application;
            }
        });
        ZegoLiveRoom.setUser(String.valueOf(SessionState.getUserId()), SessionState.getNickName());
        // Only the first init, or the first after release(true), creates the engine, registers the
        // room, publisher and player callbacks and inits the SDK; later calls just update the
        // video config and the preview.
        if (zego == null) {
            zego = new ZegoLiveRoom();
            zego.setZegoRoomCallback(roomCallback);
            zego.setZegoLivePublisherCallback(publisherCallback);
            zego.setZegoLivePlayerCallback(playerCallback);
            mediaSideInfo = new ZegoMediaSideInfo();
            // Side info from other members' streams is handed on as raw bytes together with the
            // stream ID it came with.
            mediaSideInfo.setZegoMediaSideCallback(new IZegoMediaSideCallback() {
                @Override
                public void onRecvMediaSideInfo(String streamID, ByteBuffer buffer, int len) {
                    VoiceMicCallback cb = liveCallback();
                    if (cb != null) {
                        cb.onFrameData(streamID, buffer, len);
                    }
                }
            });
            // The app key is the hex form of the signature the server encrypted; without the
            // native decryptor there is no signature and the engine refuses to init.
            boolean accepted = zego.initSDK(appId, MicPusherUtil.zegoDecrypt(parseHex(appKey)), new IZegoInitSDKCompletionCallback() {
                @Override
                public void onInitSDK(int state) {
                    AppLog.debug(TAG, "onInitSDK " + state);
                }
            });
            // Both the immediate result and the later completion state are only logged.
            AppLog.debug(TAG, "initSDK accepted " + accepted);
            mediaSideInfo.setMediaSideFlags(true, false, 0);
        }
        // The video config is rebuilt on every init; only a positive pushKbps overrides its
        // bitrate, given in kbps and set in bps, so 800 becomes 800000.
        ZegoAvConfig avConfig = new ZegoAvConfig(3);
        if (pushKbps > 0) {
            avConfig.setVideoBitrate(pushKbps * 1000);
        }
        zego.setAVConfig(avConfig);
        // A preview view given to setPreview before the engine existed is attached here; once the
        // engine exists, setPreview attaches a new view itself.
        if (previewView != null) {
            zego.setPreviewView(previewView);
        }
    }

    public void setSenseType(int type) {
        filter.setSenseType(type);
    }

    /**
     * previewView shows the star's own camera; playView, when given, shows the guests' streams.
     * Callbacks stop once the activity is gone.
     */
    public void setPreview(TextureView previewView, View playView, Activity activity) {
        this.previewView = previewView;
        this.playView = playView;
        // Held weakly so this controller does not keep a finished page reachable; liveCallback
        // reads it for every engine event.
        this.activityRef = new WeakReference<>(activity);
        if (zego != null) {
            zego.setPreviewView(previewView);
        }
    }

    public void setRecordManager(FAThridStreamPusherManager recordManager) {
        this.recordManager = recordManager;
    }

    public void setVideoEffectCB(Lifecycle2 callback) {
        filter.setVideoEffectCB(callback);
    }

    /**
     * The star's stream: its name and the extra info published with it; enableMix mixes it with
     * the guests into the mix stream (forwarded to forwardAddr); audioMixMode other than 0 mixes
     * the record manager's audio (accompaniment) into the published audio.
     */
    public void setStreamInfo(String forwardAddr, String streamName, String extraInfo, boolean enableMix, int audioMixMode) {
        // These values are only stored; startPublishing and updateMix read them, so they must be
        // set before loginRoom with publish, and the mix settings before the publish succeeds.
        this.forwardAddr = forwardAddr;
        this.streamName = streamName;
        this.streamExtraInfo = extraInfo;
        this.enableMix = enableMix;
        this.audioMixMode = audioMixMode;
    }

    public void setMixStreamInfo(String mixStreamName, String sid) {
        this.mixStreamName = mixStreamName;
        this.sessionId = sid;
    }

    /** Logs in to the mic room; publish also starts the preview and publishes the star's stream. */
    public void loginRoom(String roomId, final boolean publish) {
        this.roomId = roomId;
        // Each login starts a new session: the first-frame notice may fire again, and the guest
        // list is rebuilt from the streams the login reports.
        firstFrameSeen = false;
        guestStreams.clear();
        // An engine that was never inited and a login the engine refuses at once both end in
        // onMicDisconnected("login refused"); otherwise the result comes later in
        // onLoginCompletion.
        if (zego == null || !zego.loginRoom(roomId, publish ? 1 : 2, new IZegoLoginCompletionCallback() {
            @Override
            public void onLoginCompletion(int stateCode, ZegoStreamInfo[] zegoStreamInfos) {
                VoiceMicCallback cb = liveCallback();
                if (cb == null) {
                    return;
                }
                // A non-zero state code ends the attempt with onMicDisconnected; no streams are
                // played and nothing is published.
                if (stateCode != 0) {
                    cb.onMicDisconnected("login failed: " + stateCode);
                    return;
                }
                cb.onRoomConnected();
                // Streams already in the room arrive with the login result and take the same path
                // as later additions, so they are played before the star starts publishing.
                addStreams(zegoStreamInfos);
                if (publish) {
                    startPublishing();
                }
            }
        })) {
            VoiceMicCallback cb = liveCallback();
            if (cb != null) {
                cb.onMicDisconnected("login refused");
            }
        }
    }

    private void startPublishing() {
        // The audio preprocessing hook is set only when accompaniment mixing is asked for and a
        // record manager exists; it asks for 44100 Hz stereo frames, which onAudioPrep hands to
        // the record manager.
        if (audioMixMode != 0 && recordManager != null) {
            ZegoExtPrepSet prepSet = new ZegoExtPrepSet();
            prepSet.sampleRate = 44100;
            prepSet.channel = 2;
            zego.setAudioPrepCallback(audioPrepCallback, prepSet);
        }
        // Camera and preview start before the publish call, so the star sees the own image even
        // when publishing then fails.
        zego.setFrontCam(frontCamera);
        zego.enableCamera(true);
        zego.startPreview();
        ZegoPublishStreamParams params = new ZegoPublishStreamParams();
        params.streamID = streamName;
        params.extraInfo = streamExtraInfo;
        params.roomID = roomId;
        params.channelIndex = 0;
        // Only an immediate refusal is handled here; success or a later failure arrives in
        // onPublishStateUpdate.
        if (!zego.startPublishingWithParams(params)) {
            VoiceMicCallback cb = liveCallback();
            if (cb != null) {
                cb.onMicDisconnected("publish refused");
            }
        }
    }

    /** Mixes the star's stream (left half) with the guests' streams (right half, one above another). */
    private void updateMix() {
        // Mixing waits for started, which only a successful publish sets; onPublishStateUpdate
        // runs the first mix, and every guest change after it rebuilds the whole layout.
        if (!enableMix || !started || TextUtils.isEmpty(mixStreamName)) {
            return;
        }
        if (mixer == null) {
            mixer = new ZegoStreamMixer();
            mixer.setMixStreamExCallback(mixCallback);
        }
        ZegoAvConfig avConfig = new ZegoAvConfig(3);
        // The canvas is two encode frames wide: with an encode size of 360x640 the output is
        // 720x640, and the star fills the left 360 columns at full height.
        int width = avConfig.getVideoEncodeResolutionWidth() * 2;
        int height = avConfig.getVideoEncodeResolutionHeight();
        ZegoMixStreamConfig mixConfig = new ZegoMixStreamConfig();
        mixConfig.outputWidth = width;
        mixConfig.outputHeight = height;
        mixConfig.outputFps = avConfig.getVideoFPS();
        mixConfig.outputBitrate = avConfig.getVideoBitrate();
        ZegoMixStreamInfo[] inputs = new ZegoMixStreamInfo[1 + guestStreams.size()];
        inputs[0] = mixInput(streamName, 0, 0, width / 2, height);
        // Guests share the right half's height evenly: two guests at height 640 get 320 rows each,
        // at (360,0,720,320) and (360,320,720,640); with no guests only the star's input is sent.
        int guestHeight = guestStreams.isEmpty() ? height : height / guestStreams.size();
        for (int i = 0; i < guestStreams.size(); i++) {
            inputs[i + 1] = mixInput(guestStreams.get(i), width / 2, guestHeight * i, width, guestHeight * (i + 1));
        }
        mixConfig.inputStreamList = inputs;
        List<ZegoMixStreamOutput> outputs = new ArrayList<>();
        ZegoMixStreamOutput streamOutput = new ZegoMixStreamOutput();
        streamOutput.isUrl = false;
        streamOutput.target = mixStreamName;
        outputs.add(streamOutput);
        // The mix always goes out as the stream named mixStreamName and, when forwardAddr is set,
        // also to that address as a URL output.
        if (!TextUtils.isEmpty(forwardAddr)) {
            ZegoMixStreamOutput urlOutput = new ZegoMixStreamOutput();
            urlOutput.isUrl = true;
            urlOutput.target = forwardAddr;
            outputs.add(urlOutput);
        }
        mixConfig.outputList = outputs.toArray(new ZegoMixStreamOutput[0]);
        // mixStreamName also serves as the ID of the mix call; its result arrives in mixCallback.
        mixer.mixStreamEx(mixConfig, mixStreamName);
    }

    private static ZegoMixStreamInfo mixInput(String streamID, int left, int top, int right, int bottom) {
        ZegoMixStreamInfo info = new ZegoMixStreamInfo();
        info.streamID = streamID;
        info.left = left;
        info.top = top;
        info.right = right;
        info.bottom = bottom;
        // Every input, the star's and each guest's, is mixed at volume 100.
        info.volume = 100;
        return info;
    }

    private void addStreams(ZegoStreamInfo[] infos) {
        if (infos == null || infos.length == 0) {
            return;
        }
        for (ZegoStreamInfo info : infos) {
            // Null entries, the star's own stream and streams already held are skipped, so a
            // repeated add neither plays a stream twice nor gives it a second mix slot.
            if (info != null && info.streamID != null && !info.streamID.equals(streamName) && !guestStreams.contains(info.streamID)) {
                guestStreams.add(info.streamID);
                // Without a playView a guest is still tracked and mixed, just not played on this
                // device.
                if (playView != null) {
                    zego.startPlayingStream(info.streamID, playView);
                }
            }
        }
        VoiceMicCallback cb = liveCallback();
        if (cb != null) {
            // The callback gets the whole array as the engine reported it, skipped entries
            // included, and the mix is then laid out anew.
            cb.onStreamAdded(FaZegoStreamInfo.from(infos));
        }
        updateMix();
    }

    private void removeStreams(ZegoStreamInfo[] infos) {
        if (infos == null || infos.length == 0) {
            return;
        }
        for (ZegoStreamInfo info : infos) {
            // Only streams this controller holds are stopped; remove returns false for an unknown
            // ID, which leaves it alone.
            if (info != null && guestStreams.remove(info.streamID)) {
                zego.stopPlayingStream(info.streamID);
            }
        }
        VoiceMicCallback cb = liveCallback();
        if (cb != null) {
            cb.onStreamRemoved(FaZegoStreamInfo.from(infos));
        }
        updateMix();
    }

    /** The callback while the page that made this controller is still there. */
    private VoiceMicCallback liveCallback() {
        // Without an activity reference the callback is returned as it is; with one, a collected
        // or invalid activity turns every engine event into a no-op.
        Activity activity = activityRef != null ? activityRef.get() : null;
        if (activityRef != null && DisplayUtils.isActivityInvalid(activity)) {
            return null;
        }
        return callback;
    }

    public boolean isFrontCamera() {
        return frontCamera;
    }

    public boolean hasStarted() {
        return started;
    }

    public void switchCamera() {
        // Facings are reported as 0 for front and 1 for back; the flag flips even before the
        // engine exists, and startPublishing applies it later.
        int oldFacing = frontCamera ? 0 : 1;
        frontCamera = !frontCamera;
        if (zego != null) {
            zego.setFrontCam(frontCamera);
        }
        VoiceMicCallback cb = liveCallback();
        if (cb != null) {
            cb.onCameraFacingChanged(oldFacing, frontCamera ? 0 : 1);
        }
    }

    public void enableTorch(boolean enable) {
        if (zego != null) {
            zego.enableTorch(enable);
        }
    }

    /** Mutes the guests' audio, or gives it back its volume. */
    public void setSilent(boolean silent) {
        if (zego != null) {
            zego.setPlayVolume(silent ? 0 : FULL_VOLUME);
        }
    }

    /** The volume of the record manager's audio mixed into the star's stream. */
    public void setZegoAudioVolume(float volume) {
        if (recordManager != null) {
            recordManager.setZegoAudioVolume(volume);
        }
    }

    /** Back in the foreground: the camera and the preview run again. */
    public void onBackToFore() {
        if (zego != null) {
            zego.enableCamera(true);
            zego.startPreview();
        }
    }

    /** Lyric data goes into the pushed stream as SEI, so viewers show the lyric in time. */
    public void syncLyric(byte[] data) {
        if (recordManager != null && data != null) {
            // Lyric data is stamped with elapsedRealtime; nothing is written until a record
            // manager is set.
            recordManager.writeSeiData(data, data.length, SystemClock.elapsedRealtime());
        }
    }

    /** Sends data to the other members of the room as side info of the star's stream. */
    public void sendMediaMessage(byte[] data) {
        // Side info goes out only while the stream is published; the bytes are copied into a
        // direct buffer for the engine.
        if (mediaSideInfo == null || data == null || !started) {
            return;
        }
        ByteBuffer buffer = ByteBuffer.allocateDirect(data.length);
        buffer.put(data);
        mediaSideInfo.sendMediaSideInfo(buffer, data.length, false, 0);
    }

    public void stopReport(boolean isFinal) {
        MicPusherUtil.stopReport(isFinal);
    }

    /**
     * Ends the session: the last heartbeat goes out, the stream stops and the room is left.
     * destroy also ends the engine, which a later session then inits anew.
     */
    public void release(boolean destroy) {
        // The callback is read before destroy clears it and is called directly rather than through
        // liveCallback, so stopHeartbeat and onRoomDisconnected reach it even after the page is
        // gone.
        VoiceMicCallback cb = callback;
        if (zego != null) {
            // This also covers a stream that went live and then lost started to a disconnect or a
            // kick-out; the stream state is reported as down and streamLive cleared, so it happens
            // once.
            if (started || streamLive) {
                zego.stopPublishing();
                MicPusherUtil.setStreamState(false, config);
                streamLive = false;
            }
            for (String stream : guestStreams) {
                zego.stopPlayingStream(stream);
            }
            zego.stopPreview();
            zego.logoutRoom();
        }
        // The guest list and started are reset even without an engine, so a later login begins
        // from an empty session.
        guestStreams.clear();
        started = false;
        if (cb != null) {
            cb.stopHeartbeat();
            cb.onRoomDisconnected();
        }
        // Gesture detection is stopped before its controller is released; clearing the init flag
        // makes the next initHandDetection load the model again, and the callback stays null until
        // the next init.
        if (destroy) {
            stopHandDetection();
            if (handDetection != null) {
                handDetection.release();
                handDetection = null;
                handDetectionInited = false;
            }
            if (zego != null) {
                zego.unInitSDK();
                zego = null;
            }
            mixer = null;
            callback = null;
        }
    }

    // ------------------------------------------ effects (video filter) ------------------------------------------

    public void setAbsStarGlPreview(FAPreviewSurface preview) {
        filter.setAbsStarGlPreview(preview);
    }

    public void setEmoticonPath(String path) {
        filter.setEmoticonPath(path);
    }

    public void addSTModelWithPath(String path) {
        filter.addSTModelWithPath(path);
    }

    public void addMainWithPath(String path, BeautyFaceProcessor.ProcessCallback callback) {
        filter.addMainWithPath(path, callback);
    }

    public void setAnimeFaceBgImage(Bitmap bitmap) {
        filter.setAnimeFaceBgImage(bitmap);
    }

    public void setUnrecognizedImage(Bitmap bitmap) {
        filter.setUnrecognizedImage(bitmap);
    }

    public void applyMaterial(MaterialType type, String path) {
        filter.applyMaterial(type, path);
    }

    public void removeMaterial(MaterialType type) {
        filter.removeMaterial(type);
    }

    public void clearMaterials() {
        filter.clearMaterials();
    }

    public void changeMaterialColor(MaterialType type, String color) {
        filter.changeMaterialColor(type, color);
    }

    public void changeSkinColor(String color) {
        filter.changeSkinColor(color);
    }

    public void changeSticker(String path, int sex) {
        // The sticker goes to the filter with null as its third argument.
        filter.changeSticker(path, sex, null);
    }

    public void enableAnimoji() {
        filter.enableAnimoji();
    }

    public void disableAnimoji() {
        filter.disableAnimoji();
    }

    public void pinch(EngineState state) {
        filter.pinch(state);
    }

    public void stopPinch() {
        filter.stopPinch();
    }

    public void loadPinchConfigFromBuffer(String config) {
        filter.loadPinchConfigFromBuffer(config);
    }

    public void setAvatarBackgroundFromPath(String path) {
        filter.setAvatarBackgroundFromPath(path);
    }

    public void setAvatarAnimation(String path) {
        filter.setAvatarAnimation(path);
    }

    public void setAvatarListAnimation(List<AbsStarActionEntity> actions) {
        filter.setAvatarListAnimation(actions);
    }

    public void setFacingMode(int mode) {
        filter.setFacingMode(mode);
    }

    public void rotate(float angle) {
        filter.rotate(angle);
    }

    public float[] getCurrentPosition() {
        return filter.getCurrentPosition();
    }

    public float[] getCurrentTarget() {
        return filter.getCurrentTarget();
    }

    public void setCameraLookAt(float[] position, float[] target, float time) {
        filter.setCameraLookAt(position, target, time);
    }

    public void captureImage(CaptureCallback callback) {
        filter.captureImage(callback);
    }

    public void doRequestCutView(Bitmap bitmap, FrameCallback callback) {
        filter.doRequestCutView(bitmap, callback);
    }

    public void startGerderDetection(String path, EffectConfig config) {
        filter.startGerderDetection(path, config);
    }

    public void setInitGender(boolean isFemale) {
        filter.setInitGender(isFemale);
    }

    public void setGenderSwitch(boolean open) {
        filter.setGenderSwitch(open);
    }

    public void startSticker(String path, int plan, int playDuration, int mask, int type) {
        filter.startSticker(path, plan, playDuration, mask, type);
    }

    public void stopSticker(boolean free) {
        filter.stopSticker(free);
    }

    public void setEffectParam(EffectParam param) {
        if (param != null) {
            // A null param is ignored; its effect type and value go to the filter unchanged.
            filter.setEffectParams(param.mEffectType, param.value);
        }
    }

    public void onFilterSelected(String name, float intensity) {
        // The style is set before its strength, so the intensity applies to the newly chosen
        // filter.
        filter.setFilterStyle(name);
        filter.setFilterStrength(intensity);
    }

    public void setBeautyMakeUp(BeautyMakeupItem item) {
        filter.setMakeUpTensity(item.getType(), item.getModel(), item.getValue());
    }

    // ------------------------------------------ hand gestures ------------------------------------------

    /** Loads the gesture model once; the filter feeds it frames from then on. */
    public void initHandDetection(String modelPath) {
        // The controller is made once; a failed model load is tried again on every call, and the
        // filter gets the controller only after a load succeeds.
        if (handDetection == null) {
            handDetection = new HandGestureController();
        }
        if (!handDetectionInited) {
            handDetectionInited = handDetection.init(modelPath, 0, 0, 0, 0);
            if (handDetectionInited) {
                filter.setHandDetection(handDetection);
            }
        }
    }

    public boolean getInitHandDetectResult() {
        return handDetectionInited;
    }

    /** The animation shown for a gesture type; an empty path drops it. */
    public void setGestureAnimationResources(int type, String path) {
        if (handDetection != null) {
            handDetection.setLabel(type, path);
        }
    }

    public void startHandDetection() {
        // Starting needs a loaded model; stopping only needs the controller to exist, which
        // release(true) relies on.
        if (handDetection != null && handDetectionInited) {
            handDetection.start();
        }
    }

    public void stopHandDetection() {
        if (handDetection != null) {
            handDetection.stop();
        }
    }

    // ------------------------------------------ engine callbacks ------------------------------------------

    private static byte[] parseHex(String hex) {
        if (TextUtils.isEmpty(hex)) {
            return null;
        }
        try {
            // Two hex digits make one byte: "0aff" gives 0x0a and 0xff, the latter stored as -1;
            // with an odd length the last digit is left out, and any pair that is not hex makes
            // the whole result null.
            byte[] result = new byte[hex.length() / 2];
            for (int i = 0; i < result.length; i++) {
                result[i] = (byte) Integer.parseInt(hex.substring(i * 2, i * 2 + 2), 16);
            }
            return result;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private final IZegoAudioPrepCallback2 audioPrepCallback = new IZegoAudioPrepCallback2() {
        @Override
        public ZegoAudioFrame onAudioPrep(ZegoAudioFrame frame) {
            // The field is read once, so this frame uses one record manager from start to end even
            // if setRecordManager runs meanwhile.
            FAThridStreamPusherManager manager = recordManager;
            // A frame is passed through untouched when there is no record manager or no data in
            // it.
            if (manager == null || frame == null || frame.buffer == null || frame.buffer.capacity() == 0) {
                return frame;
            }
            byte[] in = new byte[frame.bufLen];
            // Rewinding makes the copy start at the buffer's beginning wherever the position was
            // left; bufLen bytes are copied out.
            frame.buffer.rewind();
            frame.buffer.get(in);
            byte[] out = manager.writeZegoRecordData(in, in.length, frame.sampleRate, frame.channels);
            // A null result from the record manager leaves the captured audio as it was.
            if (out == null) {
                return frame;
            }
            // The new frame takes the original's format and timing fields with the mixed bytes,
            // whose length may differ from the input's.
            ZegoAudioFrame mixed = new ZegoAudioFrame();
            mixed.frameType = frame.frameType;
            mixed.samples = frame.samples;
            mixed.bytesPerSample = frame.bytesPerSample;
            mixed.channels = frame.channels;
            mixed.sampleRate = frame.sampleRate;
            mixed.timeStamp = frame.timeStamp;
            mixed.configLen = frame.configLen;
            mixed.bufLen = out.length;
            mixed.buffer = ByteBuffer.allocateDirect(out.length);
            mixed.buffer.put(out);
            return mixed;
        }
    };

    private final IZegoRoomCallback roomCallback = new IZegoRoomCallback() {
        @Override
        public void onDisconnect(int errorCode, String roomId) {
            // Losing the connection clears started, which halts mix updates and side info until a
            // publish succeeds again; streamLive stays for release.
            started = false;
            VoiceMicCallback cb = liveCallback();
            if (cb != null) {
                cb.onConnectionBroken();
            }
        }

        @Override
        public void onKickOut(int reason, String roomId, String customReason) {
            started = false;
            VoiceMicCallback cb = liveCallback();
            if (cb != null) {
                // The server's own reason is passed when it has one, otherwise the reason code, as
                // in "kicked out: 3".
                cb.onMicDisconnected(TextUtils.isEmpty(customReason) ? "kicked out: " + reason : customReason);
            }
        }

        @Override
        public void onNetworkQuality(String s, int i, int i2) {
        }

        @Override
        public void onReconnect(int errorCode, String roomId) {
            // Tracking paused by a temporary break in onTempBroken is resumed here once the room
            // is back.
            VoiceMicCallback cb = liveCallback();
            if (cb != null) {
                cb.resumeTracking();
            }
        }

        @Override
        public void onRecvCustomCommand(String senderUserID, String senderUserName, String content, String s2) {
        }

        @Override
        public void onRoomInfoUpdated(ZegoRoomInfo roomInfo, String roomId) {
        }

        @Override
        public void onStreamExtraInfoUpdated(ZegoStreamInfo[] zegoStreamInfos, String s) {
        }

        @Override
        public void onStreamUpdated(int type, ZegoStreamInfo[] zegoStreamInfos, String roomId) {
            // Any other update type is ignored.
            if (type == STREAM_ADDED) {
                addStreams(zegoStreamInfos);
            } else if (type == STREAM_DELETED) {
                removeStreams(zegoStreamInfos);
            }
        }

        @Override
        public void onTempBroken(int errorCode, String roomId) {
            VoiceMicCallback cb = liveCallback();
            if (cb != null) {
                cb.pauseTracking();
            }
        }

        @Override
        public void onTokenWillExpired(String s, int i) {
        }
    };

    private final IZegoLivePublisherCallback publisherCallback = new IZegoLivePublisherCallback() {
        @Override
        public void onCaptureAudioFirstFrame() {
            // Audio and video first frames share one handler, so the earlier of the two counts.
            onFirstFrame();
        }

        @Override
        public void onCaptureVideoFirstFrame() {
            onFirstFrame();
        }

        @Override
        public void onCaptureVideoSizeChangedTo(int width, int height) {
            VoiceMicCallback cb = liveCallback();
            if (cb != null) {
                cb.onVideoSizeChanged(width, height);
            }
        }

        @Override
        public void onJoinLiveRequest(int seq, String fromUserID, String fromUserName, String roomID) {
        }

        @Override
        public void onPublishQualityUpdate(String streamID, ZegoPublishStreamQuality quality) {
            VoiceMicCallback cb = liveCallback();
            if (cb == null || quality == null) {
                return;
            }
            // The quality fields are copied one to one, with the network frame rate reported as
            // fps.
            VoiceMicInfo info = new VoiceMicInfo();
            info.streamId = streamID;
            info.fps = quality.vnetFps;
            info.videoKbps = quality.vkbps;
            info.audioKbps = quality.akbps;
            info.rtt = quality.rtt;
            info.lostRate = quality.pktLostRate;
            info.quality = quality.quality;
            info.width = quality.width;
            info.height = quality.height;
            cb.onMicInfoUpdate(info);
        }

        @Override
        public void onPublishStateUpdate(int state, String streamID, HashMap<String, Object> info) {
            VoiceMicCallback cb = liveCallback();
            // Any non-zero state is a failure: started is cleared and the callback hears the state
            // code.
            if (state != 0) {
                started = false;
                if (cb != null) {
                    cb.onMicDisconnected("publish failed: " + state);
                }
                return;
            }
            // On success the report starts, the stream is marked live and onMicConnected fires
            // before any mixing.
            started = true;
            LiveReportParam reportParam = new LiveReportParam();
            reportParam.role = 1;
            reportParam.kugouID = SessionState.getUserId();
            reportParam.sessionId = sessionId;
            MicPusherUtil.startReport(config, reportParam);
            MicPusherUtil.setStreamState(true, config);
            streamLive = true;
            if (cb != null) {
                cb.onMicConnected();
            }
            // With mixing on, the flags become ready only when a mix call succeeds in mixCallback;
            // without it they are ready at once.
            if (enableMix) {
                updateMix();
            } else if (cb != null) {
                cb.markFlagsReady();
            }
        }
    };

    /** The first captured frame of the session: the notice after it is due. */
    private void onFirstFrame() {
        // Only the first captured frame after each login gets past this check.
        if (firstFrameSeen) {
            return;
        }
        firstFrameSeen = true;
        VoiceMicCallback cb = liveCallback();
        if (cb != null) {
            cb.scheduleDelayedNotice();
        }
    }

    private final IZegoMixStreamExCallback mixCallback = new IZegoMixStreamExCallback() {
        @Override
        public void onMixStreamExConfigUpdate(int stateCode, String mixStreamID, ZegoMixStreamResultEx result) {
            AppLog.debug(TAG, "mix " + mixStreamID + " state " + stateCode);
            VoiceMicCallback cb = liveCallback();
            // Every successful mix update calls markFlagsReady, so it may run again on each guest
            // change.
            if (stateCode == 0 && cb != null) {
                cb.markFlagsReady();
            }
        }
    };

    private final IZegoLivePlayerCallback2 playerCallback = new IZegoLivePlayerCallback2() {
        @Override
        public void onInviteJoinLiveRequest(int i, String s, String id, String nickname) {
        }

        @Override
        public void onPlayQualityUpdate(String streamID, ZegoPlayStreamQuality qualityInfo) {
        }

        @Override
        public void onPlayStateUpdate(int state, String streamID) {
            VoiceMicCallback cb = liveCallback();
            if (cb != null) {
                // State 0 is reported as a playing stream, anything else as not playing.
                cb.onStreamStateChanged(streamID, state == 0);
            }
        }

        @Override
        public void onPlayStatsUpdate(ZegoPlayStats zegoPlayStats) {
        }

        @Override
        public void onPlayVideoSuperResolutionUpdate(String streamID, int status, int arg) {
        }

        @Override
        public void onRecvEndJoinLiveCommand(String s, String id, String nickname) {
        }

        @Override
        public void onRecvRemoteAudioFirstFrame(String s) {
        }

        @Override
        public void onRecvRemoteVideoFirstFrame(String streamID) {
        }

        @Override
        public void onRemoteCameraStatusUpdate(String s, int i, int i1) {
        }

        @Override
        public void onRemoteMicStatusUpdate(String s, int i, int i1) {
        }

        @Override
        public void onRemoteSpeakerStatusUpdate(String s, int i, int i1) {
        }

        @Override
        public void onRenderRemoteVideoFirstFrame(String s) {
        }

        @Override
        public void onVideoDecoderError(int i, int i1, String s) {
        }

        @Override
        public void onVideoSizeChangedTo(String streamID, int width, int height) {
        }
    };
}
