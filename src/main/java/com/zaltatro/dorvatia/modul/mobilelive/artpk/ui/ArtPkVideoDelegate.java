/*
 * Drives the host side of an art PK video link. It derives capture and mix encoding sizes, builds
 * a camera renderer on a GL view, and, once an access token arrives, initialises the mic
 * controller. That controller's callbacks then join a channel, publish the local stream, play the
 * remote guest stream into a SurfaceView and build the mixed stream. Camera, effect and avatar
 * calls are forwarded to the same renderer field, usually skipped while it is null. A weakly held
 * handler repeats guest-volume and stream-status messages every five seconds. bindView must run
 * before updateArtPkInfo, and stopStreaming or destroy tears the session down.
 */
package com.zaltatro.dorvatia.modul.mobilelive.artpk.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.EGL14;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.zaltatro.common.player.EncodeConfig;
import com.zaltatro.dorvatia.R;
import com.zaltatro.dorvatia.allinone.base.faavatar.agent.entity.AvatarCallback;
import com.zaltatro.dorvatia.allinone.base.faavatar.core.engine.entity.EngineState;
import com.zaltatro.dorvatia.allinone.base.faavatar.core.engine.entity.MaterialType;
import com.zaltatro.dorvatia.allinone.base.facore.utils.AppContextHolder;
import com.zaltatro.dorvatia.allinone.base.faliverecorder.core.liveplayer.effect.base.BeautyFaceBean;
import com.zaltatro.dorvatia.allinone.base.faliverecorder.core.liveplayer.pusher.FAThridStreamPusherManager;
import com.zaltatro.dorvatia.allinone.base.faliverecorder.core.liveplayer.util.AbsStarActionEntity;
import com.zaltatro.dorvatia.allinone.base.faliverecorder.core.liveplayer.util.BeautyMakeupItem;
import com.zaltatro.dorvatia.allinone.base.faliverecorder.core.liveplayer.view.FACameraRender;
import com.zaltatro.dorvatia.allinone.base.faliverecorder.core.liveplayer.view.FAPreviewSurface;
import com.zaltatro.dorvatia.allinone.base.faliverecorder.module.frame.FrameCallback;
import com.zaltatro.dorvatia.allinone.base.faliverecorder.util.beauty.BeautyFaceProcessor;
import com.zaltatro.dorvatia.allinone.base.faliverecorder.util.pipeline.CameraCallback;
import com.zaltatro.dorvatia.allinone.base.faliverecorder.util.pipeline.CaptureCallback;
import com.zaltatro.dorvatia.allinone.base.faliverecorder.util.pipeline.EffectConfig;
import com.zaltatro.dorvatia.allinone.base.faliverecorder.util.pipeline.Finishable;
import com.zaltatro.dorvatia.allinone.common.base.AppFacade;
import com.zaltatro.dorvatia.allinone.common.base.AppLog;
import com.zaltatro.dorvatia.allinone.common.base.Delegate;
import com.zaltatro.dorvatia.allinone.common.base.DorvatiaRouter;
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant;
import com.zaltatro.dorvatia.allinone.common.module.liveroom.LiveRoomMode;
import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents;
import com.zaltatro.dorvatia.allinone.common.thread.ThreadPool;
import com.zaltatro.dorvatia.allinone.common.utils.CacheDirUtils;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.common.utils.FxToast;
import com.zaltatro.dorvatia.allinone.common.utils.SpUtils;
import com.zaltatro.dorvatia.allinone.common.utils.ToastUtils3;
import com.zaltatro.dorvatia.allinone.common.utils.ui.FileUtils;
import com.zaltatro.dorvatia.allinone.common.viewer.EventBus2;
import com.zaltatro.dorvatia.allinone.utils.JsonUtils;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.artpk.entity.ArtPkInfo;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.artpk.event.ArtPkStateEvent;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomModeListener;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.user.helper.LiveRoomStateHelper;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.user.helper.MobileLiveStaticCache;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.user.helper.UserHelper;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.LiveViewerHelper;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.RoomStateUtils;
import com.zaltatro.dorvatia.allinone.watch.playermanager.PlayerSilentEvent;
import com.zaltatro.dorvatia.allinone.watch.playermanager.RoomSilentEvent;
import com.zaltatro.dorvatia.common.helper.Camera2ErrorHelper;
import com.zaltatro.dorvatia.core.common.base.ApplicationController;
import com.zaltatro.dorvatia.core.common.session.SessionState;
import com.zaltatro.dorvatia.flutter.FlutterMotionEntity;
import com.zaltatro.dorvatia.mic.LiveMicController;
import com.zaltatro.dorvatia.mic.MicHelper;
import com.zaltatro.android.zego.forfx.MicHttpRequestImpl;
import com.zaltatro.dorvatia.mic.MicStatus;
import com.zaltatro.dorvatia.mic.StreamQualityData;
import com.zaltatro.dorvatia.mic.TokenCallback;
import com.zaltatro.dorvatia.mic.kgmixer.bean.KuGouMixStreamEvent;
import com.zaltatro.dorvatia.mic.param.MicStreamInfo;
import com.zaltatro.dorvatia.mic.param.MixUserInfo;
import com.zaltatro.dorvatia.mic.param.PlayStreamQuality;
import com.zaltatro.dorvatia.mic.param.SdkInitParam;
import com.zaltatro.dorvatia.mic.param.VideoData;
import com.zaltatro.dorvatia.modul.absstar.download.AbsStarResourceDownloader;
import com.zaltatro.dorvatia.modul.absstar.entity.AbsStarMaterialEntity;
import com.zaltatro.dorvatia.modul.absstar.helper.AbsStarResourceHelper;
import com.zaltatro.dorvatia.modul.doublestream.entity.EffectParam;
import com.zaltatro.dorvatia.modul.doublestream.facepic.CameraRenderHelper;
import com.zaltatro.dorvatia.modul.mobilelive.artpk.event.ArtPkRefreshEvent;
import com.zaltatro.dorvatia.modul.mobilelive.starSticker.entity.HandDetectionModelInitEvent;
import com.zaltatro.dorvatia.modul.mobilelive.starSticker.entity.HandDetectionSettingEvent;
import com.zaltatro.dorvatia.modul.mobilelive.starSticker.entity.HandDetectionSwitchEvent;
import com.zaltatro.dorvatia.modul.mobilelive.user.ui.MobileLiveStudioActivity;
import com.zaltatro.dorvatia.virtualavatar.AvatarDataCallback;
import com.zaltatro.dorvatia.virtualavatar.download.VirtualAvatarDownloader;
import com.zaltatro.dorvatia.virtualavatar.download.VirtualAvatarMaterialUtils;
import com.zaltatro.dorvatia.virtualavatar.entity.VirtualAvatarDecorateEntity;
import com.zaltatro.dorvatia.virtualavatar.entity.VirtualAvatarMaterialEntity;

import java.io.File;
import java.lang.ref.WeakReference;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements both the base live-view hooks and the mic controller callbacks, since updateArtPkInfo
 * registers this object through setMicCallback, and it also reacts to room-mode changes.
 */
public class ArtPkVideoDelegate extends LegacyStarLiveView implements LiveRoomModeListener {
    /**
     * User id of the other side, chosen in the token success path from whether this host is
     * master. It is compared as a string with each stream's userID, and stopStreaming resets it to
     * 0.
     */
    private long remoteUserId;
    /**
     * Mix entry for the local stream, rebuilt on each successful local push.
     */
    private MixUserInfo localMixUser;
    private ArtPkInfo pkInfo;
    /**
     * Mix channel name, "FX_" plus the room id. It is set when the token request succeeds and is
     * reused by every mix, update and delete call.
     */
    private String channelId;
    private boolean frontCamera;
    private FAPreviewSurface previewSurface;
    /**
     * Renderer camera position and target, captured by stopLive and cleared by startLive.
     */
    private float[] cameraTarget, cameraPosition;
    /**
     * Flash state. stopPreview flips it, so teardown calls stopPreview only while it is true,
     * which turns the flash off.
     */
    private boolean flashOn;
    private ImageView muteIcon;
    private SurfaceView guestView;
    /**
     * Whether the guest's audio plays in this room. The mute icon toggles it, room-mode changes
     * reset it to true, and sendGuestStarInfo reports it as 100 or 0.
     */
    private boolean guestVolumeOn = true;
    /**
     * Guest stream held while it plays in cross-PK or multi-match mode. While it is null,
     * toggleGuestVolume does nothing and sendPkStreamStatus reports the other room's stream as 0.
     */
    private MicStreamInfo guestStreamInfo;
    private boolean streamEnded;
    private MobileLiveStudioActivity.Callback2 studioCallback;
    /**
     * Set by stop, cleared by start and updateArtPkInfo; setCompleteCallback fires at once while
     * it is set.
     */
    private boolean paused;
    private PkMessageHandler handler;
    /**
     * Defaults only: loadStreamParams overwrites the capture and mix values whenever it obtains
     * encode parameters, before the renderer and SDK read them.
     */
    private int captureWidth = 360;
    private int captureHeight = 640;
    private int captureFps = 20;
    private int captureBitrate = 600 * 1000;
    private int mixWidth = 640;
    private int mixHeight = 480;
    private int mixFps = 20;
    private int mixBitrate = 600 * 1000;
    private FACameraRender cameraRender;
    /**
     * True after a token or SDK init failure. It makes the host loading view act as a retry button
     * and stops onCameraStarted from hiding that view.
     */
    private boolean initFailed;
    private FAThridStreamPusherManager pusherManager;
    private static final String TAG = "PkVideoDelegate";
    private FrameLayout hostLayout;
    private GLSurfaceView hostPlayerView;
    private LiveMicController micController;
    private FrameLayout guestLayout;
    private View videoArea;
    private View hostLoading;
    private TextView hostLoadingText;
    private ImageView guestLoadingIcon;
    private View guestLoading;
    /**
     * Set by updateArtPkInfo and cleared by stopStreaming; markStarted and isMicOn read it.
     */
    private volatile boolean pkStarted;
    private volatile AtomicInteger retryCount = new AtomicInteger(0);
    /**
     * Records whether all playback volume is at 0, so the silence events call setAllPlayVolume
     * only when the state really changes.
     */
    private boolean muted;
    /**
     * True until the first local push after each updateArtPkInfo; only that push sends the
     * "enterRep" stage message.
     */
    private boolean firstPushPending = true;
    /**
     * Screen size in pixels, read once at construction and passed to CameraRenderHelper by
     * setSkinLevels.
     */
    private final float screenWidth = DisplayUtils.getScreenWidth(ApplicationController.getAppContext());
    private final float screenHeight =DisplayUtils.getScreenHeight(ApplicationController.getAppContext());


