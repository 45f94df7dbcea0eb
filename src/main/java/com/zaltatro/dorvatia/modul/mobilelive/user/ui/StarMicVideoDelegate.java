/*
 * Runs the camera and avatar side of a connect-mic video session. setStreamListener fetches
 * push-stream info from the server, startStreaming builds a ZegoController around the preview
 * surface and TextureView, and loginRoom joins the room once the double-stream delegate reports
 * ready. Most other methods pass beauty, sticker, avatar, gesture, torch and camera commands to
 * that controller and do nothing while it is null. After the mic connects, a heartbeat loop runs
 * through a weak-reference Handler: each success or tolerated failure schedules message 0, which
 * sends the next heartbeat only while micConnected is true. release waits up to two seconds on a
 * shared lock until stop() reports that a pending room login has finished.
 */
package com.zaltatro.dorvatia.modul.mobilelive.user.ui;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.TextureView;
import android.view.View;

import com.google.gson.reflect.TypeToken;
import com.zaltatro.dorvatia.R;
import com.zaltatro.dorvatia.allinone.base.faavatar.agent.AvatarFacade;
import com.zaltatro.dorvatia.allinone.base.faavatar.core.engine.entity.EngineState;
import com.zaltatro.dorvatia.allinone.base.faavatar.core.engine.entity.MaterialType;
import com.zaltatro.dorvatia.allinone.base.facore.utils.AppContextHolder;
import com.zaltatro.dorvatia.allinone.base.faliverecorder.core.liveplayer.effect.base.BeautyFaceBean;
import com.zaltatro.dorvatia.allinone.base.faliverecorder.core.liveplayer.mic.ZegoApiManager;
import com.zaltatro.dorvatia.allinone.base.faliverecorder.core.liveplayer.pusher.FAThridStreamPusherManager;
import com.zaltatro.dorvatia.allinone.base.faliverecorder.core.liveplayer.util.AbsStarActionEntity;
import com.zaltatro.dorvatia.allinone.base.faliverecorder.core.liveplayer.util.BeautyMakeupItem;
import com.zaltatro.dorvatia.allinone.base.faliverecorder.core.liveplayer.view.FAPreviewSurface;
import com.zaltatro.dorvatia.allinone.base.faliverecorder.module.frame.FrameCallback;
import com.zaltatro.dorvatia.allinone.base.faliverecorder.util.beauty.BeautyFaceProcessor;
import com.zaltatro.dorvatia.allinone.base.faliverecorder.util.pipeline.CaptureCallback;
import com.zaltatro.dorvatia.allinone.base.faliverecorder.util.pipeline.EffectConfig;
import com.zaltatro.dorvatia.allinone.base.faliverecorder.util.pipeline.Lifecycle2;
import com.zaltatro.dorvatia.allinone.common.base.AppLog;
import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;
import com.zaltatro.dorvatia.allinone.common.base.Delegate;
import com.zaltatro.dorvatia.allinone.common.thread.ThreadPool;
import com.zaltatro.dorvatia.allinone.common.utils.CacheDirUtils;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.common.utils.FxToast;
import com.zaltatro.dorvatia.allinone.common.utils.NetworkUtils;
import com.zaltatro.dorvatia.allinone.common.utils.SpUtils;
import com.zaltatro.dorvatia.allinone.common.utils.ui.FileUtils;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;
import com.zaltatro.dorvatia.allinone.utils.JsonUtils;
import com.zaltatro.dorvatia.allinone.watch.connectmic.apm.ApmConnectMicTracker;
import com.zaltatro.dorvatia.allinone.watch.connectmic.entity.ConnectMicConfigEntity;
import com.zaltatro.dorvatia.allinone.watch.connectmic.entity.ConnectMicHeartBeatEntity;
import com.zaltatro.dorvatia.allinone.watch.connectmic.protocol.ConnectMicHeartBeatManager;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.voicemic.bean.FaZegoStreamInfo;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.voicemic.bean.VoiceMicInfo;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.user.helper.LiveRoomFlagHolder;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.user.helper.MobileLiveStaticCache;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.LiveViewerHelper;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.ui.LiveViewerBaseDelegate;
import com.zaltatro.dorvatia.allinone.watch.playermanager.PlayerSilentEvent;
import com.zaltatro.dorvatia.allinone.watch.playermanager.RoomSilentEvent;
import com.zaltatro.dorvatia.allinone.watch.voicemic.VoiceMicCallback;
import com.zaltatro.dorvatia.core.common.base.ApplicationController;
import com.zaltatro.dorvatia.core.common.session.SessionState;
import com.zaltatro.dorvatia.flutter.FlutterMotionEntity;
import com.zaltatro.dorvatia.modul.absstar.download.AbsStarResourceDownloader;
import com.zaltatro.dorvatia.modul.absstar.entity.AbsStarMaterialEntity;
import com.zaltatro.dorvatia.modul.absstar.helper.AbsStarAvatarHelper;
import com.zaltatro.dorvatia.modul.absstar.helper.AbsStarResourceHelper;
import com.zaltatro.dorvatia.modul.doublestream.entity.EffectParam;
import com.zaltatro.dorvatia.modul.doublestream.scan.DoubleStreamDelegate;
import com.zaltatro.dorvatia.modul.mobilelive.starSticker.entity.HandDetectionModelInitEvent;
import com.zaltatro.dorvatia.modul.mobilelive.starSticker.entity.HandDetectionSettingEvent;
import com.zaltatro.dorvatia.modul.mobilelive.starSticker.entity.HandDetectionSwitchEvent;
import com.zaltatro.dorvatia.modul.mobilelive.user.entity.MicPushStreamInfo;
import com.zaltatro.dorvatia.modul.mobilelive.user.helper.ZegoController;
import com.zaltatro.dorvatia.modul.mobilelive.user.protocol.MicPushStreamProtocol;
import com.zaltatro.dorvatia.virtualavatar.AvatarDataCallback;
import com.zaltatro.dorvatia.virtualavatar.download.VirtualAvatarDownloader;
import com.zaltatro.dorvatia.virtualavatar.download.VirtualAvatarMaterialUtils;
import com.zaltatro.dorvatia.virtualavatar.entity.VirtualAvatarDecorateEntity;
import com.zaltatro.dorvatia.virtualavatar.entity.VirtualAvatarMaterialEntity;