    /**
     * Creates the repeating-message handler on the constructing thread's looper. Views, the
     * renderer and stream sizes come later, in bindView.
     */
    public ArtPkVideoDelegate(Activity activity, LiveViewerHelper helper) {
        super(activity, helper);
        handler = new PkMessageHandler(this);
    }

    @Override
    public void bindView(View rootView) {
        // Stream parameters load before bindViews because bindViews hands the capture size and
        // frame rate to the renderer. The mute icon is wired to toggle the guest's audio.
        super.bindView(rootView);
        loadStreamParams();
        bindViews(rootView);
        if (rootView != null) {
            muteIcon = (ImageView) rootView.findViewById(R.id.fa_cross_pk_sound_icon_iv);
            muteIcon.setOnClickListener(v -> toggleGuestVolume(v));
        }
    }

    /**
     * Does nothing until a guest stream is known. It flips local playback of the guest between 100
     * and 0. In cross-PK inner or multi-match mode it also pushes the same volume into the guest's
     * mix entry, built with the arguments onUserAdded uses. The icon and a toast then show the new
     * state.
     */
    private void toggleGuestVolume(View v) {
        if (guestStreamInfo != null) {
            guestVolumeOn = !guestVolumeOn;
            micController.setPlayVolume(guestStreamInfo, guestVolumeOn ? 100 : 0);
            if (LiveRoomStateHelper.isCrossPkInnerOn(true) || LiveRoomStateHelper.isMultiMatchType(true)) {
                MixUserInfo startInfo = new MixUserInfo(guestStreamInfo, 0.5f, 0, 1, 1);
                startInfo.volume = guestVolumeOn ? 100 : 0;
                micController.updateMixUser(new MixUserInfo[]{startInfo}, channelId);
            }
            muteIcon.setImageResource(guestVolumeOn ? R.drawable.fa_anchor_crosspk_mute_open : R.drawable.fa_anchor_crosspk_mute_close);
            FxToast.showToast(getContext2(), guestVolumeOn ? "已在你直播间恢复对方声音" : "已在你直播间关闭对方声音", 1);
        }
    }

    /**
     * Derives capture and mix settings from one set of encode parameters. The mix takes the
     * fallback size and the frame rate. The mix bitrate scales by the ratio of mix pixels per
     * second to encode pixels per second.
     */
    void loadStreamParams() {
        EncodeConfig.EncodeParams params;
        // With the mic locked, a fixed set is used: 540x960, 20 fps, 1.2 Mbps, with an 800x600
        // fallback. Traced: the mix is 800x600 at 20 fps, the scale is 9,600,000/10,368,000 ≈
        // 0.926 and the mix bitrate is about 1,111,111. Capture then comes out at 450x800, 20 fps
        // and 666,666 bps.
        if (MobileLiveStaticCache.isMicLocked()) {
            EncodeConfig.EncodeParams encodeParams = new EncodeConfig.EncodeParams();
            encodeParams.width = 540;
            encodeParams.height = 960;
            encodeParams.frameRate = 20;
            encodeParams.bitRate = 1200 * 1000;
            encodeParams.fallbackWidth = 800;
            encodeParams.fallbackHeight = 600;
            encodeParams.mode = 2;
            params = encodeParams;
        } else {
            // Otherwise the device encode parameters apply. When their frame rate exceeds the
            // cached cap, fps drops to the cap and the bitrate to five sixths: 25 fps at 1,200,000
            // becomes 20 fps at 1,000,000 under a cap of 20.
            params = EncodeConfig.getEncodeParams(ApplicationController.getAppContext(), false);
            int optionalPrice = MobileLiveStaticCache.getOptionalTagPrice();
            if (params.frameRate > optionalPrice) {
                params.bitRate = params.bitRate * 5 / 6;
                params.frameRate = optionalPrice;
            }
        }
        if (params != null) {
            mixWidth = params.fallbackWidth;
            mixHeight = params.fallbackHeight;
            this.mixFps = params.frameRate;
            // The pixel product is computed in int and then cast; the divisor stays int, so the
            // division itself is done in float.
            float mixScale = (float) (mixWidth * mixHeight * mixFps) / (params.width * params.height * params.frameRate);
            mixBitrate = (int) (params.bitRate * mixScale);
            // Capture size comes from the mix size: width times 9/16 and height times 4/3, so
            // 800x600 gives 450x800. The capture bitrate is 60% of the mix bitrate.
            captureWidth = mixWidth * 9 / 16;
            captureHeight = mixHeight * 4 / 3;
            captureFps = mixFps;
            captureBitrate = mixBitrate * 6 / 10;
            // On special devices the mix height is recomputed as the fallback height times
            // 8.5·4/30, then rounded down to an even number, so 600 gives 680. This runs after the
            // capture size was derived, so capture keeps the unscaled height.
            if (RoomStateUtils.isSpecialDevice()) {
                mixWidth = params.fallbackWidth;
                mixHeight = (int) (params.fallbackHeight * 8.5 * 4.0 / 30.0);
                mixHeight = mixHeight / 2 * 2;
            }
            Log.d(TAG, "MobieParam:" + params.width + "," + params.height + "," + params.frameRate + "," + params.bitRate);
        }
        Log.d(TAG, "PkParam:" + captureWidth + "," + captureHeight + "," + captureFps + "," + captureBitrate);
        Log.d(TAG, "Pk MixStream Param:" + mixWidth + "," + mixHeight + "," + mixFps + "," + mixBitrate);
    }

    /**
     * 绑定view
     */
    private void bindViews(View rootView) {
        // Every later call uses these host, guest, video-area and loading view fields.
        hostLayout = (FrameLayout) rootView.findViewById(R.id.fx_star_art_pk_host_layout);
        hostPlayerView = (GLSurfaceView) rootView.findViewById(R.id.fx_host_player_view);
        guestLayout = (FrameLayout) rootView.findViewById(R.id.fx_star_art_pk_guest_layout);
        videoArea = rootView.findViewById(R.id.fx_pk_video_area);
        hostLoading = rootView.findViewById(R.id.fx_start_pk_host_loading);
        hostLoadingText = (TextView) rootView.findViewById(R.id.fx_start_pk_host_loading_text);
        guestLoading = rootView.findViewById(R.id.fx_start_pk_guest_loading);
        guestLoadingIcon = (ImageView) rootView.findViewById(R.id.fx_start_pk_guest_loading_icon);

        // The video area is 3/4 of the screen width tall and sits below the mic area plus 10 dp.
        // Each of the two preview layouts gets half the width at that height; on a 1080 px screen
        // the area is 810 high and each preview is 540x810.
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) videoArea.getLayoutParams();
        int width = DisplayUtils.getScreenWidth(getActivity7());
        lp.height = (int) (width * 0.75f);
        lp.setMargins(0, MobileLiveStaticCache.getMicDimension() + DisplayUtils.dpToPx(getActivity7(), 10), 0, 0);
        resizePreviews(width, lp.height, hostLayout, guestLayout);

        // Mode 1 renders through the preview surface. That surface may still be null here, in
        // which case onPreviewSurfaceReady attaches it later.
        int cameraMode = resolveCameraMode();
        cameraRender = new FACameraRender(getContext2(), hostPlayerView, cameraMode);
        if (cameraMode == 1) {
            cameraRender.setGlPreview(previewSurface);
        }
        cameraRender.setLivePusherLisntener(effectListener);
        FACameraRender.setStreamType(1);
        // The renderer gets the derived capture size and fps as its image size, while the camera
        // capture size is fixed at 720x1280.
        cameraRender.setImageSize(captureWidth, captureHeight, captureFps);
        int previewWidth = DisplayUtils.getScreenWidth(getContext2()) / 2;
        cameraRender.setCaptureSize(720, 1280);
        cameraRender.setCameraCallback(new CameraCallback() {
            @Override
            public void onCameraSizeChanged(int w, int h) {
                // Width and height are forwarded in swapped order.
                ArtPkVideoDelegate.this.onCameraSizeChanged(h, w);
            }

            @Override
            public void onCameraStatusChanged(int status) {

            }

            @Override
            public void onCameraStarted(int cameraType, int orientation, int previewOrientation) {
                // Only camera type 1 hides the loading view here, and not after an init failure,
                // because the view then carries the retry text.
                if (cameraType == 1 && !initFailed && hostLoading != null && hostLoading.getVisibility() != View.GONE) {
                    hostLoading.setVisibility(View.GONE);
                }
            }

            @Override
            public void onCameraStatus(int status) {

            }

            @Override
            public void onCameraClosed() {

            }

            @Override
            public void onCameraError(int which, int code, String msg) {
                StatisticsEvents.onEvent(DorvatiaRouter.getContext(), "fx_camera_error_info",
                        String.valueOf(which), String.valueOf(code), msg == null ? "null" : msg);

                // Source 2 also increases the Camera2 error count and flags the camera for
                // recreation.
                if (which == 2) {
                    Camera2ErrorHelper.increaseErrorCount();
                    Camera2ErrorHelper.setShouldRecreateCamera(true);
                }
            }
        });
        cameraRender.setOnSurfaceInitListener(new Finishable() {
            @Override
            public void finish() {
                // Once the GL surface is initialised, message 625 goes out through the delegate's
                // messaging.
                sendMessage(Delegate.createMessage(625));
            }
        });
        // The loading view doubles as the retry button after init has failed.
        hostLoading.setOnClickListener((v) -> onLoadingClicked(v));
    }

    private void onLoadingClicked(View v) {
        // Retries the whole setup with the last PK info and camera side, but only after a failure.
        // If stopStreaming has already cleared the info, updateArtPkInfo returns at once.
        if (initFailed) {
            retryCount.set(0);
            updateArtPkInfo(pkInfo, frontCamera);
        }
    }

    /**
     * Gives each view half the supplied width and the full height; views without layout params are
     * skipped.
     */
    private void resizePreviews(int width, int height, View... previews) {
        int resizeWidth = width / 2;
        for (View view : previews) {
            ViewGroup.LayoutParams lp = view.getLayoutParams();
            if (lp != null) {
                lp.width = resizeWidth;
                lp.height = height;
                view.setLayoutParams(lp);
            }
        }
    }

    /**
     * Full-screen mode wins over VIP room mode, which wins over the mic lock; with none of them
     * the mode is 0.
     */
    private int resolveCameraMode() {
        if (MobileLiveStaticCache.isFullScreenMode()) {
            return 2;
        }
        if (MobileLiveStaticCache.isVipRoomMode()) {
            return 3;
        }
        return MobileLiveStaticCache.isMicLocked() ? 1 : 0;
    }

    @Override
    public void markStarted() {
        super.markStarted();
        // Only a started PK resumes the renderer. Message 634 is then sent from the GL thread
        // through queueEvent, after the resume.
        if (pkStarted && cameraRender != null) {
            cameraRender.onResume();
            hostPlayerView.queueEvent(() -> sendPlayerStart());
        }
    }

    private void sendPlayerStart() {
        sendMessage(createMessage(634));
    }

    @Override
    public void markStopped() {
        super.markStopped();
        if (cameraRender != null) {
            // The renderer is paused only when the activity is finishing; an ordinary stop leaves
            // it running.
            if (getActivity7().isFinishing()) {
                cameraRender.onPause();
            }
        }
    }

    @Override
    public void updateArtPkInfo(ArtPkInfo pkInfo, boolean frontCamera) {
        // Null info is ignored. Otherwise the session flags are reset (flash off, not paused,
        // first push pending). The renderer must already exist from bindView, because it is used
        // here without a check.
        if (pkInfo == null) {
            return;
        }
        this.pkInfo = pkInfo;
        this.frontCamera = frontCamera;
        pkStarted = true;
        firstPushPending = true;
        flashOn = false;
        paused = false;
        cameraRender.setFrontCamera(frontCamera);
        cameraRender.setVideoEffectCB(this);
        pusherManager = (FAThridStreamPusherManager) getPusherManager(1);
        // The SDK is initialised only after an access token arrives. From there the mic controller
        // callbacks onInitSuccess, onJoinChannelSuccess, onLocalPushSuccess and onUserAdded carry
        // the setup forward.
        MicHelper.getToken(new TokenCallback() {
            @Override
            public void onSuccess(String accessToken, long networkExpire) {
                // The token may arrive after the activity is gone, and then nothing is
                // initialised.
                if (isActivityUnavailable()) {
                    return;
                }
                if (micController == null) {
                    micController = LiveMicController.getInstance();
                }
                // SDK audio goes through writeAudioRecord into the pusher's recording; that
                // returns null when no pusher is set.
                micController.setAudioPrep(true, (pEncodePCMBuffer, ptsInUs, size) -> writeAudioRecord(pEncodePCMBuffer, ptsInUs, size));
                micController.setVideoPrep(true);
                micController.setMicCallback(ArtPkVideoDelegate.this);

                // The master uses the competitor's room and user as the remote side, and the
                // competitor uses the master's.
                boolean master = pkInfo.isMaster == 1;
                int roomId = MobileLiveStaticCache.getRoomId5();
                channelId = "FX_" + roomId;
                long participantId = master ? pkInfo.competitorRoomId : pkInfo.masterRoomId;
                remoteUserId = master ? pkInfo.competitorUserId : pkInfo.masterUserId;
                SdkInitParam initParam = new SdkInitParam();
                initParam.std_plat = AppFacade.getLiveSourceId();
                initParam.std_imei = AppFacade.getMidText();
                initParam.std_rid = roomId;
                initParam.std_kid = SessionState.getUserId();
                initParam.android_id = AppFacade.getAndroidId();
                initParam.channel = AppFacade.getChannelId();
                initParam.version = AppFacade.getVersionCode();
                initParam.appid = AppFacade.getAppId();
                initParam.videoAppId = MicHelper.APP_ID;
                initParam.accessToken = accessToken;
                initParam.et = networkExpire;
                initParam.useOldVersion = true;
                initParam.roomId = roomId;
                initParam.participantId = participantId;
                initParam.layout = 1;
                // Cross-platform PK uses mic type 20, otherwise 3. Sizes, fps and bitrates all
                // come from loadStreamParams.
                initParam.micType = pkInfo.isCrossPlatfromPk() ? 20 : 3;
                initParam.codec = 1;
                initParam.width = captureWidth;
                initParam.height = captureHeight;
                initParam.fps = captureFps;
                initParam.vBitrate = captureBitrate;
                initParam.mixWidth = mixWidth;
                initParam.mixHeight = mixHeight;
                initParam.mixFps = mixFps;
                initParam.mixVBitrate = mixBitrate;
                initParam.mixRetryCount = 3;
                initParam.useSEI = FAConstant.isMobileLiveUseSei();
                initParam.pkId = String.valueOf(pkInfo.id);//pkid
                initParam.crossPK = pkInfo.isCrossPlatfromPk();
                initParam.token = SessionState.getUserToken();
                initParam.requestServerMixRetryInterval = FAConstant.getRequestServerMixRetryInterval();
                initParam.enableSmallStream = FAConstant.isMicEnableSmallStream();
                initParam.isOpenNetworkJitter = FAConstant.isMicOpenNetworkJitter();
                if (pkInfo.isCrossPlatfromPk()) {//在跨平台时，参与者id要传0
                    // Cross-platform PK also turns off the SDK change check. It takes the PK id
                    // from ext's centre PK id when ext is present, and otherwise keeps the plain
                    // id.
                    initParam.useSdkChangeCheck = false;
                    initParam.participantId = 0;
                    initParam.pkId = pkInfo.ext != null ? pkInfo.ext.centerPkId : initParam.pkId;
                }
                if (pusherManager != null) {
                    pusherManager.setRecordByZego(44100, 2, FAConstant.getMobileLivePkEarback());
                }
                micController.init(ApplicationController.getApplication(), initParam, new MicHttpRequestImpl());
                // Cross-platform or multi-match PK starts the stream-status loop five seconds
                // after init. The handler then repeats it every five seconds until stopStreaming
                // or destroy removes it.
                if (handler != null && (pkInfo.isCrossPlatfromPk() || LiveRoomStateHelper.isMultiMatchType(true))) {
                    handler.sendEmptyMessageDelayed(4, 5 * 1000);
                }
            }

            @Override
            public void onFailure(int code, String errorMsg) {
                // A token failure shows a tap-to-retry message carrying the failure code on the
                // host loading view.
                showInitError(String.format(Locale.CHINA, "初始化失败(%d)，点击重试", code));
            }

            private byte[] writeAudioRecord(byte[] pEncodePCMBuffer, int ptsInUs, int size) {
                if (pusherManager != null) {
                    return pusherManager.writeZegoRecordData(pEncodePCMBuffer, pEncodePCMBuffer.length, ptsInUs, size);
                } else {
                    return null;
                }
            }
        });
    }

    /**
     * A positive size reveals and resumes the host GL view and hides its loading view. For any
     * size, message 27 is then sent, with arg1 1 for the back camera and 0 for the front.
     */
    private void onCameraSizeChanged(int width, int height) {
        if (width > 0 && height > 0) {
            int previewWidth = DisplayUtils.getScreenWidth((Context) getActivity7()) / 2;
            if (hostPlayerView != null) {
                hostPlayerView.setVisibility(View.VISIBLE);
                hostPlayerView.onResume();
            }
            if (hostLoading != null) {
                hostLoading.setVisibility(View.GONE);
            }
        }
        if (cameraRender != null) {
            boolean isBackCamera = !cameraRender.isFrontCamera();
            Message message = createMessage(27);
            message.arg1 = isBackCamera ? 1 : 0;
            sendMessage(message);
        }
    }

    @Override
    public void onInitError(int module, int errorCode, int subErrorCode) {
        // Marks init as failed through showInitError. Cross-platform PK with an unsupported SDK
        // shows a network hint asking for a tap to refresh; any other error shows both codes with
        // a retry hint.
        logEvent(String.format(Locale.CHINA, "Init error, Error(%d), Code(%d)", errorCode, subErrorCode));
        if (LiveRoomStateHelper.isCrossPlatformPkOn(true) && errorCode == MicStatus.InitError.Sdk_Unsupported) {
            showInitError("网络异常，请点击屏幕刷新");
        } else {
            showInitError(String.format(Locale.CHINA, "初始化失败，Error(%d)，Code(%d)，点击重试", errorCode, subErrorCode));
        }
    }

    @Override
    public void onInitSuccess(int module) {
        // Clears the failure flag, then, with a renderer present, performs these steps: create the
        // guest view, feed renderer frames to the SDK, resume the renderer, send message 634 from
        // the GL thread and join the channel.
        logEvent("InitSuccess.");
        initFailed = false;
        if (cameraRender != null) {
            addGuestView();
            cameraRender.setVideoDataCallback((transform, textureId) -> sendVideoFrame(transform, textureId));
            cameraRender.onResume();
            hostPlayerView.queueEvent(() -> sendPlayerReady());
            if (micController != null) {
                micController.joinChannel(1);
            }
        }
    }

    /**
     * Builds a texture frame with the capture size and the EGL context current on the calling
     * thread. It therefore relies on being called on the renderer's GL thread, where the texture
     * lives. The timestamp is elapsed realtime in milliseconds.
     */
    private void sendVideoFrame(float[] transform, int textureId) {
        if (micController != null) {
            VideoData videoData = new VideoData();
            videoData.transform = transform;
            videoData.dataType = 1;
            videoData.textureID = textureId;
            videoData.timeStamp = SystemClock.elapsedRealtime();
            videoData.width = captureWidth;
            videoData.height = captureHeight;
            videoData.eglContext = EGL14.eglGetCurrentContext();
            micController.sendVideoFrame(videoData);
        }
    }

    private void sendPlayerReady() {
        // Sends the same message code as sendPlayerStart.
        sendMessage(createMessage(634));
    }

    @Override
    public void onSdkChanged(int module) {
        logEvent("Sdk changed.");
        // Shows the guest loading view; onFirstFrameRendered or onPlayVideoSize hides it again.
        if (guestLoading != null) {
            guestLoading.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onConnectionStateChanged(int module, int state, int code) {
        // Only a disconnect produces a toast; other states are ignored.
        if (state == MicStatus.ConnectionState.State_DisConnect) {
            ToastUtils3.showToast(getActivity7(), "pk连接中断");
        }
    }

    @Override
    public void onJoinChannelError(int module, String channelId, int errorCode, int subErrorCode) {
        logEvent(String.format(Locale.CHINA, "Join channel error, Error(%d), Code(%d)", errorCode, subErrorCode));
    }

    @Override
    public void onJoinChannelSuccess(int module, String channelId) {
        if (micController != null) {
            // Publishing starts only after the channel is joined; the push result comes back in
            // onLocalPushSuccess.
            micController.startPublishing();
        }
        logEvent("Join channel success, channelId: " + channelId);
    }

    @Override
    public void onUserAdded(int module, MicStreamInfo[] streamInfos) {
        // Plays the first stream whose user id matches the remote user into the guest view and
        // adds it to the mix; during a cross-platform PK the first non-null stream is taken
        // regardless of id. In cross-PK or multi-match mode the stream is kept as the guest
        // stream. The five-second guest-info loop starts unless already queued, and an earlier
        // mute choice is applied to the new stream.
        logEvent("User added.");
        if (streamInfos != null) {
            for (MicStreamInfo streamInfo : streamInfos) {
                if (streamInfo == null) continue;
                if (String.valueOf(remoteUserId).equals(streamInfo.userID) || (MobileLiveStaticCache.getArtPk() != null && MobileLiveStaticCache.getArtPk().isCrossPlatfromPk())) {
                    if (micController != null) {
                        logEvent("start PlayStream info id：" + streamInfo.userID);
                        if (guestView != null) {
                            guestView.setVisibility(View.VISIBLE);
                        }
                        micController.startPlayStream(guestView, streamInfo);
                        MixUserInfo startInfo = new MixUserInfo(streamInfo, 0.5f, 0, 1, 1);
                        micController.updateMixUser(new MixUserInfo[]{startInfo}, channelId);
                    }
                    if (isCrossPkEligible()) {
                        this.guestStreamInfo = streamInfo;
                        if (handler != null && !handler.hasMessages(3)) {
                            handler.sendEmptyMessage(3);
                        }
                        if (!guestVolumeOn) {
                            micController.setPlayVolume(guestStreamInfo, 0);
                        }
                    }
                    break;
                }
            }
        }
    }

    @Override
    public void onUserDeleted(int module, MicStreamInfo[] streamInfos) {
        // Mirrors onUserAdded for the first matching stream. It shows the guest loading view,
        // stops playback and removes the stream from the mix. In cross-PK or multi-match mode it
        // also drops the guest stream and cancels the guest-info loop.
        logEvent("User deleted.");
        if (streamInfos != null) {
            for (MicStreamInfo streamInfo : streamInfos) {
                if (streamInfo == null) continue;
                if (String.valueOf(remoteUserId).equals(streamInfo.userID) || (MobileLiveStaticCache.getArtPk() != null && MobileLiveStaticCache.getArtPk().isCrossPlatfromPk())) {
                    if (guestLoading != null) {
                        guestLoading.setVisibility(View.VISIBLE);
                    }
                    if (micController != null) {
                        logEvent("stop PlayStream info id：" + streamInfo.userID);
                        micController.stopPlayStream(streamInfo);
                        // A mix entry with all layout values at zero is built for the removed
                        // stream and passed to deleteStream.
                        MixUserInfo deleteInfo = new MixUserInfo(streamInfo, 0, 0, 0, 0);
                        micController.deleteStream(new MixUserInfo[]{deleteInfo}, channelId);
                    }
                    if (isCrossPkEligible()) {
                        guestStreamInfo = null;
                        if (handler != null) {
                            handler.removeMessages(3);
                        }
                    }
                    break;
                }
            }
        }
    }

    @Override
    public void onLocalPushSuccess(int module, MicStreamInfo streamInfo) {
        // Adds the local stream to the mix with the values 0, 0, 0.5, 1. It then sends message
        // 12113 carrying whether this is the first push, and only that first push also sends the
        // enterRep stage.
        logEvent("Local stream push success.");
        if (micController != null) {
            localMixUser = new MixUserInfo(streamInfo, 0, 0, 0.5f, 1);
            micController.startMixStream(localMixUser, channelId);
        }
        sendMessage(createMessageWithObject(12113, firstPushPending));
        if (firstPushPending) {
            firstPushPending = false;
            onMusicChanged("enterRep");
        }
    }

    @Override
    public void onLocalPushFailed(int module, int errorCode, int subErrorCode, MicStreamInfo streamInfo) {
        logEvent(String.format(Locale.CHINA, "Local stream push failed, Error(%d), Code(%d)", errorCode, subErrorCode));
    }

    @Override
    public void onPlaySuccess(int module, MicStreamInfo streamInfo) {
        logEvent("Stream play success.");
    }

    @Override
    public void onPlayFailed(int module, MicStreamInfo streamInfo, int errorCode, int subErrorCode) {
        logEvent(String.format(Locale.CHINA, "Stream(%s) play failed, Error(%d), Code(%d)", streamInfo.streamID, errorCode, subErrorCode));
        // A play failure shows the guest loading view again.
        if (guestLoading != null) {
            guestLoading.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onFirstFrameRendered(int module, MicStreamInfo streamInfo, int width, int height) {
        logEvent(String.format(Locale.CHINA, "Stream(%s) first frame rendered, width(%d), height(%d)", streamInfo.streamID, width, height));
        if (guestLoading != null) {
            guestLoading.setVisibility(View.GONE);
        }
    }

    @Override
    public void onPlayVideoSize(int module, MicStreamInfo streamInfo, int width, int height) {
        logEvent(String.format(Locale.CHINA, "Stream(%s) play size(%d, %d)", streamInfo.streamID, width, height));
        // Only a positive size hides the guest loading view.
        if (width > 0 && height > 0 && guestLoading != null) {
            guestLoading.setVisibility(View.GONE);
        }
    }

    @Override
    public void onMixStreamError(int module, String mixUrl, int errorCode, int subErrorCode) {
        logEvent(String.format(Locale.CHINA, "KgMixer Mix stream error, Url(%s), Error(%d), Code(%d)",
                mixUrl, errorCode, subErrorCode));
    }

    @Override
    public void onMixStreamSuccess(int module, String mixUrl) {
        logEvent(String.format(Locale.CHINA, "KgMixer Mix stream success, url(%s)", mixUrl));
        // Reporting starts only after the mix succeeds; stopStreaming and destroy stop it.
        if (micController != null) {
            micController.startReport();
        }
    }

    @Override
    public void onMusicChanged(String param) {
        // Sends the stage string as a JSON media message. The message has type 8 and data.os 3,
        // and data.msg holds stage, user id and master flag as a nested object.
        if (micController != null) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("type", 8);
                JSONObject jsonObjectData = new JSONObject();
                jsonObjectData.put("os", 3);
                JSONObject jsonObjectMsg = new JSONObject();
                jsonObjectMsg.put("stage", param);
                jsonObjectMsg.put("uId", SessionState.getUserId());
                jsonObjectMsg.put("isMaster", MobileLiveStaticCache.isPkMaster());
                jsonObjectData.put("msg", jsonObjectMsg);
                jsonObject.put("data", jsonObjectData);
                byte[] bytes = jsonObject.toString().getBytes(Charset.forName("UTF-8"));
                // The frame is a 4-byte big-endian length, then a tag byte, then the UTF-8 JSON.
                // The length counts the JSON plus the tag: 30 JSON bytes give length 31 (bytes 00
                // 00 00 1F) in a 35-byte buffer.
                int strLen = bytes.length + 1;
                byte[] strLenBuffer = new byte[4 + strLen];
                int len = strLen;
                for (int i = 3; i >= 0; i--) {
                    strLenBuffer[i] = (byte) (len & 0xFF);
                    len = len >> 8;
                }
                // Tag 61 is shared with sendVideoFrame and sendPkStreamStatus; sendAudioFrame uses
                // 63 and sendGuestStarInfo uses 60.
                strLenBuffer[4] = 61;
                System.arraycopy(bytes, 0, strLenBuffer, 5, bytes.length);
                micController.sendMediaMessage(strLenBuffer);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void stopStreaming() {
        // Ends the PK session while leaving the handler and renderer in place for a later
        // updateArtPkInfo. It turns the flash off, stops and releases publishing, mixing and
        // reporting, and pauses the renderer with its camera released. It then hides the host
        // view, removes the guest view, cancels both repeating messages, resets all session fields
        // and posts a stopped state event.
        Log.i(TAG, "endPkStream: begin");
        if (flashOn) {
            stopPreview();
        }
        if (micController != null) {
            micController.stopPublishing();
            micController.stopMixStream(channelId);
            micController.stopReport(false);
            micController.release();
        }
        if (cameraRender != null) {
            cameraRender.onPause();
            cameraRender.releaseCamera();
            // Without a frame callback, the renderer sends no more textures to the released
            // controller.
            cameraRender.setVideoDataCallback(null);
        }
        if (hostPlayerView != null) {
            hostPlayerView.onPause();
            hostPlayerView.setVisibility(View.GONE);
        }
        if (guestLayout != null) {
            guestLayout.removeView(guestView);
            guestView = null;
        }
        retryCount.set(0);
        if (pusherManager != null) {
            pusherManager.stopRecord();
        }
        if (muteIcon != null) {
            muteIcon.setVisibility(View.GONE);
        }
        if (handler != null) {
            handler.removeMessages(MSG_SEND_GUEST_INFO);
            handler.removeMessages(MSG_SEND_PK_STREAM_INFO);
        }
        streamEnded = false;
        pusherManager = null;
        pkInfo = null;
        remoteUserId = 0;
        localMixUser = null;
        initFailed = false;
        pkStarted = false;
        EventBus2.getDefault().post(new ArtPkStateEvent(false));
    }

    @Override
    public void destroy() {
        Log.i(TAG, "onDestroy: begin");
        // Clears every pending handler message first so no loop fires into released objects. It
        // then releases the controller and unhooks its callbacks, destroys the renderer and
        // finally lets the base class clean up.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        if (micController != null) {
            if (flashOn) {
                stopPreview();
            }
            micController.stopReport(true);
            micController.release();
            micController.setMicCallback(null);
            micController.setAudioPrep(false, null);
        }
        if (cameraRender != null) {
            cameraRender.onDestroy();
        }
        super.destroy();
    }

    /**
     * Codes for the local handler: 1 reveals the video area, while 3 and 4 run the guest-info and
     * stream-status loops, each reposting itself every five seconds.
     */
    private static final int MSG_ENABLE_CAMERA = 1;
    private static final int MSG_SEND_GUEST_INFO = 3;
    private static final int MSG_SEND_PK_STREAM_INFO = 4;

    @Override
    public void sendAudioFrame(byte[] bytes) {
        // Wraps the raw bytes in the same length-prefixed frame as onMusicChanged, with tag 63: 8
        // input bytes give length 9 in a 13-byte buffer.
        if (micController != null) {
            int strLen = bytes.length + 1;
            byte[] strLenBuffer = new byte[4 + strLen];
            int len = strLen;
            for (int i = 3; i >= 0; i--) {
                strLenBuffer[i] = (byte) (len & 0xFF);
                len = len >> 8;
            }
            strLenBuffer[4] = 63;
            System.arraycopy(bytes, 0, strLenBuffer, 5, bytes.length);
            micController.sendMediaMessage(strLenBuffer);
        }
    }

    @Override
    public void sendVideoFrame(byte[] bytes) {
        // Same framing as sendAudioFrame, with tag 61.
        if (micController != null) {
            int strLen = bytes.length + 1;
            byte[] strLenBuffer = new byte[4 + strLen];
            int len = strLen;
            for (int i = 3; i >= 0; i--) {
                strLenBuffer[i] = (byte) (len & 0xFF);
                len = len >> 8;
            }
            strLenBuffer[4] = 61;
            System.arraycopy(bytes, 0, strLenBuffer, 5, bytes.length);
            micController.sendMediaMessage(strLenBuffer);
        }
    }

    @Override
    public void applyEffectParam(EffectParam params) {
        // Forwards effect type and value to the renderer's beauty setting; null params are
        // ignored.
        if (cameraRender != null && params != null) {
            cameraRender.setBeauty(params.mEffectType, params.value);
        }
    }

    @Override
    public void applyGestureEffect(int gesture, String path, float alpha) {
        // Hands gesture, path and alpha to the renderer's filter setting.
        if (cameraRender != null) {
            cameraRender.setFilter(gesture, path, alpha);
        }
    }

    @Override
    public void playFlutterMotion(String content, int mode, int isCarton, FlutterMotionEntity motionEntity) {
        // With a motion entity, type "1234" selects sticker type 2 and any other type 0. The force
        // state comes from the inverted filter and makeup flags, and type "style" ORs in 4.
        // Without an entity the sticker starts with type 0 and force state 0.
        if (cameraRender != null) {
            if (motionEntity != null) {
                int type = "1234".equals(motionEntity.getType()) ? 2 : 0;
                int forceState = BeautyFaceBean.getForceState(!motionEntity.getUseFilter(), !motionEntity.getUseMakeup());
                if ("style".equals(motionEntity.getType())) {
                    forceState |= 4;
                }
                cameraRender.startSticker(content, type, mode, forceState, isCarton);
            } else {
                cameraRender.startSticker(content, 0, mode, 0, isCarton);
            }
        }
    }

    @Override
    public void playStickerAnimation(String cartoonPath, int isCarton, int stickerType, int beautyFace) {
        // Sticker type 1 maps to renderer type 2 and anything else to 0; isCarton goes in third
        // place and beautyFace last.
        if (cameraRender != null) {
            cameraRender.startSticker(cartoonPath, stickerType == 1 ? 2 : 0, isCarton, 0, beautyFace);
        }
    }

    @Override
    public void setMirror(boolean isMirror) {
        // The flag goes to the renderer's stopSticker call.
        if (cameraRender != null) {
            cameraRender.stopSticker(isMirror);
        }
    }

    @Override
    public void onSnapshotReady(Bitmap faceBitmap, FrameCallback callback) {
        // Passes the bitmap and callback to the renderer's cut-view request.
        if (cameraRender != null) {
            cameraRender.doRequestCutView(faceBitmap, callback);
        }
    }

    @Override
    public void applyAnimationEffect(String path, EffectConfig effectConfig) {
        // Empty paths are ignored; otherwise the renderer's gender detection starts with this path
        // and config.
        if (cameraRender != null && !TextUtils.isEmpty(path)) {
            cameraRender.startGerderDetection(path, effectConfig);
        }
    }

    @Override
    public void setMute(boolean mute) {
        // The flag goes to the renderer's gender switch.
        if (cameraRender != null) {
            cameraRender.setGenderSwitch(mute);
        }
    }

    @Override
    public void setEarMonitor(boolean enable) {
        // The flag goes to the renderer's initial gender setting.
        if (cameraRender != null) {
            cameraRender.setInitGender(enable);
        }
    }

    @Override
    public void applyMakeup(BeautyMakeupItem item) {
        // A null item is ignored; otherwise the makeup item goes to the renderer.
        if (cameraRender != null && item != null) {
            cameraRender.setMakeUp(item);
        }
    }

    @Override
    public View getPreviewView() {
        return videoArea;
    }

    @Override
    public void onIndexChanged2(int index) {
        // Index 1 reveals the video area after a one-second delay through message 1. Any other
        // index cancels that, shows both loading views with the camera-starting text and hides the
        // area; the views must already be bound.
        if (handler == null) {
            return;
        }
        if (index == 1) {
            handler.sendMessageDelayed(createMessage(MSG_ENABLE_CAMERA), 1000);
        } else {
            handler.removeMessages(MSG_ENABLE_CAMERA);
            hostLoading.setVisibility(View.VISIBLE);
            hostLoadingText.setText("摄像头启动中...");
            guestLoading.setVisibility(View.VISIBLE);
            videoArea.setVisibility(View.GONE);
        }
    }

    @Override
    public void startPreview() {
        // Turns the flash off first if it is on, then switches between front and back camera.
        if (cameraRender != null) {
            if (flashOn) {
                stopPreview();
            }
            cameraRender.switchCamera();
        }
    }

    @Override
    public void stop() {
        paused = true;
        if (studioCallback != null) {
            studioCallback.onComplete();
        }
    }

    @Override
    public boolean isRecording() {
        // Returns the paused flag set by stop() and cleared by start().
        return paused;
    }

    @Override
    public void start() {
        paused = false;
    }

    @Override
    public void stopPreview() {
        flashOn = !flashOn;
        if (cameraRender != null) {
            cameraRender.enableFlashLight(flashOn);
        }
        sendMessage(createMessage(flashOn ? 240 : 241));
    }

    @Override
    public boolean isStreaming() {
        return cameraRender != null ? cameraRender.isFrontCamera() : true;
    }

    @Override
    public boolean isMicOn() {
        return pkStarted;
    }

    @Override
    public void setAudioVolume(float volume) {
        if (pusherManager != null) {
            pusherManager.setZegoAudioVolume(volume);
        }
    }

    /**
     * Cross-PK active or multi-match mode; this gates guest stream tracking, the guest-info loop
     * and the mute icon.
     */
    private boolean isCrossPkEligible() {
        return LiveRoomStateHelper.isCrossPkActive(true) || LiveRoomStateHelper.isMultiMatchType(true);
    }

    /**
     * Sends the other side's star id and this room's guest volume as a one-item JSON array with
     * keys u and v. Nothing is sent without a controller and a guest stream, or outside cross-PK
     * and multi-match mode.
     */
    public void sendGuestStarInfo() {
        if (micController != null && guestStreamInfo != null && isCrossPkEligible()) {
            JSONArray jsonArray = new JSONArray();
            try {
                ArtPkInfo info = LiveRoomStateHelper.getArtPkInfo(true);
                JSONObject item = new JSONObject();
                boolean isMaster = info.isMaster == 1;
                // A competitor sends the master's platform info and the master sends the
                // competitor's; a missing entry sends an empty id.
                ArtPkInfo.CrossPKInfoEntity crossPlatInfoEntity = !isMaster ? info.masterPlatformInfo :
                        info.competitorPlatformInfo;
                item.put("u", crossPlatInfoEntity != null ? crossPlatInfoEntity.starId : "");
                item.put("v", guestVolumeOn ? 100 : 0);
                jsonArray.put(item);
                byte[] bytes = jsonArray.toString().getBytes(Charset.forName("UTF-8"));
                // This frame has two extra bytes after the tag: length, tag 60, bytes 0 and 5,
                // then the JSON from offset 7. The length counts only the JSON plus the tag, so 20
                // JSON bytes give length 21 in a 27-byte buffer.
                int strLen = bytes.length + 1;
                byte[] strLenBuffer = new byte[4 + strLen + 2];
                int len = strLen;
                for (int i = 3; i >= 0; i--) {
                    strLenBuffer[i] = (byte) (len & 0xFF);
                    len = len >> 8;
                }
                strLenBuffer[4] = 60;//十进制0x3c
                strLenBuffer[5] = 0;
                strLenBuffer[6] = 5;
                System.arraycopy(bytes, 0, strLenBuffer, 7, bytes.length);
                micController.sendMediaMessage(strLenBuffer);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public void sendPkStreamStatus() {
        // Reports stream presence for the current PK: curRoomStream is always 1, and
        // anotherRoomStream is 1 only while a guest stream is held. Unlike onMusicChanged,
        // data.msg is the inner object serialised to a string. The message is framed with tag 61.
        if (micController != null && MobileLiveStaticCache.getArtPk() != null) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("type", 8);
                JSONObject jsonObjectData = new JSONObject();
                jsonObjectData.put("os", 3);
                JSONObject jsonObjectMsg = new JSONObject();
                jsonObjectMsg.put("type", "pkStreamStatus");
                jsonObjectMsg.put("pkId", MobileLiveStaticCache.getArtPk().id);
                jsonObjectMsg.put("curRoomStream", 1);
                jsonObjectMsg.put("anotherRoomStream", guestStreamInfo == null ? 0 : 1);
                jsonObjectData.put("msg", jsonObjectMsg.toString());
                jsonObject.put("data", jsonObjectData);
                byte[] bytes = jsonObject.toString().getBytes(Charset.forName("UTF-8"));
                int strLen = bytes.length + 1;
                byte[] strLenBuffer = new byte[4 + strLen];
                int len = strLen;
                for (int i = 3; i >= 0; i--) {
                    strLenBuffer[i] = (byte) (len & 0xFF);
                    len = len >> 8;
                }
                strLenBuffer[4] = 61;
                System.arraycopy(bytes, 0, strLenBuffer, 5, bytes.length);
                micController.sendMediaMessage(strLenBuffer);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }


    private void prepareForPk() {
    }

    /**
     * Bound to the looper of the thread that creates the delegate. It reaches the delegate through
     * a weak reference, so queued delayed messages do not keep it alive, and it drops messages
     * once the delegate is collected.
     */
    private static class PkMessageHandler extends Handler {

        /**
         * Each handler holds its own reference, so it only reaches the delegate that created it.
         */
        private WeakReference<ArtPkVideoDelegate> delegateRef;

        private PkMessageHandler(ArtPkVideoDelegate delegate) {
            super();
            delegateRef = new WeakReference<>(delegate);
        }

        @Override
        public void handleMessage(Message msg) {
            if (delegateRef == null || delegateRef.get() == null) {
                return;
            }
            ArtPkVideoDelegate delegate = delegateRef.get();
            switch (msg.what) {
                case MSG_ENABLE_CAMERA:
                    if (delegate.videoArea != null) {
                        delegate.videoArea.setVisibility(View.VISIBLE);
                    }
                    break;
                // Cases 3 and 4 repost themselves even when the send is skipped for missing state,
                // so only removeMessages or removeCallbacksAndMessages stops them.
                case MSG_SEND_GUEST_INFO:
                    if (delegate != null) {
                        delegate.sendGuestStarInfo();
                    }
                    sendEmptyMessageDelayed(MSG_SEND_GUEST_INFO, 5 * 1000);
                    break;
                case MSG_SEND_PK_STREAM_INFO:
                    if (delegate != null) {
                        delegate.sendPkStreamStatus();
                    }
                    sendEmptyMessageDelayed(MSG_SEND_PK_STREAM_INFO, 5 * 1000);
            }
        }
    }


    public void onEventMainThread(RoomSilentEvent event) {
        // State 1 mutes all playback and any other state unmutes; the muted flag skips repeats.
        // The event is ignored once the activity is unavailable or before the controller exists.
        if (event != null && !isActivityUnavailable() && micController != null) {
            if (event.state == 1) {
                logEvent("PkVideoDelegate: onEventMainThread: 静音");
                if (!muted) {
                    micController.setAllPlayVolume(0);
                    muted = true;
                }
            } else {
                logEvent("PkVideoDelegate: onEventMainThread: 解除静音");
                if (muted) {
                    micController.setAllPlayVolume(100);
                    muted = false;
                }
            }
        }
    }

    /**
     * 主播耳机状态回调
     */
    public void onEventMainThread(UserHelper.HeadsetEvent event) {
        // A connected headset sets the pusher's headset mode to 1 and a disconnected one to 0;
        // without a pusher only the log line is written.
        if (event != null) {
            AppLog.debug(TAG, event.connected ? "连接上耳机了" : "没有连接耳机");
            if (pusherManager != null) {
                pusherManager.setHeadsetMode(event.connected ? 1 : 0);
            }
        }
    }

    public void onEventMainThread(PlayerSilentEvent event) {
        // State 5 mutes and 6 unmutes, with the same repeat check as the room event; other states
        // are ignored.
        if (event != null && !isActivityUnavailable()) {
            if (micController != null) {
                if (event.state == 5) {
                    logEvent("PkVideoDelegate: onEventMainThread: 静音");
                    if (!muted) {
                        micController.setAllPlayVolume(0);
                        muted = true;
                    }
                } else if (event.state == 6) {
                    logEvent("PkVideoDelegate: onEventMainThread: 解除静音");
                    if (muted) {
                        micController.setAllPlayVolume(100);
                        muted = false;
                    }
                }
            }
        }
    }

    @Override
    public void setBeautySmooth(float skinData) {
        // 1001 is the smooth (磨皮) beauty type of the live beauty settings.
        if (cameraRender != null) {
            cameraRender.setBeauty(1001, skinData);
        }
    }

    @Override
    public void setSkinLevels(float smooth, float whiteLevel) {
        // Hands the renderer, the screen size captured at construction and both levels to
        // CameraRenderHelper.applyScreenOffset.
        CameraRenderHelper.applyScreenOffset(cameraRender, screenWidth, screenHeight, smooth, whiteLevel);
    }

    @Override
    public void setVolume(float volume) {
        // The volume value is passed on as the renderer scale through
        // CameraRenderHelper.applyScale.
        CameraRenderHelper.applyScale(cameraRender, volume);
    }

    @Override
    public void startLive() {
        // Drops the saved camera pose.
        if (cameraRender != null) {
            cameraPosition = null;
            cameraTarget = null;
        }
    }

    @Override
    public void stopLive() {
        // Saves the renderer's current camera position and target.
        if (cameraRender != null) {
            cameraPosition = cameraRender.getCurrentPosition();
            cameraTarget = cameraRender.getCurrentTarget();
        }
    }

    @Override
    public void applyStarMaterial(AbsStarMaterialEntity entity) {
        // Dispatches in order. A preset or default-build entity replaces the sticker model. A
        // background sets the avatar background. A combined action loads an action list, and a
        // single action sets one animation. Anything else is mapped to a material type, applied,
        // and given its colour when one is set.
        if (cameraRender == null) return;
        if (entity.isOfficalPreSet() || entity.isDefaultBuildMode()) {
            cameraRender.changeSticker(entity.getLocalPath(), entity.sex);
        } else if (entity.isBgData()) {
            cameraRender.setAvatarBackgroundFromPath(entity.getLocalPath());
        } else if (entity.isAction()) {
            if (entity.isCombination) {//是组合动作
                loadActionList(entity);
            } else {
                cameraRender.setAvatarAnimation(entity.getLocalPath());
            }
        } else {
            MaterialType type = AbsStarResourceHelper.toMaterialType(entity.materialSendType);
            if (type != null) {
                cameraRender.applyMaterial(type, entity.getLocalPath());
                // applyMaterial adds a '#' in front of the colour as stored on the entity.
                if (!TextUtils.isEmpty(entity.color)) {
                    applyMaterial(type, entity.color);
                }
            }
        }
    }

    private void loadActionList(final AbsStarMaterialEntity entity) {
        // Reads and parses the action file on the thread pool rather than the calling thread.
        ThreadPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    String json = FileUtils.readText(entity.getLocalPath(), "UTF-8");
                    List<AbsStarActionEntity> actionList = JsonUtils.JsonHelper.fromJson(json, new TypeToken<List<AbsStarActionEntity>>() {
                    }.getType());
                    // A file that parses to null leaves the animation unchanged, and any read or
                    // parse exception is swallowed with the same effect.
                    if (actionList == null) return;
                    for (AbsStarActionEntity actionEntity : actionList) {
                        // Actions whose material is not found locally keep their own localPath.
                        AbsStarMaterialEntity e = AbsStarResourceDownloader.loadLocalMaterialById(actionEntity.id);
                        if (e != null) {
                            actionEntity.localPath = e.getLocalPath();
                        }
                    }
                    // The renderer receives the list on the pool thread.
                    if (cameraRender != null) {
                        cameraRender.setAvatarListAnimation(actionList);
                    }
                } catch (Exception e) {

                }
            }
        });
    }

    @Override
    public void setFilterIndex(int type) {
        if (cameraRender != null) {
            // Maps the int to a material type and removes that material from the renderer.
            cameraRender.removeMaterial(AbsStarResourceHelper.toMaterialType(type));
        }
    }

    @Override
    public void applyMaterial(MaterialType type, String color) {
        // Adds '#' to the colour, so "FF0000" becomes "#FF0000". The basic model and the face
        // change the skin colour; any other type changes that material's colour.
        if (cameraRender == null) return;
        if (type == MaterialType.BASIC_MODEL || type == MaterialType.FACE) {
            cameraRender.changeSkinColor("#" + color);
        } else {
            cameraRender.changeMaterialColor(type, "#" + color);
        }
    }

    @Override
    public void setBitrate(int bitrate) {
        if (cameraRender != null) {
            // The value goes to the renderer's facing mode.
            cameraRender.setFacingMode(bitrate);
        }
    }

    @Override
    public void bindTrackingCallback(CaptureCallback c) {
        if (cameraRender != null) {
            // Starts a renderer image capture that reports to the given callback.
            cameraRender.captureImage(c);
        }
    }

    private void showInitError(String error) {
        // Setting the flag turns the loading view into a retry button through onLoadingClicked;
        // the message is shown on that view.
        initFailed = true;
        if (hostLoading != null) {
            hostLoading.setVisibility(View.VISIBLE);
        }
        if (hostLoadingText != null) {
            hostLoadingText.setText(error);
        }
    }

    private void logEvent(String msg) {
        // The thread name in each line shows which thread delivered the callback.
        Log.d(TAG, Thread.currentThread().getName() + ":" + msg);
    }

    public void applyAvatarSticker(String path, int sex, AvatarCallback callback) {
        // Loads the avatar model for the given sex; onAvatarSavedWithCallback treats callback
        // result 0 as loaded.
        if (cameraRender != null) {
            cameraRender.changeSticker(path, sex, callback);
        }
    }

    @Override
    public void onPkEnd() {
        // onAvatarSavedWithCallback calls this before loading a saved avatar, and onLinkStart when
        // loading fails.
        if (cameraRender != null) {
            cameraRender.enableAnimoji();
        }
    }

    @Override
    public void onLinkStart() {
        if (cameraRender != null) {
            cameraRender.disableAnimoji();
        }
    }

    @Override
    public void onAvatarReady(EngineState state) {
        if (cameraRender != null) {
            // Passes the engine state to the renderer's pinch call.
            cameraRender.pinch(state);
        }
    }

    @Override
    public void onEffectSelected(String json) {
        if (cameraRender != null) {
            // Loads a pinch configuration from a JSON string; it is also used for a saved avatar's
            // face config.
            cameraRender.loadPinchConfigFromBuffer(json);
        }
    }

    @Override
    public void onPkStart() {
        // Clears all renderer materials. onAvatarSavedWithCallback begins with it, so each saved
        // avatar is applied onto a clean set.
        if (cameraRender != null) {
            cameraRender.clearMaterials();
        }
    }

    public void changeSkinColor(String color) {
        // Expects the colour without '#', because one is added here; callers strip it first.
        if (cameraRender != null) {
            cameraRender.changeSkinColor("#" + color);
        }
    }

    @Override
    public void onAvatarSaved(VirtualAvatarDecorateEntity.VirtualAvatarSaveData avatarSaveData) {
        // Uses the first saved material: its local path with "." plus the URL's extension removed
        // becomes the emoticon path. A URL ending in ".zip" and a local path "/d/model.zip" give
        // "/d/model".
        if (cameraRender != null && avatarSaveData != null) {
            if (avatarSaveData.list != null && avatarSaveData.list.size() > 0) {
                AppLog.debug("dev applyEmoticonLocalData " + avatarSaveData.list.get(0).getLocalPath());
                String extension = VirtualAvatarDownloader.getFileExtension(avatarSaveData.list.get(0).materialUrl);
                String modelPath = avatarSaveData.list.get(0).getLocalPath().replace("." + extension, "");
                cameraRender.setEmoticonPath(modelPath);
            }
        }
    }

    @Override
    public void onShareImagesReady(String autoFaceConfig, Bitmap mask2D, Bitmap mask3D) {
        if (cameraRender == null) return;
        // Loads the auto face config with empty progress and completion handlers, then sets the 2D
        // mask as the anime face background and the 3D mask as the unrecognised image.
        cameraRender.addSTModelWithPath("");
        cameraRender.addMainWithPath(autoFaceConfig, new BeautyFaceProcessor.ProcessCallback() {
            @Override
            public void onComplete() {

            }

            @Override
            public void onProgress(int progress) {

            }
        });
        cameraRender.setAnimeFaceBgImage(mask2D);
        cameraRender.setUnrecognizedImage(mask3D);
    }

    @Override
    public void onAvatarSavedWithCallback(VirtualAvatarDecorateEntity.VirtualAvatarSaveData data, AvatarDataCallback callback) {
        // Clears materials first. Null data disables animoji. Otherwise animoji is enabled and
        // only the basic model loads as a sticker, while the caller's callback brackets that load.
        // The remaining materials, skin colour and face config wait for a successful result. A
        // failed load or a missing basic model disables animoji again and shows a toast.
        onPkStart();
        if (data == null) {
            onLinkStart();
        } else {
            onPkEnd();
            VirtualAvatarMaterialEntity model = VirtualAvatarMaterialUtils.findBasicModel(data.list);
            if (model != null) {
                if (callback != null) {
                    callback.onStart();
                }
                applyAvatarSticker(model.getLocalPath(), model.sex, new AvatarCallback() {
                    @Override
                    public void onResult(int result) {
                        if (callback != null) {
                            callback.onEnd();
                        }
                        if (result == 0) {
                            if (data.list != null && data.list.size() > 0) {
                                for (VirtualAvatarMaterialEntity entity : data.list) {
                                    // The basic model is already loaded as the sticker.
                                    if (entity.isBasicModel()) continue;
                                    applyVirtualAvatarMaterial(entity);
                                }
                            }
                            if (!TextUtils.isEmpty(data.skinColor)) {
                                // The saved colour may carry '#', which is stripped because
                                // changeSkinColor adds one.
                                changeSkinColor(data.skinColor.replace("#", ""));
                            }
                            if (!TextUtils.isEmpty(data.autoFaceConfig)) {
                                onEffectSelected(data.autoFaceConfig);
                            }
                        } else {
                            onLinkStart();
                            FxToast.showToast(getActivity7(), "虚拟头像加载失败，请尝试切换其他头像");
                        }
                    }
                });
            } else {
                if (callback != null) {
                    callback.onEnd();
                }
                onLinkStart();
                FxToast.showToast(getActivity7(), "虚拟头像加载失败，请尝试切换其他头像");
            }
        }
    }

    public void applyVirtualAvatarMaterial(VirtualAvatarMaterialEntity entity) {
        // Unknown material types are skipped; the colour has '#' stripped before applyMaterial
        // adds it back.
        if (cameraRender == null) return;
        MaterialType type = VirtualAvatarMaterialUtils.toMaterialType(entity.materialSendType);
        if (type != null) {
            cameraRender.applyMaterial(type, entity.getLocalPath());
            if (!TextUtils.isEmpty(entity.color)) {
                applyMaterial(type, entity.color.replace("#", ""));
            }
        }
    }

    @Override
    public void onLinkEnd() {
        // onLinkEnd shows and onStudioSwitch hides the renderer's avatar.
        if (cameraRender != null) {
            cameraRender.showAvatar();
        }
    }

    @Override
    public void onStudioSwitch() {
        if (cameraRender != null) {
            cameraRender.hideAvatar();
        }
    }

    @Override
    public void onPreviewStart() {
        // Stops the renderer's pinch mode.
        if (cameraRender != null) {
            cameraRender.stopPinch();
        }
    }

    private void addGuestView() {
        // Nothing is created without a controller or when its API type is 0. The new SurfaceView
        // is half the screen wide with a 16:9 height, so a 1080 px screen gives 540x960. It
        // replaces any previous guest view.
        if (micController == null) return;
        int apiType = micController.getCureentApiType();
        if (apiType == 0) return;
        logEvent("Init guest play view, type: " + apiType);
        Context context = getContext2();
        SurfaceView surfaceView = new SurfaceView(context);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        int width = DisplayUtils.getScreenWidth(context) / 2;
        params.width = width;
        params.height = (int) (width * 16.0f / 9);
        if (guestLayout != null) {
            if (guestView != null) {
                guestLayout.removeView(guestView);
            }
            // Index 0 puts the view beneath its siblings in the guest layout, and the
            // media-overlay z-order lets this SurfaceView draw above the host GL surface.
            guestLayout.addView(surfaceView, 0, params);
            surfaceView.setId(R.id.fa_pk_guest_view_id);
            surfaceView.setZOrderMediaOverlay(true);
            EventBus2.getDefault().post(new ArtPkRefreshEvent());
        }
        // The view is stored even when the guest layout is missing, and onUserAdded hands it to
        // the SDK.
        guestView = surfaceView;
    }

    public void onEventMainThread(HandDetectionModelInitEvent event) {
        // Acts only when the model file exists and a renderer is present. With a saved
        // configuration, each key is parsed as a gesture type and its "model" value names a
        // directory whose 2d_HAND.json under the cache "flutter" directory becomes that gesture's
        // resource. Detection then starts.
        if (!isActivityUnavailable()) {
            if (event != null && !TextUtils.isEmpty(event.getModelPath()) && cameraRender != null && FileUtils.exists(event.getModelPath())) {
                cameraRender.initHandDetection(event.getModelPath());
                if (!TextUtils.isEmpty(event.getLast())) {
                    //恢复已经设置好的动画
                    try {
                        AppLog.debug("test start ");
                        JSONObject jsonObject = new JSONObject(event.getLast());
                        Iterator<String> iterator = jsonObject.keys();
                        while (iterator.hasNext()) {
                            String key = iterator.next();
                            JSONObject configObject = jsonObject.optJSONObject(key);
                            String value = configObject.optString("model");
                            if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
                                AppLog.debug("test type is " + key + " res path is " + value);
                                //重新设置
                                cameraRender.setGestureAnimationResources(Integer.valueOf(key),
                                        CacheDirUtils.getDir(AppContextHolder.get(), "flutter").getAbsolutePath()
                                                + File.separator + value + File.separator + "2d_HAND.json");
                            }

                        }
                        AppLog.debug("test end");
                    } catch (Exception e) {
                        // A non-numeric key or a missing entry ends the loop here; resources
                        // already set stay, and detection still starts.
                        AppLog.debug("test error");
                        e.printStackTrace();
                    }
                    cameraRender.startHandDetection();
                }
            }
        }
    }

    public void onEventMainThread(HandDetectionSettingEvent settings) {
        if (!isActivityUnavailable() && settings != null && cameraRender != null) {
            // If detection was never initialised, the model directory saved in preferences is used
            // first.
            if (!cameraRender.getInitHandDetectResult()) {
                String key = "live_gesture_model_dir";
                String defaultModel = SpUtils.getValue(getContext2(), key, "");
                cameraRender.initHandDetection(defaultModel);
            }
            // A null or empty resource path is passed on as an empty string.
            if (TextUtils.isEmpty(settings.getResourcePath())) {
                cameraRender.setGestureAnimationResources(settings.getType(), "");
            } else {
                cameraRender.setGestureAnimationResources(settings.getType(), settings.getResourcePath());
            }
        }
    }

    public void onEventMainThread(HandDetectionSwitchEvent event) {
        if (!isActivityUnavailable() && event != null && cameraRender != null) {
            // Starts or releases hand detection on the renderer.
            if (event.isStart()) {
                cameraRender.startHandDetection();
            } else {
                cameraRender.releaseHandDetection();
            }
        }
    }

    @Override
    public void onPreviewSurfaceReady(FAPreviewSurface previewSurface) {
        // Stores the surface for a renderer built later, and attaches it now if the renderer
        // exists.
        this.previewSurface = previewSurface;
        if (cameraRender != null) {
            cameraRender.setGlPreview(previewSurface);
        }
    }

    /**
     * These quality, sound-level, server-mix, media and heartbeat callbacks are accepted and
     * ignored.
     */
    @Override
    public void onKuGouMixStreamEvent(int event, KuGouMixStreamEvent.KGMixBaseParam param) {

    }

    @Override
    public void onPlayQualityUpdate(int type, MicStreamInfo streamInfo, PlayStreamQuality statistics) {

    }

    @Override
    public void onPublishQualityUpdate(int type, StreamQualityData statistics) {

    }

    @Override
    public void onLocalSoundLevelUpdate(int type, MicStreamInfo streamInfo, float soundLevel) {

    }

    @Override
    public void onPlaySoundLevelUpdate(int type, MicStreamInfo[] streamInfo, float[] soundLevel) {

    }

    @Override
    public void onLiveEvent(int liveId, int eventId, HashMap<String, String> header) {

    }

    @Override
    public void onServerMixInit() {

    }

    @Override
    public void onServerMixStreamSuccess(int mixMode, long ts, int reservedType, int errorCode) {

    }

    @Override
    public void onServerMixStreamError(int mixMode, long ts, int reservedType, int errorCode) {

    }

    @Override
    public void onServerMixStreamSocketStatus(int mixMode, long ts, int reservedType, int soStatus) {

    }
    @Override
    public void onMediaInfo(int info, MicStreamInfo streamInfo, byte[] frameBuf, long pts) {

    }

    @Override
    public void onHeartbeatCallback(String streamId, int pushBitrate, int pushFrameRate, int rtpLoss, byte[] extra) {

    }

    @Override
    public void onRoomModeChanged(LiveRoomMode mode) {
        // Entering PK in cross-PK or multi-match mode shows the mute icon in its open state and
        // resets the guest volume to on. Returning to normal hides the icon with the same reset.
        // Both changes happen only when the icon is bound.
        if (mode == LiveRoomMode.PK){
            if (isCrossPkEligible()) {
                prepareForPk();
                if (muteIcon != null) {
                    muteIcon.setImageResource(R.drawable.fa_anchor_crosspk_mute_open);
                    muteIcon.setVisibility(View.VISIBLE);
                    guestVolumeOn = true;
                }
            }
        }else if (mode == LiveRoomMode.NORMAL){
            if (muteIcon != null) {
                muteIcon.setVisibility(View.GONE);
                guestVolumeOn = true;
            }
        }
    }

    @Override
    public boolean setFullscreen(boolean isUseRenderScale) {
        // Returns whether a renderer was there to apply the flag.
        if (cameraRender != null) {
            cameraRender.useRenderScale(isUseRenderScale);
            return true;
        }
        return false;
    }

    @Override
    public boolean applyScale(float scale, float bitmapRatio) {
        // Returns whether a renderer was there to take the new scale.
        if (cameraRender != null) {
            cameraRender.updateRenderScale(scale, bitmapRatio);
            return true;
        }
        return false;
    }

    @Override
    public void setCompleteCallback(MobileLiveStudioActivity.Callback2 callback) {
        // Replaces any earlier callback.
        this.studioCallback = callback;
        // If stop() already ran before a callback was set, complete immediately so the callback
        // is not missed.
        if (paused && callback != null) {
            callback.onComplete();
        }
    }

}