import java.io.File;
import java.lang.ref.WeakReference;
import java.nio.ByteBuffer;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class StarMicVideoDelegate extends LiveViewerBaseDelegate implements Lifecycle2, VoiceMicCallback, ArtPkPanel {
    /**
     * Surface handed to every ZegoController this class creates; it may be bound before or after
     * the controller exists.
     */
    private FAPreviewSurface previewSurface;
    private ZegoController zegoController;
    /**
     * Sent with every heartbeat; startStreaming clears it and stopHeartbeat sets it before sending
     * one last heartbeat.
     */
    private boolean released;
    private ConnectMicHeartBeatManager heartBeatManager;
    private Handler handler;
    /**
     * Makes the first onMicConnected message of a streaming run carry true and later ones false;
     * startStreaming resets it.
     */
    private boolean firstStart = true;
    /**
     * Heartbeat failures in a row, checked against the configured maximum and reset to 0 by any
     * successful heartbeat or by release.
     */
    private int failCount;
    /**
     * Set when a heartbeat hits a network error, so pauseEffects can send a new heartbeat once the
     * network is back.
     */
    private boolean networkError;
    private TextureView previewView;
    /**
     * Torch state; stopPreview flips it, and release, onDestroy and startPreview call stopPreview
     * first so the torch is off before they go on.
     */
    private boolean flashOn;
    /**
     * False while a room login or start is pending; release waits on lock while this is false, and
     * stop() sets it back and notifies.
     */
    private boolean loginReady = true;
    /**
     * Guards setSilent so repeated mute or unmute events call the controller only once per change.
     */
    private boolean silenced;
    /**
     * Bit 16 of state; it is set by markFlagsReady.
     */
    private static final int STATE_STICKER_READY = 1 << 4;
    /**
     * Bit 1 of state; it is set by onMicConnected.
     */
    private static final int STATE_PREVIEW_READY = 1 << 0;
    private final Object lock = new Object();
    /**
     * Bitmask of the two ready flags above; release resets it to 0.
     */
    private int state = 0;
    private boolean micConnected;
    private MobileLiveStudioActivity.ActionCallback pendingStopListener;
    /**
     * Camera position and target saved by clearEffects and used as the base for onScale;
     * clearAvatar sets both back to null.
     */
    private float[] savedCameraPosition;
    private float[] savedCameraTarget;
    /**
     * Screen size in pixels, used by onDrag to turn finger movement into rotation and height
     * changes that do not depend on screen size.
     */
    private final float screenWidth = DisplayUtils.getScreenWidth(ApplicationController.getContext());
    private final float screenHeight = DisplayUtils.getScreenHeight(ApplicationController.getContext());
    /**
     * Tracks the connect-mic lifecycle from login and connect to pause, resume, stop and reset.
     */
    private final ApmConnectMicTracker apmTracker = new ApmConnectMicTracker();

    public StarMicVideoDelegate(Activity activity, LiveViewerHelper mHelper) {
        super(activity, mHelper);
        // The handler holds only a weak reference, so delayed heartbeat messages do not keep a
        // destroyed delegate alive.
        handler = new DelegateHandler(this);
    }

    @Override
    public void onViewCreated(View container) {
        super.onViewCreated(container);
        // Must run before onMicConnected or release, because both change this view's visibility
        // without checking for null.
        previewView = (TextureView) container.findViewById(R.id.fx_mic_host_player_view);
    }

    /**
     * Prepares, without starting, a push session from server stream info; a null info does
     * nothing. The controller is created lazily and reused on later calls, and each call re-inits
     * it, then resets firstStart, flashOn and released.
     */
    public void startStreaming(MicPushStreamInfo streamInfo, boolean enableMix, String appKey, long appId) {
        if (streamInfo == null) {
            return;
        }

        if (zegoController == null) {
            zegoController = new ZegoController();
            zegoController.setAbsStarGlPreview(previewSurface);
        }

        // The extra data goes to init unchanged, but a copy of it for setStreamInfo is set to null
        // when heartbeatMode is 1. For example, {"pushKbps":800,"heartbeatMode":1} gives a bitrate
        // of 800 and no stream extra info.
        String zegoExtraInfo = streamInfo.extraData;
        int pushKbps = 0;
        try {
            JSONObject json = new JSONObject(streamInfo.extraData);
            // A missing key gives 0, and a JSON parse error also leaves 0 and the original extra
            // info.
            pushKbps = json.optInt("pushKbps");
            if (json.optInt("heartbeatMode", 0) == 1) {
                zegoExtraInfo = null;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        zegoController.init(this, appKey, appId, streamInfo.extraData, pushKbps, 2);
        zegoController.setSenseType(getSenseType());
        // The TextureView from onViewCreated is the preview target, so onViewCreated has to come
        // first.
        zegoController.setPreview(previewView, null, getActivity7());
        // Pusher slot 1 is cast straight to FAThridStreamPusherManager, so that slot has to hold
        // this type.
        FAThridStreamPusherManager thridStreamPusherManager = (FAThridStreamPusherManager) getPusherManager(1);
        zegoController.setRecordManager(thridStreamPusherManager);
        zegoController.setVideoEffectCB(this);
        int audioMixMode = ZegoApiManager.getAudioMixModeByConfig(streamInfo.extraData);
        firstStart = true;
        flashOn = false;
        released = false;

        zegoController.setStreamInfo(streamInfo.forwardAddr, streamInfo.starStreamName, zegoExtraInfo, enableMix, audioMixMode);
        zegoController.setMixStreamInfo(streamInfo.mixStreamName, streamInfo.sid);
    }

    /**
     * Picks a sense type from the cached flags; the second flag is checked first, then the third,
     * then the first. If none is set the result is 0.
     */
    private int getSenseType() {
        if (MobileLiveStaticCache.usesSecondSenseType()) {
            return 2;
        } else if (MobileLiveStaticCache.usesThirdSenseType()) {
            return 3;
        } else if (MobileLiveStaticCache.usesFirstSenseType()) {
            return 1;
        }
        return 0;
    }

    @Override
    public void onCameraFacingChanged(int oldFacing, int newFacing) {
        ZegoController controller = zegoController;
        if (controller != null) {
            boolean isFrontCamera = controller.isFrontCamera();
            Message msg = createMessage(27);
            msg.arg1 = isFrontCamera ? 0 : 1;
            sendMessage(msg);
        }
    }

    /**
     * Turns audio-only mode on only when both bits are set. For example, state 1 after
     * onMicConnected does not pass, but 17 after markFlagsReady does (17 & 17 == 17), and the two
     * calls may come in either order.
     */
    private void checkReadyState() {
        if ((state & (STATE_PREVIEW_READY | STATE_STICKER_READY)) == (STATE_PREVIEW_READY | STATE_STICKER_READY)) {
            MobileLiveStaticCache.setAudioOnlyMode(true);
        }
    }

    @Override
    public void onMicDisconnected(String reason) {
        // Only clears flags; unlike onConnectionBroken it shows no toast and posts no message.
        micConnected = false;
        MobileLiveStaticCache.setConnectMicOpen(false);
    }

    @Override
    public void onMicConnected() {
        // micConnected has to be true before startHeartbeat, because the heartbeat reports it and
        // the handler loop runs only while it holds.
        micConnected = true;
        startHeartbeat();
        // The message object is the firstStart value from before it is cleared, and arg1 is 1005.
        Message msg = createMessageWithObject(12113, firstStart);
        msg.arg1 = 1005;
        sendMessage(msg);
        if (firstStart) {
            //记录下次再进入不是第一次
            firstStart = false;
        }
        previewView.setVisibility(View.VISIBLE);
        //标记预览ready
        state |= STATE_PREVIEW_READY;
        checkReadyState();
        // The type sent to the tracker is "2" when the room flag reports secondary and "1"
        // otherwise.
        String aiType = LiveRoomFlagHolder.isSecondary() ? "2" : "1";
        apmTracker.onConnected(aiType);
    }

    private static class DelegateHandler extends Handler {
        WeakReference<StarMicVideoDelegate> delegateRef;

        public DelegateHandler(StarMicVideoDelegate delegate) {
            delegateRef = new WeakReference<>(delegate);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Drops messages once the delegate has been collected.
            StarMicVideoDelegate delegate = delegateRef != null ? delegateRef.get() : null;
            if (delegate == null) {
                return;
            }
            switch (msg.what) {
                case 0:
                    // Message 0 is the scheduled heartbeat tick; it starts no heartbeat after the
                    // mic has disconnected, which ends the loop.
                    if (delegate.micConnected) {
                        delegate.startHeartbeat();
                        return;
                    }
                    return;
                default:
                    return;
            }
        }
    }

    @Override
    public void pauseEffects() {
        // Sends a heartbeat again only if the last one failed with a network error and the network
        // is now available, then clears the flag so it runs once per outage.
        if (NetworkUtils.isNetworkAvailable(getContext2()) && networkError) {
            startHeartbeat();
            networkError = false;
        }
    }

    @Override
    public void stopHeartbeat() {
        // Marks the session released, cancels the pending tick, then sends one more heartbeat that
        // carries released = true.
        apmTracker.onStop();
        released = true;
        handler.removeMessages(0);
        startHeartbeat();
    }

    @Override
    public void resumeTracking() {
        apmTracker.onResume();
    }

    @Override
    public void pauseTracking() {
        apmTracker.onPause();
    }

    @Override
    public void onMicInfoUpdate(VoiceMicInfo info) {
        apmTracker.onMicInfoUpdate(info);
    }

    @Override
    public void onConnectionBroken() {
        micConnected = false;
        // Shows a toast, posts message 12230 and clears the connect-mic flag; micConnected is
        // cleared first so the heartbeat loop stops at its next tick.
        FxToast.b(getActivity7(), "连接中断");
        sendMessage(createMessage(12230));
        MobileLiveStaticCache.setConnectMicOpen(false);
    }

    @Override
    public void scheduleDelayedNotice() {
        // Posts message 12114 two seconds later through the delegate's handler, so onDestroy's
        // removeCallbacksAndMessages cancels it.
        if (!DisplayUtils.isActivityInvalid(getActivity7())) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    StarMicVideoDelegate.this.sendMessage(Delegate.createMessage(12114));
                }
            }, 2000L);
        }
    }

    @Override
    public void markFlagsReady() {
        // Second half of the ready pair; see checkReadyState.
        state |= STATE_STICKER_READY;
        checkReadyState();
    }

    @Override
    public void release() {
        // Turns the torch off by flipping the flag through stopPreview before the controller is
        // released.
        if (flashOn) {
            stopPreview();
        }
        ZegoController controller = zegoController;
        if (controller != null) {
            controller.stopReport(false);
            // release(false) keeps the controller object for a later startStreaming, whereas
            // onDestroy passes true.
            zegoController.release(false);
            // If a login or start is still pending, blocks the calling thread until stop() calls
            // notify or two seconds pass. When loginReady is already true, nothing waits.
            synchronized (lock) {
                if (!loginReady) {
                    try {
                        //最多等两秒
                        lock.wait(2000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        // Resets every session flag so the next startStreaming call begins clean; the controller
        // field itself stays set.
        previewView.setVisibility(View.GONE);
        failCount = 0;
        networkError = false;
        MobileLiveStaticCache.setConnectMicOpen(false);
        micConnected = false;
        if (LiveRoomFlagHolder.isEnabled()) {
            LiveRoomFlagHolder.setEnabled(false);
        }
        state = 0;
        MobileLiveStaticCache.setAudioOnlyMode(false);
        apmTracker.reset();
    }

    @Override
    public void onDestroy() {
        // Clears queued heartbeat ticks and the delayed 12114 runnable before the controller is
        // torn down.
        Handler handler2 = handler;
        if (handler2 != null) {
            handler2.removeCallbacksAndMessages(null);
        }
        if (zegoController != null) {
            if (flashOn) {
                stopPreview();
            }
            zegoController.stopReport(true);
            zegoController.release(true);
        }
        super.onDestroy();
    }

    @Override
    public void onRawFrame(byte[] data) {
        ZegoController controller = zegoController;
        if (controller != null) {
            // Passes raw frame bytes to the controller's lyric sync.
            controller.syncLyric(data);
        }
    }

    @Override
    public void onFrameData(String streamID, ByteBuffer data, int dataLength) {

    }

    @Override
    public void onStreamStateChanged(String streamID, boolean play) {

    }

    @Override
    public void applyAvatarSaveData(VirtualAvatarDecorateEntity.VirtualAvatarSaveData data) {
        // Uses the first entry of the list as the emoticon, with its file extension removed from
        // the local path. For example, /cache/a/smile.zip with extension zip becomes
        // /cache/a/smile.
        if (zegoController == null) {
            return;
        }
        // Does nothing for null data, a null list or an empty list.
        if (data == null || data.list == null || data.list.size() <= 0) {
            return;
        }
        AppLog.debug("mrp applyEmoticonLocalData " + data.list.get(0).getLocalPath());
        String extension = "." + VirtualAvatarDownloader.getFileExtension(data.list.get(0).materialUrl);
        zegoController.setEmoticonPath(data.list.get(0).getLocalPath().replace(extension, ""));
    }

    @Override
    public void applyImagePair(String stPath, Bitmap bitmap, Bitmap unrecognizedBitmap) {
        if (zegoController == null) {
            return;
        }
        // Clears the ST model with an empty path, then loads the main path with a callback that
        // ignores progress and completion.
        zegoController.addSTModelWithPath("");
        zegoController.addMainWithPath(stPath, new BeautyFaceProcessor.ProcessCallback() {
            @Override
            public void onProgress(int progress) {
            }

            @Override
            public void onComplete() {
            }
        });
        zegoController.setAnimeFaceBgImage(bitmap);
        zegoController.setUnrecognizedImage(unrecognizedBitmap);
    }

    @Override
    public void saveAvatar(VirtualAvatarDecorateEntity.VirtualAvatarSaveData data, AvatarDataCallback callback) {
        // Always clears the current stickers first. Null data then disables animoji; otherwise
        // animoji is enabled and the avatar is rebuilt around its basic model.
        clearStickers();
        if (data == null) {
            clearFilters();
            return;
        }
        clearMakeup();
        // The basic model has to load before the other parts, because they are applied on top of
        // it. Without a basic model, animoji is disabled and a toast is shown.
        VirtualAvatarMaterialEntity basicModel = VirtualAvatarMaterialUtils.findBasicModel(data.list);
        if (basicModel != null) {
            changeSticker(basicModel.getLocalPath(), basicModel.sex);
            if (data.list != null && data.list.size() > 0) {
                for (VirtualAvatarMaterialEntity material : data.list) {
                    if (!material.isBasicModel()) {
                        applyAvatarMaterial(material);
                    }
                }
            }
            if (!TextUtils.isEmpty(data.skinColor)) {
                // The leading # is stripped here; applyMaterial and changeSkinColor receive a bare
                // hex value.
                changeSkinColor(data.skinColor.replace("#", ""));
            }
            if (!TextUtils.isEmpty(data.autoFaceConfig)) {
                loadPinchConfig(data.autoFaceConfig);
            }
            return;
        }
        clearFilters();
        FxToast.b(getActivity7(), "虚拟头像加载失败，请尝试切换其他头像");
    }

    /**
     * Maps the send type to a MaterialType, and unknown types do nothing. A color such as #FF8800
     * is stripped to FF8800, and applyMaterial adds # back.
     */
    public void applyAvatarMaterial(VirtualAvatarMaterialEntity material) {
        if (zegoController == null) {
            return;
        }
        MaterialType type = VirtualAvatarMaterialUtils.toMaterialType(material.materialSendType);
        if (type != null) {
            zegoController.applyMaterial(type, material.getLocalPath());
            if (!TextUtils.isEmpty(material.color)) {
                applyMaterial(type, material.color.replace("#", ""));
            }
        }
    }

    public void changeSticker(String localPath, int gender) {
        // Loads the sticker at localPath, passing the gender on with it.
        if (zegoController != null) {
            zegoController.changeSticker(localPath, gender);
        }
    }

    @Override
    public void clearStickers() {
        if (zegoController != null) {
            zegoController.clearMaterials();
        }
    }

    @Override
    public void clearMakeup() {
        // Enables animoji on the controller.
        if (zegoController != null) {
            zegoController.enableAnimoji();
        }
    }

    @Override
    public void clearFilters() {
        // Disables animoji on the controller.
        if (zegoController != null) {
            zegoController.disableAnimoji();
        }
    }

    @Override
    public void clearBeauty() {
    }

    @Override
    public void clearAvatarCache() {

    }

    @Override
    public void pinch(EngineState mState) {
        if (zegoController != null) {
            zegoController.pinch(mState);
        }
    }

    @Override
    public void stopPinch() {
        if (zegoController != null) {
            zegoController.stopPinch();
        }
    }

    public void loadPinchConfig(String json) {
        // The JSON string goes to the controller as a buffer, without being read from a file.
        if (zegoController != null) {
            zegoController.loadPinchConfigFromBuffer(json);
        }
    }

    public void changeSkinColor(String hexColor) {
        if (zegoController != null) {
            zegoController.changeSkinColor(hexColor);
        }
    }

    @Override
    public void pushData(byte[] data) {
        if (zegoController != null) {
            zegoController.sendMediaMessage(data);
        }
    }

    @Override
    public void applyEffectParam(EffectParam param) {
        if (zegoController != null) {
            zegoController.setEffectParam(param);
        }
    }

    @Override
    public void setMaterialIntensity(int type, String name, float intensity) {
        if (zegoController != null) {
            // Only name and intensity are forwarded; the type argument is ignored.
            zegoController.onFilterSelected(name, intensity);
        }
    }

    /**
     * Starts a sticker at path. Without a motion entity, shownType and force state are both 0.
     * With one, type "1234" gives shownType 2.
     */
    @Override
    public void applyMotion(String path, int duration, int loopType, FlutterMotionEntity motionEntity) {
        if (zegoController != null) {
            if (motionEntity != null) {
                int i = 0;
                int shownType = "1234".equals(motionEntity.getType()) ? 2 : 0;
                // The force state is built from the negated filter and makeup flags, and type
                // "style" ORs in bit value 4. For example, "style" with both flags false ORs 4
                // into the value for (true, true).
                int forceState = BeautyFaceBean.getForceState(!motionEntity.getUseFilter(), !motionEntity.getUseMakeup());
                if ("style".equals(motionEntity.getType())) {
                    i = 4;
                }
                zegoController.startSticker(path, shownType, duration, forceState | i, loopType);
                return;
            }
            zegoController.startSticker(path, 0, duration, 0, loopType);
        }
    }

    @Override
    public void applyStickerRange(String resTag, int effectDuration, int loopType, int shape) {
        if (zegoController != null) {
            // Reuses startSticker: loopType 1 becomes shownType 2 and anything else 0, and shape
            // is passed in the loop-type position.
            zegoController.startSticker(resTag, loopType == 1 ? 2 : 0, effectDuration, 0, shape);
        }
    }

    @Override
    public void requestCutView(Bitmap mBitmap, FrameCallback mCallback) {
        if (zegoController != null) {
            zegoController.doRequestCutView(mBitmap, mCallback);
        }
    }

    @Override
    public void startGenderDetection(String path, EffectConfig config) {
        // Skips an empty path.
        if (zegoController != null && !TextUtils.isEmpty(path)) {
            zegoController.startGerderDetection(path, config);
        }
    }

    @Override
    public void setFlashEnabled(boolean enabled) {
        if (zegoController != null) {
            // The enabled flag is passed to the controller's setInitGender.
            zegoController.setInitGender(enabled);
        }
    }

    @Override
    public void setFaceDetection(boolean enabled) {
        if (zegoController != null) {
            // The enabled flag is passed to the controller's setGenderSwitch.
            zegoController.setGenderSwitch(enabled);
        }
    }

    @Override
    public void setMirror(boolean enabled) {
        if (zegoController != null) {
            // The enabled flag is passed to the controller's stopSticker.
            zegoController.stopSticker(enabled);
        }
    }

    @Override
    public void applyMakeup(BeautyMakeupItem item) {
        if (zegoController != null && item != null) {
            zegoController.setBeautyMakeUp(item);
        }
    }

    @Override
    public void startPreview() {
        if (zegoController != null) {
            if (flashOn) {
                stopPreview();
            }
            zegoController.switchCamera();
        }
    }

    /**
     * Needs zegoController to exist already, so startStreaming must have run. Clearing loginReady
     * makes release wait for the matching stop().
     */
    public void loginRoom(String roomId) {
        loginReady = false;
        zegoController.loginRoom(roomId, true);
        apmTracker.onLoginRoom();
    }

    @Override
    public void stop() {
        // Releases any thread waiting in release. Setting the flag before notify inside the lock
        // keeps the wait from starting again after this signal.
        loginReady = true;
        synchronized (lock) {
            lock.notify();
        }
        if (pendingStopListener != null) {
            pendingStopListener.onComplete();
        }
    }

    @Override
    public void start() {
        // Marks an operation as pending, so release waits, and posts message 634.
        loginReady = false;
        sendMessage(createMessage(634));
    }

    @Override
    public void stopPreview() {
        flashOn = !flashOn;
        zegoController.enableTorch(flashOn);
        sendMessage(createMessage(flashOn ? 240 : 241));
    }

    @Override
    public boolean isFaceDetected() {
        if (zegoController != null) {
            return zegoController.isFrontCamera();
        }
        return true;
    }

    @Override
    public boolean isRecording() {
        return zegoController != null && zegoController.hasStarted();
    }

    @Override
    public void setZegoAudioVolume(float volume) {
        ZegoController controller = zegoController;
        if (controller != null) {
            controller.setZegoAudioVolume(volume);
        }
    }

    @Override
    public void onStreamAdded(FaZegoStreamInfo[] streams) {
    }

    @Override
    public void onStreamRemoved(FaZegoStreamInfo[] streams) {

    }

    @Override
    public void onVideoSizeChanged(int width, int height) {

    }

    @Override
    public void onRoomConnected() {

    }

    @Override
    public void onRoomDisconnected() {

    }

    /**
     * Mutes for state 1 and unmutes for any other state; the silenced flag turns repeated events
     * into single calls.
     */
    public void onEventMainThread(RoomSilentEvent event) {
        if (event != null && !isActivityUnavailable() && zegoController != null) {
            if (event.state == 1) {
                AppLog.debug("tkl", "StarMicVideoDelegate: onEventMainThread: 静音");
                if (!silenced) {
                    zegoController.setSilent(true);
                    silenced = true;
                }
            } else {
                AppLog.debug("tkl", "StarMicVideoDelegate: onEventMainThread: 解除静音");
                if (silenced) {
                    zegoController.setSilent(false);
                    silenced = false;
                }
            }
        }
    }

    /**
     * Unlike the room event, only state 5 mutes and only state 6 unmutes; other states change
     * nothing.
     */
    public void onEventMainThread(PlayerSilentEvent event) {
        if (event != null && !isActivityUnavailable() && zegoController != null) {
            if (event.state == 5) {
                AppLog.debug("tkl", "StarMicVideoDelegate: onEventMainThread: 静音");
                if (!silenced) {
                    zegoController.setSilent(true);
                    silenced = true;
                    return;
                }
                return;
            } else if (event.state == 6) {
                AppLog.debug("tkl", "StarMicVideoDelegate: onEventMainThread: 解除静音");
                if (silenced) {
                    zegoController.setSilent(false);
                    silenced = false;
                    return;
                }
                return;
            } else {
                return;
            }
        }
    }

    @Override
    public void onDrag(float deltaX, float deltaY) {
        if (zegoController != null) {
            if (Math.abs(deltaX) >= Math.abs(deltaY)) {
                // A drag across half the screen is 180 degrees, with the sign reversed. For
                // example, on a 1080-wide screen deltaX 54 gives -54 / 540 * 180 = -18.
                float angle = ((-deltaX) / (screenWidth / 2)) * 180.0f;
                //旋转
                zegoController.rotate(angle);
            } else if (!AbsStarAvatarHelper.isVerticalMoveDisabled()) {
                //移动
                float[] pos = zegoController.getCurrentPosition();
                float[] target = zegoController.getCurrentTarget();
                //以屏幕的高度作为基准
                pos[1] += deltaY / screenHeight * 2.0f;
                target[1] = pos[1];
                zegoController.setCameraLookAt(pos, target, 0);
            }
        }
    }

    @Override
    public void onScale(float scale) {
        if (zegoController != null && savedCameraPosition != null) {
            float[] pos = savedCameraPosition;
            float[] target = savedCameraTarget;
            int model = AvatarFacade.getInstance().getConfig().resolveAvatarType(1);
            if (model == 1) {
                // For model type 1, the distance in the x-z plane is scaled and clamped to the
                // range 0.4 to 2.0. For example, x 0, z 1 and scale 1.5 give 1 - 0.5 * 0.1 = 0.95,
                // so z becomes 0.95.
                float length = (float) Math.sqrt(pos[0] * pos[0] + pos[2] * pos[2]);
                //放大缩小尺度
                float nextLength = Math.min(2.0f, Math.max(0.4f, length - (scale - 1) * 2.0f / 20.0f));
                float factor = nextLength / length;
                pos[0] *= factor;
                pos[2] *= factor;
            } else {
                // For other model types, each unit of scale above 1 moves the camera 20 units
                // along z; scale 1.5 subtracts 10.
                pos[2] -= (scale - 1) * 20.0f;
            }
            zegoController.setCameraLookAt(pos, target, 0);
        }
    }

    @Override
    public void clearAvatar() {
        // Forgets the saved camera so onScale stops until clearEffects saves a new one.
        if (zegoController != null) {
            savedCameraPosition = null;
            savedCameraTarget = null;
        }
    }

    @Override
    public void clearEffects() {
        // Saves the current camera position and target as the base for onScale.
        if (zegoController != null) {
            savedCameraPosition = zegoController.getCurrentPosition();
            savedCameraTarget = zegoController.getCurrentTarget();
        }
    }

    @Override
    public void applyStarMaterial(final AbsStarMaterialEntity entity) {
        if (zegoController == null) {
            return;
        }
        // The branches are tried in order: preset or default build, then background, then action,
        // then plain material, so an entity is handled by the first that matches. Only action
        // entities marked as a combination take the async list path.
        if (entity.isOfficalPreSet() || entity.isDefaultBuildMode()) {
            zegoController.changeSticker(entity.getLocalPath(), entity.sex);
        } else if (entity.isBgData()) {
            zegoController.setAvatarBackgroundFromPath(entity.getLocalPath());
        } else if (entity.isAction()) {
            if (entity.isCombination) {
                applyActionList(entity);
            } else {
                zegoController.setAvatarAnimation(entity.getLocalPath());
            }
        } else {
            MaterialType type = AbsStarResourceHelper.toMaterialType(entity.materialSendType);
            if (type != null) {
                zegoController.applyMaterial(type, entity.getLocalPath());
                if (!TextUtils.isEmpty(entity.color)) {
                    // The color is passed on as stored, and applyMaterial prefixes #.
                    applyMaterial(type, entity.color);
                }
            }
        }
    }

    /**
     * Reads a JSON list of actions from the entity's file on a pool thread and points each action
     * at a downloaded material's local path when one exists. Any read, parse or apply error is
     * swallowed, so a bad file leaves the current animation in place.
     */
    private void applyActionList(final AbsStarMaterialEntity entity) {
        ThreadPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    List<AbsStarActionEntity> actionList = (List) JsonUtils.gson.fromJson(FileUtils.readFileToString(entity.getLocalPath(), "UTF-8"), new TypeToken<List<AbsStarActionEntity>>() {
                    }.getType());
                    for (AbsStarActionEntity aEntity : actionList) {
                        AbsStarMaterialEntity saved = AbsStarResourceDownloader.findMaterial(aEntity.id);
                        if (saved != null) {
                            aEntity.localPath = saved.getLocalPath();
                        }
                    }
                    // The controller is checked again on the worker thread, because release or
                    // destroy may have run while the file was being read.
                    if (zegoController != null) {
                        zegoController.setAvatarListAnimation(actionList);
                    }
                } catch (Exception e) {
                }
            }
        });
    }

    @Override
    public void removeMaterial(int materialType) {
        if (zegoController != null) {
            zegoController.removeMaterial(AbsStarResourceHelper.toMaterialType(materialType));
        }
    }

    @Override
    public void applyMaterial(MaterialType type, String hexColor) {
        if (zegoController != null) {
            if (type == MaterialType.BASIC_MODEL || type == MaterialType.FACE) {
                zegoController.changeSkinColor("#" + hexColor);
            } else {
                zegoController.changeMaterialColor(type, "#" + hexColor);
            }
        }
    }

    @Override
    public void setCameraFacing(int facing) {
        if (zegoController != null) {
            zegoController.setFacingMode(facing);
        }
    }

    @Override
    public void captureImage(CaptureCallback callback) {
        if (zegoController != null) {
            zegoController.captureImage(callback);
        }
    }

    @Override
    public void bindPreviewSurface(FAPreviewSurface previewSurface) {
        // Stored so a controller created later in startStreaming also gets the surface, and
        // forwarded at once if a controller already exists.
        this.previewSurface = previewSurface;
        if (zegoController != null) {
            zegoController.setAbsStarGlPreview(previewSurface);
        }
    }

    @Override
    public void setStreamListener(final DoubleStreamDelegate streamDelegate) {
        new MicPushStreamProtocol(getContext2()).request(SessionState.getUserId(), MobileLiveStaticCache.getRoomId(), LiveRoomFlagHolder.isEnabled(), new NetworkCallbacks.StreamCallback<MicPushStreamInfo>() {
            @Override
            public void handleData(final MicPushStreamInfo info) {
                if (info != null) {
                    MobileLiveStaticCache.setConnectMicOpen(true);
                    StarMicVideoDelegate.this.sendMessage(Delegate.createMessage(12228));
                    try {
                        JSONObject SecretKey = new JSONObject(info.extraData).getJSONObject("secretKey");
                        boolean needMix = true;
                        // Mixing defaults to true when no double-stream delegate is given; without
                        // that delegate this method never calls loginRoom.
                        if (streamDelegate != null) {
                            needMix = streamDelegate.isMixEnabled();
                        }
                        StarMicVideoDelegate.this.startStreaming(info, needMix, SecretKey.optString("appKey"), SecretKey.optLong("appId"));
                        DoubleStreamDelegate doubleStreamDelegate = streamDelegate;
                        if (doubleStreamDelegate != null) {
                            // The ready callback clears itself first so it runs only once, then
                            // logs into the room named by channelId on the UI thread if the
                            // activity is still usable.
                            doubleStreamDelegate.setReadyCallback(new MobileLiveStudioActivity.ActionCallback() {
                                @Override
                                public void onComplete() {
                                    streamDelegate.setReadyCallback((MobileLiveStudioActivity.ActionCallback) null);
                                    StarMicVideoDelegate.this.getActivity7().runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (!StarMicVideoDelegate.this.isActivityUnavailable()) {
                                                StarMicVideoDelegate.this.loginRoom(String.valueOf(info.channelId));
                                            }
                                        }
                                    });
                                }
                            });
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // A missing or malformed secretKey rolls back the connect-mic flag set
                        // above.
                        MobileLiveStaticCache.setConnectMicOpen(false);
                    }
                }
            }

            @Override
            public void onFail(Integer error, String reason) {
                if (TextUtils.isEmpty(reason)) {
                    // Falls back to a default text when the server gives no reason.
                    reason = "接通失败";
                }
                FxToast.a(StarMicVideoDelegate.this.getActivity7(), reason);
            }

            @Override
            public void onNetworkError() {
                FxToast.a(StarMicVideoDelegate.this.getActivity7(), R.string.no_network_tips);
            }
        });
    }

    /**
     * Sends one heartbeat; the callbacks schedule the next. The delay is heartbeatTime seconds,
     * for example 5 gives 5000 ms, and it is 10000 ms when there is no config or a value of 0 or
     * less. Without a config, the max failure count is 0.
     */
    private void startHeartbeat() {
        if (heartBeatManager == null) {
            heartBeatManager = new ConnectMicHeartBeatManager(getContext2());
        }
        final ConnectMicConfigEntity config = MobileLiveStaticCache.getConnectMicConfig();
        final long delayHeartBeat = (config == null || config.heartbeatTime <= 0) ? 10000L : ((long) config.heartbeatTime) * 1000;
        final int maxfailCount = config == null ? 0 : config.getMaxFailCount();
        long kugouId = config == null ? 0L : config.currentKugouId;
        heartBeatManager.sendHeartBeat(kugouId, MobileLiveStaticCache.getRoomId(), 2, micConnected ? 1 : 0, released, new NetworkCallbacks.ObjectCallback() {
            @Override
            public void onSuccess(BaseEntity data) {
                handleHeartBeat((ConnectMicHeartBeatEntity) data);
            }

            @Override
            public void onNetworkError() {
                StarMicVideoDelegate.this.networkError = true;
            }

            public void handleHeartBeat(ConnectMicHeartBeatEntity data) {
                if (!StarMicVideoDelegate.this.isActivityUnavailable()) {
                    if (data != null) {
                        // Removing message 0 before sending it keeps only one tick pending, and a
                        // success resets the failure count and posts 3933 with the reply.
                        handler.removeMessages(0);
                        handler.sendEmptyMessageDelayed(0, delayHeartBeat);
                        failCount = 0;
                        sendMessage(Delegate.createMessageWithObject(3933, data));
                    }
                }
            }

            @Override
            public void onFail(Integer error, String message) {
                if (StarMicVideoDelegate.this.isActivityUnavailable()) {
                    return;
                }
                // Retries after the same delay until failCount reaches the maximum, then posts
                // 3936 and stops scheduling. For example, with a maximum of 2 the third failure in
                // a row ends the loop, and with a maximum of 0 the first failure does.
                if (failCount < maxfailCount) {
                    handler.removeMessages(0);
                    handler.sendEmptyMessageDelayed(0, delayHeartBeat);
                    failCount++;
                } else {
                    AppLog.debug("StarMicVideoDelegate", "onFail: exceed maxFailCount");
                    sendMessage(Delegate.createMessage(3936));
                }
            }
        });
    }

    @Override
    public void resumeEffects() {
        // Tells the controller the app is back in the foreground only once streaming has started.
        if (isRecording() && zegoController != null) {
            zegoController.onBackToFore();
        }
    }

    public void onEventMainThread(HandDetectionModelInitEvent event) {
        // The model file must exist on disk. Gesture resources load and detection starts only when
        // getLast holds JSON.
        if (!isActivityUnavailable() && event != null && !TextUtils.isEmpty(event.getModelPath()) && zegoController != null && FileUtils.exists(event.getModelPath())) {
            zegoController.initHandDetection(event.getModelPath());
            if (!TextUtils.isEmpty(event.getLast())) {
                try {
                    AppLog.debug("test start ");
                    JSONObject jsonObject = new JSONObject(event.getLast());
                    // Each key is a numeric gesture type and each value an object with a model
                    // folder name. For example, key "3" with model "wave" maps to
                    // <cache>/flutter/wave/2d_HAND.json.
                    Iterator<String> keys = jsonObject.keys();
                    while (keys.hasNext()) {
                        String key = keys.next();
                        String model = jsonObject.optJSONObject(key).optString("model");
                        if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(model)) {
                            AppLog.debug("test type is " + key + " res path is " + model);
                            zegoController.setGestureAnimationResources(Integer.valueOf(key), CacheDirUtils.getCacheDir(AppContextHolder.getContext(), "flutter").getAbsolutePath() + File.separator + model + File.separator + "2d_HAND.json");
                        }
                    }
                    AppLog.debug("test end");
                } catch (Exception e) {
                    AppLog.debug("test error");
                    e.printStackTrace();
                }
                zegoController.startHandDetection();
            }
        }
    }

    public void onEventMainThread(HandDetectionSettingEvent event) {
        if (!isActivityUnavailable() && event != null && zegoController != null) {
            // If detection was never set up, it is started from the model folder stored in
            // preferences, with an empty path when none is stored.
            if (!zegoController.getInitHandDetectResult()) {
                zegoController.initHandDetection(SpUtils.get(getContext2(), "live_gesture_model_dir", ""));
            }
            // A null or empty resource path is always sent as an empty string, never as null.
            if (TextUtils.isEmpty(event.getResourcePath())) {
                zegoController.setGestureAnimationResources(event.getType(), "");
            } else {
                zegoController.setGestureAnimationResources(event.getType(), event.getResourcePath());
            }
        }
    }

    public void onEventMainThread(HandDetectionSwitchEvent event) {
        if (!isActivityUnavailable() && event != null && zegoController != null) {
            // Starts or stops hand detection to match the event.
            if (event.isStart()) {
                zegoController.startHandDetection();
            } else {
                zegoController.stopHandDetection();
            }
        }
    }
}
