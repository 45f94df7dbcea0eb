/*
 * Runs camera capture, stream publishing and mixed-stream layout for a multi-mic talent show, and
 * sends room and volume packets over the stream's media-message channel. startTalentShow builds
 * the camera render when it is absent, fetches a token and initializes the mic controller, whose
 * callbacks then chain init, join, publish, mix and report. Remote streams from onUserAdded are
 * played into layout slots and kept in maps keyed by uid and by streamID. Streams whose slot has
 * no crop rect yet wait in pendingStreams until updateMicLayout retries them. Two main-looper
 * handlers run a self-rescheduling heartbeat and a short zero-volume burst; stopTalentShow and
 * destroy cancel both.
 */
package com.zaltatro.dorvatia.modul.mobilelive.multimic.delegate;

import android.app.Activity;
import android.graphics.Bitmap;
import android.opengl.EGL14;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.LongSparseArray;
import android.view.View;
import android.widget.FrameLayout;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zaltatro.common.player.liveplayer.VideoEffect.KuGouSticker2DEvent;
import com.zaltatro.dorvatia.allinone.base.faavatar.agent.entity.AvatarCallback;
import com.zaltatro.dorvatia.allinone.base.faavatar.core.engine.entity.EngineState;
import com.zaltatro.dorvatia.allinone.base.faavatar.core.engine.entity.MaterialType;
import com.zaltatro.dorvatia.allinone.base.faliverecorder.core.liveplayer.effect.base.BeautyFaceBean;
import com.zaltatro.dorvatia.allinone.base.faliverecorder.core.liveplayer.pusher.FAThridStreamPusherManager;
import com.zaltatro.dorvatia.allinone.base.faliverecorder.core.liveplayer.util.AbsStarActionEntity;
import com.zaltatro.dorvatia.allinone.base.faliverecorder.core.liveplayer.util.BeautyMakeupItem;
import com.zaltatro.dorvatia.allinone.base.faliverecorder.core.liveplayer.view.FACameraRender;
import com.zaltatro.dorvatia.allinone.base.faliverecorder.core.liveplayer.view.FAPreviewSurface;
import com.zaltatro.dorvatia.allinone.base.faliverecorder.module.frame.FrameCallback;
import com.zaltatro.dorvatia.allinone.base.faliverecorder.util.beauty.BeautyFaceProcessor.ProcessCallback;
import com.zaltatro.dorvatia.allinone.base.faliverecorder.util.pipeline.CameraCallback;
import com.zaltatro.dorvatia.allinone.base.faliverecorder.util.pipeline.CaptureCallback;
import com.zaltatro.dorvatia.allinone.base.faliverecorder.util.pipeline.EffectConfig;
import com.zaltatro.dorvatia.allinone.base.faliverecorder.util.pipeline.Finishable;
import com.zaltatro.dorvatia.allinone.base.faliverecorder.util.pipeline.LivePusherListener;
import com.zaltatro.dorvatia.allinone.base.faliverecorder.util.pipeline.Lifecycle2;
import com.zaltatro.dorvatia.allinone.common.base.AppFacade;
import com.zaltatro.dorvatia.allinone.common.base.AppLog;
import com.zaltatro.dorvatia.allinone.common.base.Delegate;
import com.zaltatro.dorvatia.allinone.common.base.DorvatiaRouter;
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant;
import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents;
import com.zaltatro.dorvatia.allinone.common.thread.ThreadPool;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.common.utils.FxToast;
import com.zaltatro.dorvatia.allinone.common.utils.ui.FileUtils;
import com.zaltatro.dorvatia.allinone.common.viewer.EventBus2;
import com.zaltatro.dorvatia.allinone.utils.JsonHelper;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.callback.IndexCallback;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.entity.MicStar;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.entity.MultiMicSocketEntity;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.entity.multiroom.TalentShowPacket;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.entity.multiroom.TsPacketData;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.multimic.helper.MultiMicPlayHelper;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.multimic.helper.MultiMicPlayView;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.multiroom.helper.MicStarDetailHelper;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.user.helper.LiveRoomStateHelper;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.user.helper.MobileLiveStaticCache;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.user.helper.UserHelper;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.LiveViewerHelper;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.ui.LiveViewerBaseDelegate;
import com.zaltatro.dorvatia.allinone.watch.playermanager.PlayerSilentEvent;
import com.zaltatro.dorvatia.allinone.watch.playermanager.RoomSilentEvent;
import com.zaltatro.dorvatia.common.helper.Camera2ErrorHelper;
import com.zaltatro.dorvatia.core.common.base.ApplicationController;
import com.zaltatro.dorvatia.core.common.session.SessionState;
import com.zaltatro.dorvatia.flutter.FlutterMotionEntity;
import com.zaltatro.dorvatia.mic.LiveMicCallback;
import com.zaltatro.dorvatia.mic.LiveMicController;
import com.zaltatro.dorvatia.mic.MicHelper;
import com.zaltatro.android.zego.forfx.MicHttpRequestImpl;
import com.zaltatro.dorvatia.mic.MicStatus;
import com.zaltatro.dorvatia.mic.StreamQualityData;
import com.zaltatro.dorvatia.mic.TokenCallback;
import com.zaltatro.dorvatia.mic.entity.MicStatistics;
import com.zaltatro.dorvatia.mic.kgmixer.bean.KuGouMixStreamEvent;
import com.zaltatro.dorvatia.mic.param.MicStreamInfo;
import com.zaltatro.dorvatia.mic.param.MixUserInfo;
import com.zaltatro.dorvatia.mic.param.PlayStreamQuality;
import com.zaltatro.dorvatia.mic.param.SdkInitParam;
import com.zaltatro.dorvatia.mic.param.VideoData;
import com.zaltatro.dorvatia.mic.param.VideoEncodeConfig;
import com.zaltatro.dorvatia.modul.absstar.download.AbsStarResourceDownloader;
import com.zaltatro.dorvatia.modul.absstar.entity.AbsStarMaterialEntity;
import com.zaltatro.dorvatia.modul.absstar.helper.AbsStarResourceHelper;
import com.zaltatro.dorvatia.modul.doublestream.entity.EffectParam;
import com.zaltatro.dorvatia.modul.mobilelive.multiroom.protocol.MultiRoomCallback;
import com.zaltatro.dorvatia.modul.mobilelive.multiroom.protocol.MultiRoomCodec;
import com.zaltatro.dorvatia.modul.mobilelive.user.ui.MobileLiveStudioActivity;
import com.zaltatro.dorvatia.virtualavatar.AvatarDataCallback;
import com.zaltatro.dorvatia.virtualavatar.download.VirtualAvatarDownloader;
import com.zaltatro.dorvatia.virtualavatar.download.VirtualAvatarMaterialUtils;
import com.zaltatro.dorvatia.virtualavatar.entity.VirtualAvatarDecorateEntity;
import com.zaltatro.dorvatia.virtualavatar.entity.VirtualAvatarMaterialEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

/**
 * 才艺秀视频 Delegate
 * <p>
 * 持有：
 * <ul>
 *   <li>{@link GLSurfaceView} 相机预览</li>
 *   <li>{@link FACameraRender} 相机渲染</li>
 *   <li>{@link LiveMicController} 推流实例</li>
 * </ul>
 * <p>
 * 生命周期驱动：
 * <ul>
 *   <li>{@link #markStarted()} → 恢复相机渲染</li>
 *   <li>{@link #markStopped()} → Activity 结束时暂停相机渲染</li>
 *   <li>{@link #destroy()} → 释放推流与相机资源</li>
 * </ul>
 */
public class TalentShowVideoDelegate extends LiveViewerBaseDelegate implements Lifecycle2, IndexCallback, LiveMicCallback, MultiRoomCallback {

    // ── 引用 ──
    private final MultiMicAuditDelegate presenter;
    /**
     * Fetched from getPusherManager(1) in startTalentShow and cleared by stopTalentShow. While
     * set, it receives the mic controller's captured audio through recordAudio and the headset
     * mode from HeadsetEvent.
     */
    private FAThridStreamPusherManager thirdStreamPusher;

    // ── 相机渲染 ──
    private FACameraRender cameraRender;
    /**
     * Taken from playViewHelper in initPlayView. FACameraRender draws into it, and queueEvent runs
     * follow-up steps on its GL thread. stopTalentShow nulls it, so initPlayView fetches it again
     * on the next start.
     */
    private GLSurfaceView glView;

    // ── 推流 ──
    private LiveMicController micController;
    /**
     * True from startTalentShow until stopTalentShow. updateMicLayout, setUserMuted,
     * syncAllVolumes and the event handlers do nothing while it is false.
     */
    private boolean started = false;
    /**
     * startTalentShow resets this to true and the first onLocalPushSuccess clears it, so only the
     * first push success of each session sends message 12113 with true.
     */
    private boolean firstPush = true;
    /**
     * showErrorState sets this after an init failure, and onInitSuccess or stopTalentShow clears
     * it. While it is true, a tap on the play view reruns startTalentShow.
     */
    private boolean reconnecting = false;
    /**
     * Built on token success from the prefix "FX_" plus MobileLiveStaticCache.getBeginKugouId().
     * It is passed to every updateMixUser, deleteStream, startMixStream and stopMixStream call,
     * and it is null until the first token success.
     */
    private String roomToken;
    private long channelId;
    /**
     * Starts at 2, but startTalentShow replaces it with getDefaultRole(), which is 1. changeRole
     * updates it together with the encoder config.
     */
    private int role = 2;
    private boolean silenced;
    /**
     * Mirrors the Lifecycle2 stop() and start() calls.
     */
    private boolean paused;
    /**
     * The latest socket entity. Its layout type is written into each MixUserInfo, and the retry
     * tap restarts the session with it.
     */
    private MultiMicSocketEntity currentEntity;

    /**
     * Size and frame rate handed to setImageSize. sendVideoFrame also reports this width and
     * height for every texture frame, whatever the capture size.
     */
    int imageWidth = 360;
    int imageHeight = 640;
    int imageFps = 20;

    /**
     * Per-role bases used by changeRole. Role 1 uses the 360×360 landscape base and 400000 bps;
     * any other role uses the 128×120 low base and 200000 bps.
     */
    int landscapeWidth = 360;
    int landscapeHeight = 360;
    int highBitrate = 400000;

    int lowWidth = 128;
    int lowHeight = 120;
    int lowBitrate = 200000;

    /**
     * Results of the last changeRole computation, which are also written into the encoder config.
     */
    int videoBitrate;
    int videoHeight;
    int videoWidth;

    private boolean frontCamera;
    /**
     * Pose stored by saveCameraPose and edited in place by zoomCamera. zoomCamera does nothing
     * while cameraPosition is null.
     */
    private float[] cameraPosition;
    private float[] cameraTarget;
    private boolean flashOn;
    private FAPreviewSurface previewSurface;

    // ── 混流布局 ──
    private LongSparseArray<MixUserInfo> userMap = new LongSparseArray<MixUserInfo>();
    /**
     * The local user's entry in userMap, set by onLocalPushSuccess and passed to startMixStream.
     * userMap maps user ids to mix-layout entries. onUserAdded or onLocalPushSuccess creates an
     * entry once the user's slot has a crop rect. updateMicLayout only refreshes entries that
     * already exist, so a layout change has no effect until one of those callbacks has filled the
     * map.
     */
    private MixUserInfo localMixUser;
    /**
     * Streams keyed by streamID, so onPlaySoundLevelUpdate can map a stream back to its owner's
     * user id.
     */
    private HashMap<String, MicStreamInfo> streamIdMap = new HashMap(6);
    /**
     * Streams keyed by user id. setUserMuted, syncAllVolumes and updateMicLayout use it to set
     * playback volume, and the pending retry uses it to find the stream again.
     */
    private LongSparseArray<MicStreamInfo> streamMap = new LongSparseArray();
    /**
     * Streams that arrived before their user's slot had a crop rect. updateMicLayout retries them
     * through onUserAdded and drops users it has laid out.
     */
    private LongSparseArray<MicStreamInfo> pendingStreams = new LongSparseArray();

    // ── 音量 SEI ──
    private long[] volumeIntervals = new long[]{100L, 100L, 200L, 200L};
    /**
     * Index into volumeIntervals for scheduleVolumeReport. The four delays of 100, 100, 200 and
     * 200 ms allow four re-posts after the first send. updateMicLayout resets it to 0, and so does
     * destroy.
     */
    private int retryCount = 0;
    /**
     * Turns the layout user id strings into a JSON array for MixUserInfo.layoutUsers.
     */
    private Gson gson = new Gson();

    /**
     * Hooks handed to the camera render. Distance warnings record a statistic and show a toast,
     * and a missing face shows a notice. Sticker events are re-posted on EventBus2, and gesture
     * effects are counted only when their content text is non-empty.
     */
    protected LivePusherListener pusherCallback = new LivePusherListener() {
        @Override
        public void onDistanceWarning() {
            StatisticsEvents.onEvent(TalentShowVideoDelegate.this.getContext2(), "fx3_star_live_distance_warning_click");
            FxToast.showToast(TalentShowVideoDelegate.this.getContext2(), "距离屏幕太近了", 1);
        }

        @Override
        public void onFaceNotDetected() {
            FxToast.showNotice(TalentShowVideoDelegate.this.getContext2(), "摄像头未检测到人脸，无法捕捉面部表情", 0);
        }

        @Override
        public void onStickerEvent(int event, int state) {
            EventBus2.getInstance().post(new KuGouSticker2DEvent(event, state));
        }

        @Override
        public void onGestureEffect(int num, String content) {
            if (!TextUtils.isEmpty(content)) {
                StatisticsEvents.onEvent(DorvatiaRouter.getApplication(), "fx_star_live_gesture_effect_show", String.valueOf(num), content);
            }
        }
    };

    // ── SEI 相关 ──
    private TalentShowPacket talentPacket = new TalentShowPacket();
    /**
     * Together with talentPacket, reused by every buildTalentPacket call instead of allocating a
     * new packet. A packet already posted to EventBus2 therefore shows the values written by later
     * calls.
     */
    private TsPacketData tsPacketData = new TsPacketData();
    private MobileLiveStudioActivity.ActionCallback playCallback;

    // ── 视图 ──
    private FrameLayout videoArea;
    private MultiMicPlayHelper playViewHelper;
    /**
     * Reused lists that getMicStarIds and getMicStarIdStrings clear and refill. The first list is
     * stored into tsPacketData, so its contents change whenever a packet is built.
     */
    private ArrayList<Long> micStarIds = new ArrayList();
    private ArrayList<String> micStarIdStrings = new ArrayList();
    /**
     * Both handlers use the main looper, but they are kept apart because each is cleared with
     * removeCallbacksAndMessages(null). mainHandler carries only the heartbeat and volumeHandler
     * only the volume burst, so cancelling one leaves the other running.
     */
    private Handler mainHandler;
    private Handler volumeHandler;
    /**
     * Screen size read once at construction. rotateCamera scales drag distances by it.
     */
    private final float screenWidth = DisplayUtils.getScreenWidth(ApplicationController.getApplication());
    private final float screenHeight = DisplayUtils.getScreenHeight(ApplicationController.getApplication());

    /**
     * Posted by sendTalentMessage. Running it sends a heartbeat, which posts it again, so the
     * heartbeat repeats until the handler is cleared.
     */
    private Runnable restartRunnable = new Runnable() {
        @Override
        public void run() {
            TalentShowVideoDelegate.this.sendTalentHeartbeat();
        }
    };

    /**
     * Re-enters scheduleVolumeReport, which advances retryCount on each run.
     */
    private Runnable volumeRunnable = new Runnable() {
        @Override
        public void run() {
            TalentShowVideoDelegate.this.scheduleVolumeReport();
        }
    };

    /**
     * Registers itself with the presenter, whose isAllowed and getMuteIds answers drive all mute
     * handling here. playViewHelper is not created here, so bindView must run before
     * startTalentShow or any layout callback.
     */
    public TalentShowVideoDelegate(Activity activity, LiveViewerHelper helper, MultiMicAuditDelegate presenter) {
        super(activity, helper);
        this.presenter = presenter;
        presenter.bindDelegate(this);

        mainHandler = new Handler(Looper.getMainLooper());
        volumeHandler = new Handler(Looper.getMainLooper());
    }

    @Override
    public void bindView(View root) {
        super.bindView(root);
        bindVideoArea(root);
    }

    // ═══════════════════════════════════════════
    //  生命周期驱动
    // ═══════════════════════════════════════════

    @Override
    public void markStarted() {
        super.markStarted();
        // Acts only after startCameraRender has built the render. The follow-up message 634 is
        // queued on the GL thread, so it is sent from that thread after any events queued before
        // it.
        if (cameraRender != null) {
            cameraRender.onResume();
            glView.queueEvent(() -> postCameraReset());
        }
    }

    private void postCameraReset() {
        sendMessage(createMessage(634));
    }

    @Override
    public void markStopped() {
        super.markStopped();
        if (cameraRender != null && getActivity7().isFinishing()) {
            cameraRender.onPause();
        }
    }

    /**
     * Builds the helper once per bindView. The helper owns the slot views and the GLSurfaceView
     * that initPlayView takes later.
     */
    private void bindVideoArea(View root) {
        videoArea = root.findViewById(com.zaltatro.dorvatia.R.id.fx_multi_mic_room_video_area);
        // 初始化视图
        playViewHelper = new MultiMicPlayHelper(getActivity7(), videoArea, true, liveViewerHelper, true);
    }

    /**
     * The click handler restarts only when an earlier init failure set reconnecting. It reuses
     * currentEntity and the camera facing from the failed attempt.
     */
    private void initPlayView() {
        glView = playViewHelper.getGLSurfaceView();
        playViewHelper.setContentClickListener((view) -> {
            if (reconnecting) {
                startTalentShow(currentEntity, frontCamera);
            }
        });
    }

    /**
     * The checks are ordered: full screen wins over VIP, and VIP wins over a locked mic. Full
     * screen gives 2, VIP 3, a locked mic 1 and anything else 0. Only mode 1 attaches the external
     * preview surface in startCameraRender.
     */
    private int getRoomMode() {
        return MobileLiveStaticCache.isFullScreenMode() ? 2 :
                MobileLiveStaticCache.isVipRoomMode() ? 3 :
                        (MobileLiveStaticCache.isMicLocked() ? 1 : 0);
    }

    /**
     * Pulls the GLSurfaceView from the helper first. Without one, no render is created and
     * cameraRender stays null.
     */
    private void startCameraRender() {
        initPlayView();

        if (glView == null) {
            logMessage("init camera render failed ... hostPlayView == null");
            return;
        }

        int mode = getRoomMode();
        this.cameraRender = new FACameraRender(getContext2(), glView, mode);
        // 模式 1 使用外部预览 Surface
        if (mode == 1) {
            this.cameraRender.setGlPreview(this.previewSurface);
        }

        FACameraRender.setStreamType(1);
        // Frames are produced at imageWidth×imageHeight and 20 fps from a 720×1280 capture.
        this.cameraRender.setImageSize(this.imageWidth, this.imageHeight, this.imageFps);
        this.cameraRender.setLivePusherLisntener(this.pusherCallback);
        this.cameraRender.setCaptureSize(720, 1280);
        this.cameraRender.setCameraCallback(new CameraCallback() {
            @Override
            public void onCameraOpened(int result, int which, int cameraId) {
                TalentShowVideoDelegate.this.logMessage("onOpen mCameraRender result:" + result + " cameraId:" + which + " type:" + cameraId);
            }

            @Override
            public void onCameraClosed() {
            }

            @Override
            public void onCameraPreview(int which) {
            }

            @Override
            public void onCameraRelease(int which) {
            }

            @Override
            public void onCameraError(int which, int error, String msg) {
                StatisticsEvents.onEvent(DorvatiaRouter.getApplication(), "fx_camera_error_info", String.valueOf(which), String.valueOf(error), msg == null ? "null" : msg);
                // Every camera error is recorded as a statistic, with a null message sent as the
                // text "null". Only errors whose which value is 2 touch Camera2ErrorHelper: they
                // raise its error count and flag the camera for recreation.
                if (which == 2) {
                    Camera2ErrorHelper.increaseErrorCount();
                    Camera2ErrorHelper.setShouldRecreateCamera(true);
                }

            }

            @Override
            public void onCameraSize(int width, int height) {
                // Height and width are passed in swapped order. onCameraSizeReady only tests
                // whether both are positive, so the swap has no effect there.
                TalentShowVideoDelegate.this.onCameraSizeReady(height, width);
            }
        });
        cameraRender.setOnSurfaceInitListener(new Finishable() {
            @Override
            public void finish() {
                TalentShowVideoDelegate.this.logMessage("OnSurfaceInit mCameraRender onInitFinish");
                // Surface readiness is reported as message 625 through the delegate's message
                // channel.
                TalentShowVideoDelegate.this.sendMessage(Delegate.createMessage(625));
            }
        });
    }

    /**
     * Playback views resume only for a positive size. The facing report, message 27 with arg1 0
     * for the front camera and 1 for the back, is sent whenever the render exists, even for a zero
     * size.
     */
    private void onCameraSizeReady(int width, int height) {
        if (width > 0 && height > 0) {
            this.playViewHelper.resume();
        }

        if (this.cameraRender != null) {
            boolean front = this.cameraRender.isFrontCamera();
            Message msg = this.createMessage(27);
            msg.arg1 = front ? 0 : 1;
            this.sendMessage(msg);
        }

    }

    /**
     * Only page index 1 in a multi-mic room shows the video area. Showing waits 1000 ms and then
     * re-checks the activity and both views, which may be gone by then. Any other index hides the
     * area at once.
     */
    @Override
    public void onIndexChanged2(int index) {
        if (index == 1 && LiveRoomStateHelper.isMultiMicRoom()) {
            this.videoArea.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!TalentShowVideoDelegate.this.isActivityUnavailable() && TalentShowVideoDelegate.this.videoArea != null && TalentShowVideoDelegate.this.cameraRender != null) {
                        TalentShowVideoDelegate.this.videoArea.setVisibility(View.VISIBLE);
                        TalentShowVideoDelegate.this.cameraRender.onResume();
                        TalentShowVideoDelegate.this.glView.queueEvent(() -> {
                            sendResumeMessage();
                        });
                    }

                }

                private void sendResumeMessage() {
                    TalentShowVideoDelegate.this.sendMessage(Delegate.createMessage(634));
                }
            }, 1000L);
        } else {
            this.videoArea.setVisibility(View.GONE);
        }

    }

    /**
     * 启动推流拉流
     *
     * @param entity  MultiMicSocketEntity
     * @param isFront 是否前置摄像头
     */
    public void startTalentShow(MultiMicSocketEntity entity, boolean isFront) {
        // A null entity leaves everything untouched. Otherwise the steps are: show the slots,
        // build the camera render if absent, start the heartbeat, record session state, then fetch
        // a token. The mic controller is created and initialized only in the token callback, so
        // everything that needs it waits for onInitSuccess.
        if (entity == null) {
            return;
        }

        playViewHelper.show(entity, null);

        // 如果相机渲染还没初始化，先初始化
        if (this.cameraRender == null) {
            this.startCameraRender();
        }
        // presenter.shouldRefreshOn decides whether a zero-volume packet goes out at once. While
        // micController is null, sendRawMessage drops the bytes, but the EventBus2 post and the
        // heartbeat timer still happen.
        if (presenter != null && presenter.shouldRefreshOn(entity)) {
            sendZeroVolumePacket();
        }
        this.started = true;
        // Starts the heartbeat loop now. While the controller is null, each tick sends nothing but
        // still re-arms itself.
        sendTalentHeartbeat();
        this.channelId = entity.getLongChannelId();
        this.currentEntity = entity;
        this.role = getDefaultRole();
        this.firstPush = true;
        this.flashOn = false;
        this.frontCamera = isFront;
        this.paused = false;

        // Relies on startCameraRender having created the render, which requires the helper to
        // provide a GLSurfaceView.
        this.cameraRender.setFrontCamera(isFront);
        this.cameraRender.setVideoEffectCB(this);
        this.thirdStreamPusher = (FAThridStreamPusherManager) getPusherManager(1);
        MicHelper.getToken(new TokenCallback() {
            @Override
            public void onSuccess(String accessToken, long expireTime) {
                // The token may arrive after the activity is gone, and then nothing is
                // initialized.
                if (TalentShowVideoDelegate.this.isActivityUnavailable()) {
                    return;
                }

                // The controller is fetched once and kept across stopTalentShow. Later starts
                // therefore re-register the prep hooks and the callback on the same instance.
                if (TalentShowVideoDelegate.this.micController == null) {
                    TalentShowVideoDelegate.this.micController = LiveMicController.getInstance();
                }

                // Captured audio is routed through recordAudio into the third-stream pusher, and
                // the buffer the pusher returns is handed back. With no pusher, the hook returns
                // null.
                TalentShowVideoDelegate.this.micController.setAudioPrep(true, (data, sampleRate, channel) -> {
                    return recordAudio(data, sampleRate, channel);
                });
                TalentShowVideoDelegate.this.micController.setVideoPrep(true);
                TalentShowVideoDelegate.this.micController.setMicCallback(TalentShowVideoDelegate.this);
                int kugouId = MobileLiveStaticCache.getRoomId5();
                TalentShowVideoDelegate.this.roomToken = "FX_" + MobileLiveStaticCache.getBeginKugouId();
                SdkInitParam param = new SdkInitParam();
                param.std_plat = AppFacade.getLiveSourceId();
                param.std_imei = AppFacade.getMidText();
                param.std_kid = SessionState.getUserId();
                param.std_rid = kugouId;
                param.android_id = AppFacade.getAndroidId();
                param.channel = AppFacade.getChannelId();
                param.version = AppFacade.getVersionCode();
                param.appid = AppFacade.getAppId();
                param.channelId = TalentShowVideoDelegate.this.channelId;
                param.role = TalentShowVideoDelegate.this.role;
                param.videoAppId = MicHelper.APP_ID;
                param.accessToken = accessToken;
                param.et = expireTime;
                // Fixed SDK options for this mode. role and channelId come from the state set
                // earlier in startTalentShow; the SEI, small-stream and jitter switches come from
                // FAConstant.
                param.layout = 1;
                param.micType = 29;
                param.codec = 1;
                param.multiple_16 = true;
                param.useSdkChangeCheck = false;
                param.mixRetryCount = 3;
                param.useSEI = FAConstant.isMicSeiEnabled();
                param.enableSmallStream = FAConstant.isMicSmallStreamEnabled();
                param.isOpenNetworkJitter = FAConstant.isMicNetworkJitterEnabled();
                TalentShowVideoDelegate.this.logMessage("init sdk role:" + TalentShowVideoDelegate.this.role);
                // The result arrives through onInitSuccess or onInitError on this delegate.
                TalentShowVideoDelegate.this.micController.init(ApplicationController.getApplication(), param, new MicHttpRequestImpl());
                if (TalentShowVideoDelegate.this.thirdStreamPusher != null) {
                    // Recording on the pusher is set up only when getPusherManager(1) returned
                    // one.
                    TalentShowVideoDelegate.this.thirdStreamPusher.setRecordByZego(44100, 2, 0);
                }

            }

            private byte[] recordAudio(byte[] data, int sampleRate, int channel) {
                return TalentShowVideoDelegate.this.thirdStreamPusher != null ? TalentShowVideoDelegate.this.thirdStreamPusher.writeZegoRecordData(data, data.length, sampleRate, channel) : null;
            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {
                // The failure leaves reconnecting set through showErrorState, so tapping the
                // overlay retries the whole start.
                TalentShowVideoDelegate.this.logMessage(String.format(Locale.CHINA, "初始化失败(%d)，点击重试", errorCode));
                TalentShowVideoDelegate.this.showErrorState(String.format(Locale.CHINA, "初始化失败(%d)，点击重试", errorCode));
            }
        });
    }

    /**
     * Without a presenter nobody counts as muted; otherwise a user is muted when
     * presenter.isAllowed returns false.
     */
    private boolean isMuted(long uid) {
        if (this.presenter == null) {
            return false;
        }
        return !this.presenter.isAllowed(uid);
    }

    /**
     * 响应多人连麦数据更新，更新混流布局
     */
    public void updateMicLayout(MultiMicSocketEntity entity) {
        // Does nothing before startTalentShow or when the helper cannot compute slot sizes. Only
        // users that already have both a userMap entry and a slot with a crop rect are updated;
        // other uids are skipped without being added.
        if (!started) {
            return;
        }
        if (!this.playViewHelper.computeSizes()) {
            return;
        }
        List<Long> uids = this.playViewHelper.getMicUids(entity, null);

        if (presenter != null && presenter.shouldRefreshOn(entity)) {
            sendZeroVolumePacket();
        }
        // An empty userMap means no stream has been set up yet. The whole update is then skipped,
        // including the pending retry and the volume burst, and currentEntity is replaced only
        // when the update goes ahead.
        if (userMap.size() != 0 && uids != null && !uids.isEmpty()) {
            currentEntity = entity;
            List<MixUserInfo> mixUserList = new ArrayList();
            boolean muted;
            Iterator<Long> iterator = uids.iterator();

            while (iterator.hasNext()) {
                long uid = iterator.next().longValue();
                MixUserInfo mixUser = userMap.get(uid);
                MultiMicPlayView.MicSlot item = this.playViewHelper.getItemByUid(uid, false);
                if (item != null && mixUser != null) {
                    float[] frames = item.getCropRect();
                    if (frames != null) {
                        // The local user, whose id is SessionState.getLoginTime(), switches the
                        // encoder to getDefaultRole() here. changeRole does nothing when the
                        // encoder already has that role.
                        if (uid == SessionState.getLoginTime()) {
                            this.changeRole(getDefaultRole());
                        }

                        // The crop rect order is left, top, right, bottom.
                        mixUser.left = frames[0];
                        mixUser.top = frames[1];
                        mixUser.right = frames[2];
                        mixUser.bottom = frames[3];
                        muted = isMuted(uid);
                        // Muted maps to 0 and unmuted to 100, both in the mix entry and in local
                        // playback of that user's stream.
                        mixUser.volume = muted ? 0 : 100;
                        if (currentEntity != null) {
                            mixUser.mixLayout = String.valueOf(currentEntity.getLayoutType());
                            this.fillLayoutUsers(mixUser);
                        }

                        this.pendingStreams.remove(uid);
                        mixUserList.add(mixUser);
                        this.userMap.put(uid, mixUser);
                        if (this.streamMap.size() > 0) {
                            MicStreamInfo stream = this.streamMap.get(uid);
                            if (stream != null && this.micController != null) {
                                this.micController.setPlayVolume(stream, muted ? 0 : 100);
                            }
                        }
                    }
                }
            }

            // Sends one batch call for all updated users, and nothing when no entry qualified.
            if (this.micController != null && mixUserList.size() > 0) {
                MixUserInfo[] userList = new MixUserInfo[mixUserList.size()];
                mixUserList.toArray(userList);
                this.micController.updateMixUser(userList, this.roomToken);
            }

            // Streams that arrived before their slot had a crop rect get another try through
            // onUserAdded. Walking from the last index down keeps the indexes valid when
            // onUserAdded removes the entry being visited.
            if (this.pendingStreams.size() > 0) {
                for (int i = this.pendingStreams.size() - 1; i >= 0; --i) {
                    long uid = this.pendingStreams.keyAt(i);
                    MicStreamInfo stream = this.streamMap.get(uid);
                    if (stream != null) {
                        this.onUserAdded(1, new MicStreamInfo[]{stream});
                    }
                }
            }

            // Restarts the zero-volume burst, so each applied layout change triggers a fresh run
            // of five sends.
            this.retryCount = 0;
            this.scheduleVolumeReport();
        }
    }

    /**
     * The layout type and the member list come from different sources. The type comes from
     * currentEntity, and the ids come from LiveRoomStateHelper.getMultiMicEntity(true). The ids
     * are stored as a JSON array of strings: ids 1001 and 1002 give ["1001","1002"].
     */
    private void fillLayoutUsers(MixUserInfo mixUserInfo) {
        if (currentEntity != null && mixUserInfo != null) {
            ArrayList<String> layoutUsers = this.getMicStarIdStrings();
            if (layoutUsers != null) {
                mixUserInfo.layoutType = String.valueOf(currentEntity.getLayoutType());
                mixUserInfo.layoutUsers = gson.toJson(layoutUsers.toArray());
            }

        }
    }

    /**
     * If stop() has already run, the new callback is completed at once instead of waiting for the
     * next stop.
     */
    public void setPlayCallback(MobileLiveStudioActivity.ActionCallback cb) {
        this.playCallback = cb;
        if (this.paused && cb != null) {
            cb.onComplete();
        }
    }

    private void showErrorState(String desc) {
        this.reconnecting = true;
        this.playViewHelper.showOverlay(desc);
    }

    /**
     * Like the other camera-forwarding methods below, this call is dropped when no camera render
     * exists, which is before startTalentShow builds it or after stopTalentShow clears it. An
     * empty model path is also ignored.
     */
    public void startGenderDetection(String modelPath, EffectConfig config) {
        if (this.cameraRender != null && !TextUtils.isEmpty(modelPath)) {
            this.cameraRender.startGerderDetection(modelPath, config);
        }

    }

    public void setGenderSwitch(boolean isMale) {
        if (this.cameraRender != null) {
            this.cameraRender.setGenderSwitch(isMale);
        }

    }

    public void setInitGender(boolean isMale) {
        if (this.cameraRender != null) {
            this.cameraRender.setInitGender(isMale);
        }

    }

    public void setMakeUp(BeautyMakeupItem mBeautyMakeupItem) {
        if (this.cameraRender != null && mBeautyMakeupItem != null) {
            this.cameraRender.setMakeUp(mBeautyMakeupItem);
        }

    }

    public void startMotionSticker(String stickerPath, int filterType, int startPoint, FlutterMotionEntity entity) {
        if (this.cameraRender != null) {
            if (entity != null) {
                // Only an entity type equal to the literal compared here selects sticker type 2.
                // Its control value combines the inverted filter and makeup flags through
                // BeautyFaceBean.getForceState. Every other entity, and a null one, uses type 0
                // and control 0.
                int type = "1234".equals(entity.getType()) ? 2 : 0;
                int controlType = 0;
                if (type == 2) {
                    boolean forceFilter = !entity.getUseFilter();
                    boolean forceMakeup = !entity.getUseMakeup();
                    controlType = BeautyFaceBean.getForceState(forceFilter, forceMakeup);
                }

                this.cameraRender.startSticker(stickerPath, type, filterType, controlType, startPoint);
            } else {
                this.cameraRender.startSticker(stickerPath, 0, filterType, 0, startPoint);
            }
        }

    }

    public void stopSticker(boolean isCloseInput) {
        if (this.cameraRender != null) {
            this.cameraRender.stopSticker(isCloseInput);
        }

    }

    /**
     * A show2DImg of 1 selects type 2. loopCount goes into the argument position where
     * startMotionSticker passes filterType.
     */
    public void startSticker(String stickerPath, int loopCount, int show2DImg, int startPoint) {
        if (this.cameraRender != null) {
            int type = show2DImg == 1 ? 2 : 0;
            this.cameraRender.startSticker(stickerPath, type, loopCount, 0, startPoint);
        }
    }

    public void doRequestCutView(Bitmap bitmap, FrameCallback callback) {
        if (this.cameraRender != null) {
            this.cameraRender.doRequestCutView(bitmap, callback);
        }
    }

    public void setBeauty(EffectParam effectParam) {
        if (this.cameraRender != null && effectParam != null) {
            this.cameraRender.setBeauty(effectParam.mEffectType, effectParam.value);
        }

    }

    public void setFilter(int is3DFilter, String filterPath, float filterValue) {
        if (this.cameraRender != null) {
            this.cameraRender.setFilter(is3DFilter, filterPath, filterValue);
        }

    }

    /**
     * Frames the payload as a 4-byte big-endian length, a one-byte marker 63, then the payload,
     * where the length also counts the marker. A 10-byte payload gives length 11, header bytes 00
     * 00 00 0B and a 15-byte array. Nothing is sent before the controller exists.
     */
    public void sendCustomMessage(byte[] msg) {
        if (this.micController != null) {
            int length = msg.length + 1;
            byte[] extra = new byte[length + 4];
            extra[0] = (byte) (length >> 24 & 255);
            extra[1] = (byte) (length >> 16 & 255);
            extra[2] = (byte) (length >> 8 & 255);
            extra[3] = (byte) (length & 255);
            extra[4] = 63;
            System.arraycopy(msg, 0, extra, 5, msg.length);
            this.micController.sendMediaMessage(extra);
        }
    }

    /**
     * Only flags the pause and completes the play callback; capture and streaming keep running.
     */
    @Override
    public void stop() {
        this.paused = true;
        if (this.playCallback != null) {
            this.playCallback.onComplete();
        }
    }

    /**
     * Clears the pause flag and sends message 634 from the calling thread. markStarted and
     * onInitSuccess send the same message from the GL thread instead.
     */
    @Override
    public void start() {
        this.paused = false;
        sendMessage(createMessage(634)); // reset video data
    }

    @Override
    public void onInitError(int error, int errorCode, int code2) {
        this.logMessage(String.format(Locale.CHINA, "Init error, Error(%d), Code(%d)", errorCode, code2));
        this.showErrorState(String.format(Locale.CHINA, "初始化失败，Error(%d)，Code(%d)，点击重试", errorCode, code2));
    }

    /**
     * Rescales the encoder when the role changes. The current width divided by the old role's base
     * width gives a scale. The scale is applied to the new role's base width and height, and its
     * square to the new role's bitrate, with 200000 as the floor. Width 256 under role 2 gives
     * scale 2.0, so switching to role 1 yields 720×720 at 1600000 bps. Role 1 at width 360 gives
     * scale 1.0, so switching to role 2 yields 128×120 at 200000 bps.
     */
    private void changeRole(int newRole) {
        this.role = newRole;
        if (this.micController != null) {
            VideoEncodeConfig videoEncodeConfig = this.micController.getVideoEncodeConfig();
            if (videoEncodeConfig != null && videoEncodeConfig.role != newRole) {
                // 按当前编码宽度与旧角色基准宽度的比例缩放
                float scale = videoEncodeConfig.width * 1.0F / (videoEncodeConfig.role == 1 ? landscapeWidth : lowWidth);
                // The int cast truncates, and / 2 * 2 then drops an odd last unit, so 141 becomes
                // 140.
                this.videoWidth = (int) ((newRole == 1 ? landscapeWidth : lowWidth) * scale) / 2 * 2;
                this.videoHeight = (int) ((newRole == 1 ? landscapeHeight : lowHeight) * scale) / 2 * 2;
                this.videoBitrate = (int) ((newRole == 1 ? highBitrate : lowBitrate) * scale * scale);
                if (this.videoBitrate < 200000) {
                    this.videoBitrate = 200000;
                }
                videoEncodeConfig.bitRate = this.videoBitrate;
                videoEncodeConfig.width = this.videoWidth;
                videoEncodeConfig.height = this.videoHeight;
                videoEncodeConfig.role = newRole;
                this.micController.updateVideoEncodeConfig(videoEncodeConfig);
            }
        }
    }

    /**
     * Connects the camera to the encoder: each rendered texture goes to sendVideoFrame, the render
     * resumes, message 634 is queued on the GL thread, and the channel is joined with the current
     * role. With no camera render none of this happens, not even the join.
     */
    @Override
    public void onInitSuccess(final int result) {
        this.logMessage("InitSuccess.");
        this.reconnecting = false;

        if (this.cameraRender != null) {
            // 设置视频数据回调，通过 MicController 发送视频帧
            this.cameraRender.setVideoDataCallback((transform, textureId) -> {
                sendVideoFrame(transform, textureId);
            });

            // 启动相机
            this.cameraRender.onResume();
            this.glView.queueEvent(() -> {
                postCameraRefresh();
            });

            if (this.micController != null) {
                this.micController.joinChannel(this.role);
            }
        }
    }

    /**
     * EGL14.eglGetCurrentContext returns the context current on the calling thread, so this frame
     * is only meaningful when it is called on the thread that owns textureId. The timestamp is
     * SystemClock.elapsedRealtime in milliseconds.
     */
    private void sendVideoFrame(float[] transform, int textureId) {
        if (micController != null) {
            VideoData vdata = new VideoData();
            vdata.transform = transform;
            vdata.dataType = 1;
            vdata.textureID = textureId;
            vdata.timeStamp = SystemClock.elapsedRealtime();
            vdata.width = imageWidth;
            vdata.height = imageHeight;
            vdata.eglContext = EGL14.eglGetCurrentContext();
            micController.sendVideoFrame(vdata);
        }
    }

    private void postCameraRefresh() {
        this.sendMessage(createMessage(634));
    }

    @Override
    public void onSdkChanged(int after) {
        this.logMessage("Sdk changed.");
    }

    /**
     * Shows the toast only when the before argument equals State_DisConnect; other transitions are
     * ignored.
     */
    @Override
    public void onConnectionStateChanged(int state, int before, int after) {
        if (before == MicStatus.ConnectionState.State_DisConnect) {
            FxToast.showMessage(getActivity7(), "多人连麦连接中断");
        }
    }

    @Override
    public void onJoinChannelError(int kbit, String error, int errorCode, int code2) {
        this.logMessage(String.format(Locale.CHINA, "Join channel error, Error(%d), Code(%d)", errorCode, code2));
    }

    /**
     * Joining leads straight into publishing the local stream, and onLocalPushSuccess follows.
     */
    @Override
    public void onJoinChannelSuccess(int errorCode, String channelId) {
        if (this.micController != null) {
            this.micController.startPublishing();
        }

        this.logMessage("Join channel success, channelId: " + channelId);
    }

    /**
     * Also called from updateMicLayout to retry pending streams. Each stream with a positive user
     * id is indexed by streamID and by user id before its slot is checked. Sound levels and mute
     * changes can therefore find the stream while it still waits.
     */
    @Override
    public void onUserAdded(int errorCode, MicStreamInfo[] arr) {
        this.logMessage("User added.");
        if (this.micController == null) {
            return;
        }

        if (arr != null) {
            List<MixUserInfo> mixUserList = new ArrayList();

            for (MicStreamInfo mixStreamInfo : arr) {
                if (mixStreamInfo != null) {
                    // Ids that do not parse to a positive number are skipped entirely.
                    long userId = MicStarDetailHelper.parseLongOrZero(mixStreamInfo.userID);
                    if (userId > 0L) {
                        this.streamIdMap.put(mixStreamInfo.streamID, mixStreamInfo);
                        this.streamMap.put(userId, mixStreamInfo);
                        MultiMicPlayView.MicSlot item = this.playViewHelper.getItemByUid(userId, false);
                        // A missing slot, or a slot without a crop rect yet, parks the stream in
                        // pendingStreams for updateMicLayout to retry.
                        if (item == null) {
                            this.pendingStreams.put(userId, mixStreamInfo);
                        } else {
                            float[] frames = item.getCropRect();
                            if (frames == null) {
                                this.pendingStreams.put(userId, mixStreamInfo);
                            } else {
                                this.pendingStreams.remove(userId);
                                if (this.micController != null) {
                                    item.show();
                                    this.micController.startPlayStream(item.getSurfaceView(), mixStreamInfo);
                                    // An existing entry keeps its stored rect and volume here;
                                    // updateMicLayout is what refreshes them.
                                    MixUserInfo mixUserInfo = this.userMap.get(userId);
                                    if (mixUserInfo == null) {
                                        mixUserInfo = new MixUserInfo(mixStreamInfo, frames[0], frames[1], frames[2], frames[3]);
                                        mixUserInfo.volume = this.isMuted(userId) ? 0 : 100;
                                        this.userMap.put(userId, mixUserInfo);
                                    }

                                    if (currentEntity != null) {
                                        mixUserInfo.mixLayout = String.valueOf(currentEntity.getLayoutType());
                                        this.fillLayoutUsers(mixUserInfo);
                                    }

                                    mixUserList.add(mixUserInfo);
                                }
                            }
                        }
                    }
                }
            }

            MixUserInfo[] mixUsers = new MixUserInfo[mixUserList.size()];
            mixUserList.toArray(mixUsers);
            // Sent even when the list is empty. The heartbeat also fires once per call, which
            // resets its timer.
            this.micController.updateMixUser(mixUsers, this.roomToken);
            sendTalentHeartbeat();
        }
    }

    /**
     * Removes the user from streamMap and pendingStreams and shows the slot's overlay. The user's
     * userMap entry, if any, is passed to deleteStream. A heartbeat is sent for each deleted
     * stream, each one cancelling and re-arming the timer.
     */
    @Override
    public void onUserDeleted(int cdnId, MicStreamInfo[] arr) {
        this.logMessage("User deleted.");
        if (this.micController == null) {
            return;
        }

        if (arr != null) {
            List<MixUserInfo> mixUserList = new ArrayList();

            for (MicStreamInfo mixStreamInfo : arr) {
                if (mixStreamInfo != null) {
                    this.logMessage(mixStreamInfo.userName + " user del, stop PlayStream info id：" + mixStreamInfo.userID);
                    long userId = MicStarDetailHelper.parseLongOrZero(mixStreamInfo.userID);
                    if (userId > 0L) {
                        this.streamMap.delete(userId);
                        this.pendingStreams.delete(userId);
                    }

                    // A non-positive id still reaches the slot lookup; only the map removals are
                    // limited to positive ids.
                    MultiMicPlayView.MicSlot item = this.playViewHelper.getItemByUid(userId, false);
                    if (item != null && this.micController != null) {
                        item.showOverlay();
                    }

                    MixUserInfo mixUserInfo = this.userMap.get(userId);
                    if (mixUserInfo != null) {
                        mixUserList.add(mixUserInfo);
                    }

                    sendTalentHeartbeat();
                }
            }

            MixUserInfo[] mixUsers = new MixUserInfo[mixUserList.size()];
            mixUserList.toArray(mixUsers);
            this.micController.deleteStream(mixUsers, this.roomToken);
        }
    }

    /**
     * The local slot is looked up by SessionState.getLoginTime(). If the slot is missing or has no
     * crop rect yet, the method returns early and skips the mixing start, message 12113 and the
     * heartbeat. Otherwise it creates the local entry once, keeps it in localMixUser and starts
     * mixing.
     */
    @Override
    public void onLocalPushSuccess(int i, MicStreamInfo data) {
        this.logMessage("Local stream push success.");
        if (this.micController != null) {
            MultiMicPlayView.MicSlot item = this.playViewHelper.getItemByUid(SessionState.getLoginTime(), false);
            if (item == null) {
                this.logMessage("starPlayViewBean == null error.");
                return;
            }

            float[] frames = item.getCropRect();
            if (frames == null) {
                return;
            }

            MixUserInfo mixUserInfo = this.userMap.get(SessionState.getLoginTime());
            if (mixUserInfo == null) {
                mixUserInfo = new MixUserInfo(data, frames[0], frames[1], frames[2], frames[3]);
                if (currentEntity != null) {
                    mixUserInfo.mixLayout = String.valueOf(currentEntity.getLayoutType());
                    this.fillLayoutUsers(mixUserInfo);
                }

                this.userMap.put(SessionState.getLoginTime(), mixUserInfo);
            }

            this.localMixUser = mixUserInfo;
            this.micController.startMixStream(this.localMixUser, this.roomToken);
        }

        // Message 12113 carries firstPush as its object and 1010 in arg1. With no controller the
        // block above is skipped, so this message is still sent.
        Message msgEvent = this.createMessageWithObject(12113, Boolean.valueOf(this.firstPush));
        msgEvent.arg1 = 1010;
        this.sendMessage(msgEvent);
        if (this.firstPush) {
            this.firstPush = false;
        }

        sendTalentHeartbeat();
    }

    @Override
    public void onLocalPushFailed(int platform, int code, int code2, MicStreamInfo data) {
        this.logMessage(String.format(Locale.CHINA, "Local stream push failed, Error(%d), Code(%d)", code, code2));
    }

    @Override
    public void onPublishQualityUpdate(int i, StreamQualityData data) {
    }

    /**
     * Only the stream of the room's star user is reported, and only at a volume of 7.0 or above.
     * The packet goes through sendTalentMessage, so each report also postpones the next heartbeat;
     * the same packet object is posted on EventBus2.
     */
    @Override
    public void onLocalSoundLevelUpdate(int micType, MicStreamInfo streamInfo, float volumeValue) {
        if (isActivityUnavailable()) return;
        String userId = String.valueOf(LiveRoomStateHelper.getRoomStarUserId());
        if (!TextUtils.isEmpty(userId) && userId.equals(streamInfo.userID)) {
            if (volumeValue < 7.0f) return;
            TalentShowPacket talentShowPacket = buildTalentPacket(userId, volumeValue);
            sendTalentMessage(MultiRoomCodec.encode(talentShowPacket));
            EventBus2.getInstance().post(talentShowPacket);
        }
    }

    @Override
    public void onMediaInfo(int i, MicStreamInfo data, byte[] b, long i1) {
    }

    @Override
    public void onAccSyncFinish(int i) {
    }

    @Override
    public void onPlaySuccess(int i, MicStreamInfo info) {
        if (info == null) {
            return;
        }

        this.logMessage("Stream play success micApiType=" + i + " MicStreamInfo=>" + info.userID + "  " + info.streamID);
    }

    /**
     * A play failure shows the overlay on that user's slot; the stream stays in the maps.
     */
    @Override
    public void onPlayFailed(int i, MicStreamInfo info, int code, int code2) {
        if (info == null) {
            return;
        }

        this.logMessage(String.format(Locale.CHINA, "Stream(%s) play failed, Error(%d), Code(%d)", info.streamID, code, code2));
        MultiMicPlayView.MicSlot item = this.playViewHelper.getItemByUid(MicStarDetailHelper.parseLongOrZero(info.userID), false);
        if (item != null) {
            item.showOverlay();
        }

    }

    /**
     * The first-frame and play-size callbacks both show the slot after the 2000 ms delay of
     * delayedUpdate.
     */
    @Override
    public void onFirstFrameRendered(int i, MicStreamInfo info, int width, int height) {
        if (info == null) {
            return;
        }

        this.logMessage(String.format(Locale.CHINA, "Stream(%s) first frame rendered, width(%d), height(%d)", info.streamID, width, height));
        MultiMicPlayView.MicSlot item = this.playViewHelper.getItemByUid(MicStarDetailHelper.parseLongOrZero(info.userID), false);
        if (item != null) {
            this.delayedUpdate(item);
        }

    }

    @Override
    public void onPlayVideoSize(int Index, MicStreamInfo data, int width, int height) {
        if (width <= 0) {
            return;
        }

        if (height <= 0) {
            return;
        }

        if (data == null) {
            return;
        }

        this.logMessage(String.format(Locale.CHINA, "Stream(%s) play size(%d, %d)", data.streamID, width, height));
        MultiMicPlayView.MicSlot item = this.playViewHelper.getItemByUid(MicStarDetailHelper.parseLongOrZero(data.userID), false);
        if (item != null) {
            this.delayedUpdate(item);
        }

    }

    /**
     * Shows the slot 2000 ms after the play callback, on the main thread through videoArea's post.
     */
    private void delayedUpdate(final MultiMicPlayView.MicSlot item) {
        this.videoArea.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (item != null) {
                    item.show();
                }

            }
        }, 2000L);
    }

    @Override
    public void onPlayQualityUpdate(int i, MicStreamInfo data, PlayStreamQuality quality) {
        this.logMessage("Play quality update.");
    }

    /**
     * The two arrays are parallel, and if their lengths differ the whole update is dropped. Each
     * stream above 7.0 whose streamID was recorded by onUserAdded produces a packet for its owner,
     * posted only on EventBus2. Nothing is sent over the stream and the heartbeat is not reset.
     * Volumes [3.0, 12.5] post one packet, for the second stream.
     */
    @Override
    public void onPlaySoundLevelUpdate(int errorCode, MicStreamInfo[] streamInfos, float[] volumeValues) {
        int size = streamInfos.length;
        int playId = volumeValues.length;
        if (size != playId) {
            return;
        }

        for (int i = 0; i < size; ++i) {
            if (volumeValues[i] > 7.0F) {
                MicStreamInfo info = streamInfos[i];
                if (info != null) {
                    String streamId = info.streamID;
                    if (this.streamIdMap != null && this.streamIdMap.containsKey(streamId) && this.streamIdMap.get(streamId) != null && volumeValues[i] >= 7.0F) {
                        TalentShowPacket talentShowPacket = this.buildTalentPacket(this.streamIdMap.get(streamId).userID, volumeValues[i]);
                        EventBus2.getInstance().post(talentShowPacket);
                    }
                }
            }
        }

    }

    @Override
    public void onPeerToPeerLatency(int i, int i1) {
    }

    @Override
    public void onRecvCustomCommand(int userId, String streamId, String i) {
    }

    @Override
    public void onCapturedAudioVADStateUpdate(int type, MicStreamInfo info, int vadStatus) {


    }

    @Override
    public void onRecorderError(int errorCode) {


    }

    @Override
    public void onLiveEvent(int eventId, int durationTime, HashMap<String, String> data) {

    }

    @Override
    public void onMixStreamError(int i, String s, int i1, int i2) {
        this.logMessage(String.format(Locale.CHINA, "Mix stream error, Url(%s), Error(%d), Code(%d)", s, i1, i2));
    }

    /**
     * Mixing success starts SDK reporting, the last step of the chain begun in startTalentShow,
     * and then sends a heartbeat.
     */
    @Override
    public void onMixStreamSuccess(int i, String s) {
        this.logMessage(String.format(Locale.CHINA, "Mix stream success, url(%s)", s));
        if (this.micController != null) {
            this.logMessage(String.format(Locale.CHINA, "call sdk start report"));
            this.micController.startReport();
        }

        sendTalentHeartbeat();
    }

    @Override
    public void onConnectOtherRoomStatus(int status, int kbit) {


    }

    @Override
    public void onServerMixInit() {

    }

    @Override
    public void onServerMixStreamError(int arg0, long arg1, int status, int kbit) {

    }

    @Override
    public void onServerMixStreamSuccess(int arg0, long arg1, int status, int kbit) {

    }

    @Override
    public void onServerMixStreamSocketStatus(int arg0, long arg1, int status, int kbit) {

    }

    @Override
    public void onKuGouMixStreamEvent(int arg0, KuGouMixStreamEvent.KGMixBaseParam arg1) {


    }

    @Override
    public void onHeartbeatCallback(String arg0, int arg1, int arg2, int arg3, byte[] arg4) {
    }

    @Override
    public void onStatistics(MicStatistics statistics) {
    }

    /**
     * Sends a zero-volume packet at once, then re-posts itself with delays from volumeIntervals
     * until retryCount reaches 4. Starting from retryCount 0, it sends at about 0, 100, 200, 400
     * and 600 ms and then stops. It calls sendRawMessage directly, so the heartbeat timer is
     * untouched, and it cancels any burst step already pending first.
     */
    private void scheduleVolumeReport() {
        this.volumeHandler.removeCallbacksAndMessages(null);
        String userId = String.valueOf(LiveRoomStateHelper.getRoomStarUserId());
        TalentShowPacket talentShowPacket = this.buildTalentPacket(userId, 0.0F);
        this.sendRawMessage(MultiRoomCodec.encode(talentShowPacket));
        if (this.retryCount >= this.volumeIntervals.length) {
            return;
        }

        this.volumeHandler.postDelayed(this.volumeRunnable, this.volumeIntervals[this.retryCount]);
        ++this.retryCount;
    }

    /**
     * Fills the shared packet with type 27, the current wall-clock time in ms and the real room
     * id. It adds the presenter's mute list, the current mic star ids, the layout type and a
     * one-entry volume list for userId. The layout type is 0 when there is no multi-mic entity,
     * and every call returns the same object.
     */
    private TalentShowPacket buildTalentPacket(String userId, float volume) {
        this.talentPacket.setType(27);
        this.tsPacketData.setT(System.currentTimeMillis());
        this.tsPacketData.setR(LiveRoomStateHelper.getRealRoomId());
        this.tsPacketData.setMute(this.getMuteList());
        this.tsPacketData.setStarList(this.getMicStarIds());
        this.tsPacketData.setLayouttype(LiveRoomStateHelper.getMultiMicEntity(true) != null ? LiveRoomStateHelper.getMultiMicEntity(true).getLayoutType() : 0);
        List<TsPacketData.TsMicVolumeData> volInfoList = this.buildVolumeList(userId, volume);
        this.tsPacketData.setVolInfos(volInfoList);
        this.talentPacket.setData(this.tsPacketData);
        return this.talentPacket;
    }

    /**
     * Clears and refills the shared list on each call. No multi-mic entity, or an empty star list,
     * yields an empty list.
     */
    private ArrayList<Long> getMicStarIds() {
        this.micStarIds.clear();
        MultiMicSocketEntity entity = LiveRoomStateHelper.getMultiMicEntity(true);
        if (entity != null && entity.getMicStarList() != null && entity.getMicStarList().size() > 0) {
            List<MicStar> micStarList = entity.getMicStarList();

            for (int i = 0; i < micStarList.size(); ++i) {
                this.micStarIds.add(Long.valueOf(micStarList.get(i).userId));
            }
        }

        return this.micStarIds;
    }

    /**
     * The same ids as getMicStarIds, held as strings for the layoutUsers JSON.
     */
    private ArrayList<String> getMicStarIdStrings() {
        this.micStarIdStrings.clear();
        MultiMicSocketEntity entity = LiveRoomStateHelper.getMultiMicEntity(true);
        if (entity != null && entity.getMicStarList() != null && entity.getMicStarList().size() > 0) {
            List<MicStar> micStarList = entity.getMicStarList();

            for (int i = 0; i < micStarList.size(); ++i) {
                this.micStarIdStrings.add(String.valueOf(micStarList.get(i).userId));
            }
        }

        return this.micStarIdStrings;
    }

    /**
     * Without a presenter, an empty mute list goes into the packet.
     */
    private List<Integer> getMuteList() {
        return this.presenter == null ? new ArrayList() : this.presenter.getMuteIds();
    }

    /**
     * Always a single entry: the given user and volume, with an M value of 0.
     */
    private List<TsPacketData.TsMicVolumeData> buildVolumeList(String userId, float volumeValue) {
        TsPacketData.TsMicVolumeData volumeData = new TsPacketData.TsMicVolumeData();
        volumeData.setM(0);
        volumeData.setU(userId);
        volumeData.setV(volumeValue);
        List<TsPacketData.TsMicVolumeData> list = new ArrayList();
        list.add(volumeData);
        return list;
    }

    /**
     * Sends the bytes now and schedules one heartbeat after the socket's interval in seconds, or 1
     * s when no positive interval is set; an interval of 3 posts after 3000 ms. Clearing
     * mainHandler first keeps at most one heartbeat pending, so any call postpones the next one.
     * The timer is armed even when there is no controller to send through.
     */
    public void sendTalentMessage(byte[] bytes) {
        this.mainHandler.removeCallbacksAndMessages(null);
        long seconds = 1L;
        this.sendRawMessage(bytes);
        if (MobileLiveStaticCache.getMultiMicSocket() != null && MobileLiveStaticCache.getMultiMicSocket().getInterval() > 0L) {
            seconds = MobileLiveStaticCache.getMultiMicSocket().getInterval();
        }

        this.mainHandler.postDelayed(this.restartRunnable, seconds * 1000L);
    }

    /**
     * Uses the same length-prefixed framing as sendCustomMessage, but with marker byte 61. Nothing
     * is sent without a controller.
     */
    private void sendRawMessage(byte[] data) {
        if (this.micController != null) {
            int len = data.length + 1;
            byte[] extra = new byte[len + 4];
            extra[0] = (byte) (len >> 24 & 255);
            extra[1] = (byte) (len >> 16 & 255);
            extra[2] = (byte) (len >> 8 & 255);
            extra[3] = (byte) (len & 255);
            extra[4] = 61;
            System.arraycopy(data, 0, extra, 5, data.length);
            this.micController.sendMediaMessage(extra);
        }
    }

    /**
     * The flash is turned off before switching, which also sends message 241, so flashOn is false
     * after any switch.
     */
    public void switchCamera() {
        if (this.cameraRender != null) {
            if (this.flashOn) {
                this.toggleFlashLight();
            }

            this.cameraRender.switchCamera();
        }
    }

    /**
     * Reports the front camera when no render exists.
     */
    public boolean isFrontCamera() {
        return this.cameraRender != null ? this.cameraRender.isFrontCamera() : true;
    }

    /**
     * The flag flips and message 240 (flash now on) or 241 (now off) is sent even without a
     * render, so flashOn can change while no camera exists.
     */
    public void toggleFlashLight() {
        this.flashOn = !this.flashOn;
        if (this.cameraRender != null) {
            this.cameraRender.enableFlashLight(this.flashOn);
        }

        this.sendMessage(this.createMessage(this.flashOn ? 240 : 241));
    }

    /**
     * Teardown order: the flash is turned off, then the controller stops publishing, mixing with
     * roomToken, and reporting. The controller then drops its callback and audio hook and is
     * released. The camera render is paused, released and nulled, and the GL view is paused,
     * hidden and nulled. Last, the presenter is released and the session state, all four maps and
     * both handler queues are cleared. micController itself stays set so the next start can reuse
     * it.
     */
    public void stopTalentShow() {
        this.logMessage("end talent show Stream: begin");

        if (this.flashOn) {
            this.toggleFlashLight();
        }

        if (this.micController != null) {
            this.micController.stopPublishing();
            this.micController.stopMixStream(this.roomToken);
            this.micController.stopReport(false);
            this.micController.setMicCallback(null);
            this.micController.setAudioPrep(false, null);
            this.micController.release();
        }

        if (this.cameraRender != null) {
            this.cameraRender.onPause();
            this.cameraRender.releaseCamera();
            this.cameraRender.setVideoDataCallback(null);
            this.cameraRender = null;
            // The preview surface is dropped with the render, so mode 1 needs another
            // setPreviewSurface before the next start.
            this.previewSurface = null;
        }

        if (glView != null) {
            glView.onPause();
            glView.setVisibility(View.GONE);
            glView = null;
        }
        if (this.presenter != null) {
            this.presenter.release();
        }

        this.started = false;
        this.thirdStreamPusher = null;
        this.currentEntity = null;
        this.reconnecting = false;
        this.userMap.clear();
        this.streamIdMap.clear();
        this.streamMap.clear();
        this.pendingStreams.clear();
        this.playViewHelper.hide();
        this.videoArea.setVisibility(View.GONE);
        this.localMixUser = null;

        // Clearing both handlers ends the heartbeat loop and any volume burst still in progress.
        this.mainHandler.removeCallbacksAndMessages(null);
        this.volumeHandler.removeCallbacksAndMessages(null);
        this.logMessage("-----------------end talent show Stream: finish--------------------------");
    }

    /**
     * Cancels both timers first, so no heartbeat runs during teardown. The flash is reset only
     * when a controller exists. Unlike stopTalentShow, the render gets onDestroy, and the maps and
     * views are not cleared.
     */
    @Override
    public void destroy() {
        this.logMessage("onDestroy: begin");

        if (this.mainHandler != null) {
            this.mainHandler.removeCallbacksAndMessages(null);
        }
        if (this.volumeHandler != null) {
            this.volumeHandler.removeCallbacksAndMessages(null);
        }

        if (this.micController != null) {
            if (this.flashOn) {
                this.toggleFlashLight();
            }

            this.micController.stopReport(true);
            this.micController.release();
            this.micController.setMicCallback(null);
            this.micController.setAudioPrep(false, null);
        }

        if (this.cameraRender != null) {
            this.cameraRender.onDestroy();
        }

        super.destroy();
        this.retryCount = 0;
        this.logMessage("onDestroy: finish");
    }

    public void changeSticker(String dataPath, int sex, AvatarCallback callback) {
        if (this.cameraRender != null) {
            this.cameraRender.changeSticker(dataPath, sex, callback);
        }

    }

    public void enableAnimoji() {
        if (this.cameraRender != null) {
            this.cameraRender.enableAnimoji();
        }

    }

    public void disableAnimoji() {
        if (this.cameraRender != null) {
            this.cameraRender.disableAnimoji();
        }

    }

    public void applyPinch(EngineState engineState) {
        if (this.cameraRender != null) {
            this.cameraRender.pinch(engineState);
        }

    }

    public void loadPinchConfig(String path) {
        if (this.cameraRender != null) {
            this.cameraRender.loadPinchConfigFromBuffer(path);
        }

    }

    /**
     * Clearing the saved pose disables zoomCamera until saveCameraPose runs again. With no render,
     * nothing changes.
     */
    public void resetCameraPose() {
        if (this.cameraRender != null) {
            this.cameraPosition = null;
            this.cameraTarget = null;
        }

    }

    /**
     * Stores the arrays returned by the render. zoomCamera later edits them and hands them back
     * through setCameraLookAt.
     */
    public void saveCameraPose() {
        if (this.cameraRender != null) {
            this.cameraPosition = this.cameraRender.getCurrentPosition();
            this.cameraTarget = this.cameraRender.getCurrentTarget();
        }

    }

    /**
     * Builds a volume-0 packet for the star user, sends it through sendTalentMessage, which resets
     * the heartbeat, and posts the same object on EventBus2.
     */
    private void sendZeroVolumePacket() {
        String userId = String.valueOf(LiveRoomStateHelper.getRoomStarUserId());
        TalentShowPacket talentShowPacket = this.buildTalentPacket(userId, 0.0F);
        sendTalentMessage(MultiRoomCodec.encode(talentShowPacket));
        EventBus2.getInstance().post(talentShowPacket);

    }

    /**
     * The nonzero check keeps id 0 from matching when getLoginTime returns 0.
     */
    private boolean isSelfUser(long userId) {
        return SessionState.getLoginTime() == userId &&
                userId != 0;
    }

    /**
     * Ignored before start, when no mix entries exist, for non-positive ids and for the local
     * user. The mix entry is pushed only when its volume actually changes. Local playback volume
     * is set every time, and a zero-volume packet is broadcast at the end.
     */
    @Override
    public void setUserMuted(long userId, boolean muted) {
        if (!started) return;
        if (userMap.size() <= 0) return;
        if (userId <= 0L) return;
        if (isSelfUser(userId)) return;

        MixUserInfo mixUserInfo = this.userMap.get(userId);
        if (mixUserInfo != null) {
            this.fillLayoutUsers(mixUserInfo);
            int volume = muted ? 0 : 100;

            if (mixUserInfo.volume != volume) {
                mixUserInfo.volume = volume;
                MixUserInfo[] mixUsers = new MixUserInfo[]{mixUserInfo};
                if (this.micController != null) {
                    this.micController.updateMixUser(mixUsers, roomToken);
                }

            }
        }

        if (this.streamMap.size() > 0) {
            MicStreamInfo stream = this.streamMap.get(userId);
            if (stream != null && this.micController != null) {
                this.micController.setPlayVolume(stream, muted ? 0 : 100);
            }
        }

        sendZeroVolumePacket();
    }

    /**
     * Re-derives every user's mute state from the presenter. The mix pass sends, in one batch,
     * only the entries whose volume changed. The playback pass then sets the volume of every known
     * stream regardless.
     */
    @Override
    public void syncAllVolumes() {
        if (!started) return;
        if (userMap.size() <= 0) return;

        List<MixUserInfo> mixUserList = new ArrayList();

        for (int i = 0; i < userMap.size(); ++i) {
            long userId = userMap.keyAt(i);
            boolean muted = isMuted(userId);
            MixUserInfo mixUserInfo = userMap.get(userId);
            if (mixUserInfo != null) {
                fillLayoutUsers(mixUserInfo);
                int volume = muted ? 0 : 100;
                if (mixUserInfo.volume != volume) {
                    mixUserInfo.volume = volume;
                    mixUserList.add(mixUserInfo);
                }
            }
        }

        if (this.micController != null && mixUserList.size() > 0) {
            MixUserInfo[] mixUsers = new MixUserInfo[mixUserList.size()];
            mixUserList.toArray(mixUsers);
            this.micController.updateMixUser(mixUsers, this.roomToken);
        }


        for (int i = 0; i < streamMap.size(); ++i) {
            long userId = streamMap.keyAt(i);
            boolean muted = isMuted(userId);
            MicStreamInfo stream = streamMap.get(userId);
            if (stream != null && this.micController != null) {
                this.micController.setPlayVolume(stream, muted ? 0 : 100);
            }
        }

        sendZeroVolumePacket();
    }

    /**
     * State 1 mutes all playback and any other state unmutes. The silenced flag is shared with the
     * PlayerSilentEvent handler and stops repeated calls, so either event type can undo the
     * other's mute.
     */
    public void onEventMainThread(RoomSilentEvent event) {
        if (event == null) return;
        if (isActivityUnavailable()) return;
        if (!started) return;
        if (micController == null) return;
        if (event.state == 1) { // 静音
            logMessage("TalentShowVideoDelegate: onEventMainThread: 静音");
            if (silenced) return;
            micController.setAllPlayVolume(0);
            silenced = true;
        } else { // 解除静音
            logMessage("TalentShowVideoDelegate: onEventMainThread: 解除静音");
            if (!silenced) return;
            this.micController.setAllPlayVolume(100); // 恢复流音量
            this.silenced = false;
        }
    }

    /**
     * A connected headset maps to mode 1 and a disconnected one to 0, applied only while a pusher
     * is set.
     */
    public void onEventMainThread(UserHelper.HeadsetEvent event) {
        if (event == null) return;
        if (!started) return;
        logMessage(event.connected ? "连接上耳机了" : "没有连接耳机");
        if (this.thirdStreamPusher != null) {
            this.thirdStreamPusher.setHeadsetMode(event.connected ? 1 : 0);
        }
    }

    /**
     * Only states 5 and 6 act: 5 mutes and 6 unmutes. Other states are ignored.
     */
    public void onEventMainThread(PlayerSilentEvent event) {
        if (event == null) return;
        if (isActivityUnavailable()) return;
        if (!started) return;
        if (micController == null) return;
        if (event.state == 5) { // 静音
            logMessage("TalentShowVideoDelegate: onEventMainThread: 静音");
            if (silenced) return;
            micController.setAllPlayVolume(0);
            silenced = true;
        } else if (event.state == 6) { // 解除静音
            logMessage("TalentShowVideoDelegate: onEventMainThread: 解除静音");
            if (!silenced) return;
            micController.setAllPlayVolume(100); // 恢复流音量
            silenced = false;
        }
    }

    /**
     * A mostly horizontal drag orbits the camera around the vertical axis. A mostly vertical drag
     * moves the camera and its target up or down together.
     */
    public void rotateCamera(float deltaX, float deltaY) {
        if (cameraRender == null) return;

        if (Math.abs(deltaX) >= Math.abs(deltaY)) {
            // Half a screen width of drag turns 180 degrees: with screenWidth 1080, a deltaX of
            // 270 gives π/2.
            float angle = (float) (Math.PI * (deltaX / (screenWidth / 2.0f)));
            float[] camPos = cameraRender.getCurrentPosition();
            float[] camLookAt = cameraRender.getCurrentTarget();
            float r = (float) Math.sqrt(camPos[0] * camPos[0] + camPos[2] * camPos[2]);
            // Recovers the camera's angle in the XZ plane. asin alone only covers x > 0, so x ≤ 0
            // uses π − asin. Position (1, y, 0) gives r 1 and gamma 0, and adding π/2 moves the
            // camera to (0, y, 1).
            float gamma = camPos[0] > 0 ? (float) Math.asin(camPos[2] / r)
                    : (float) (Math.PI - Math.asin(camPos[2] / r));
            float alpha = gamma + angle;
            camPos[0] = (float) (r * Math.cos(alpha));
            camPos[2] = (float) (r * Math.sin(alpha));
            cameraRender.setCameraLookAt(camPos, camLookAt, 0.0f);
        } else {
            float[] camPos = cameraRender.getCurrentPosition();
            float[] camLookAt = cameraRender.getCurrentTarget();
            // A drag of the full screen height moves by 2 units, so deltaY 960 on a 1920 screen
            // adds 1.0. Giving the target the same y keeps the gaze level.
            camPos[1] = camPos[1] + deltaY / screenHeight * 2;
            camLookAt[1] = camPos[1];
            cameraRender.setCameraLookAt(camPos, camLookAt, 0.0f);
        }
    }

    /**
     * Works on the pose saved by saveCameraPose and edits it in place, so zooms accumulate. The
     * horizontal distance changes by (delta − 1) × 0.1 and is clamped to 0.4..2.0, then x and z
     * are scaled to match. r 1.0 with delta 2 gives 0.9, and r 0.42 with delta 2 gives 0.32,
     * clamped to 0.4. A delta of 1 changes nothing.
     */
    public void zoomCamera(float delta) {
        if (cameraRender == null || cameraPosition == null) return;
        float r = (float) Math.sqrt(cameraPosition[0] * cameraPosition[0] + cameraPosition[2] * cameraPosition[2]);
        r = Math.min(2.0f, Math.max(0.4f, r - (delta - 1.0f) * 2 / 20));
        float scale = r / (float) Math.sqrt(cameraPosition[0] * cameraPosition[0] + cameraPosition[2] * cameraPosition[2]);
        cameraPosition[0] = cameraPosition[0] * scale;
        cameraPosition[2] = cameraPosition[2] * scale;
        cameraRender.setCameraLookAt(cameraPosition, cameraTarget, 0.0f);
    }

    /**
     * Branches are checked in order. Preset or default build mode reloads the model through
     * changeSticker, and background data sets the avatar background. Actions play one animation or
     * a combination list. Anything else is mapped through AbsStarResourceHelper.toMaterialType,
     * with unmapped types ignored and a non-empty color passed on as given.
     */
    public void applyMaterial(AbsStarMaterialEntity material) {
        if (cameraRender == null) return;

        if (material.isOfficalPreSet() || material.isDefaultBuildMode()) {
            cameraRender.changeSticker(material.getLocalPath(), material.sex);
        } else if (material.isBgData()) {
            cameraRender.setAvatarBackgroundFromPath(material.getLocalPath());
        } else if (material.isAction()) {
            if (material.isCombination) {
                applyActionList(material);
            } else {
                cameraRender.setAvatarAnimation(material.getLocalPath());
            }
        } else {
            MaterialType type = AbsStarResourceHelper.toMaterialType(material.materialSendType);
            if (type != null) {
                cameraRender.applyMaterial(type, material.getLocalPath());
                if (!TextUtils.isEmpty(material.color)) {
                    changeMaterialColor(type, material.color);
                }
            }
        }
    }

    /**
     * Reads and parses the list file on ThreadPool. Each action whose id resolves to a locally
     * loaded material gets that material's path; the others keep theirs. cameraRender is read
     * again at the end, so a render cleared in the meantime receives nothing. Any exception ends
     * the task without applying anything.
     */
    private void applyActionList(final AbsStarMaterialEntity material) {
        ThreadPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    String jsonData = FileUtils.readFileAsString(material.getLocalPath(), "UTF-8");
                    List<AbsStarActionEntity> actionList = (List<AbsStarActionEntity>) JsonHelper.fromJson(jsonData,
                            new TypeToken<List<AbsStarActionEntity>>() {
                            }.getType());
                    if (actionList == null) return;
                    for (AbsStarActionEntity action : actionList) {
                        AbsStarMaterialEntity entity = AbsStarResourceDownloader.loadLocalMaterialById(action.id);
                        if (entity != null) {
                            action.localPath = entity.getLocalPath();
                        }
                    }
                    if (cameraRender != null) {
                        cameraRender.setAvatarListAnimation(actionList);
                    }
                } catch (Exception e) {
                }
            }
        });
    }

    public void clearMaterials() {
        if (this.cameraRender != null) {
            this.cameraRender.clearMaterials();
        }
    }

    /**
     * Prefixes "#", so callers pass the color without it; loadAvatar strips it before calling.
     */
    public void setSkinColor(String color) {
        if (cameraRender != null) {
            cameraRender.changeSkinColor("#" + color);
        }
    }

    /**
     * Only the first list entry is used. Its local path, with every occurrence of "." plus the
     * extension VirtualAvatarDownloader reports for its URL removed, becomes the emoticon path.
     */
    public void applyAvatarData(VirtualAvatarDecorateEntity.VirtualAvatarSaveData data) {
        if (cameraRender == null || data == null || data.list == null || data.list.size() <= 0)
            return;

        AppLog.debug("dbg applyEmoticonLocalData " + data.list.get(0).getLocalPath());
        String rmChar = "." + VirtualAvatarDownloader.getFileExtension(data.list.get(0).materialUrl);
        cameraRender.setEmoticonPath(data.list.get(0).getLocalPath().replace(rmChar, ""));
    }

    /**
     * Adds the ST model and then the body model, with a callback that ignores progress and
     * completion. It then sets the face background and the image shown when nothing is recognized.
     */
    public void setAnimeBackground(String bodyModelPath, Bitmap faceBg, Bitmap unrecognizedBg) {
        if (cameraRender == null) return;
        cameraRender.addSTModelWithPath("");
        cameraRender.addMainWithPath(bodyModelPath, new ProcessCallback() {
            @Override
            public void onProgress(int progress) {
            }

            @Override
            public void onComplete() {
            }
        });

        cameraRender.setAnimeFaceBgImage(faceBg);
        cameraRender.setUnrecognizedImage(unrecognizedBg);
    }

    /**
     * Materials are always cleared first, and null data turns animoji off. Otherwise the basic
     * model is loaded through changeSticker. Only when that load reports 0 are the other
     * materials, skin color and pinch config applied on top. callback.onStart runs only when a
     * basic model exists, but onEnd runs on every path with non-null data.
     */
    public void loadAvatar(final VirtualAvatarDecorateEntity.VirtualAvatarSaveData saveData, final AvatarDataCallback callback) {
        clearMaterials();
        if (saveData == null) {

            disableAnimoji();
        } else {
            enableAnimoji();

            VirtualAvatarMaterialEntity basicModel = VirtualAvatarMaterialUtils.findBasicModel(saveData.list);
            if (basicModel != null) {
                if (callback != null) {
                    callback.onStart();
                }
                changeSticker(basicModel.getLocalPath(),
                        basicModel.sex,
                        new AvatarCallback() {
                            @Override
                            public void onResult(int result) {

                                if (callback != null) {
                                    callback.onEnd();
                                }
                                if (result == 0) {
                                    if (saveData.list != null && saveData.list.size() > 0) {
                                        for (VirtualAvatarMaterialEntity entity : saveData.list) {
                                            if (entity.isBasicModel()) {
                                                continue;
                                            }
                                            applyAvatarMaterial(entity);
                                        }
                                    }

                                    if (!TextUtils.isEmpty(saveData.skinColor)) {
                                        setSkinColor(saveData.skinColor.replace("#", ""));
                                    }

                                    if (!TextUtils.isEmpty(saveData.autoFaceConfig)) {
                                        loadPinchConfig(saveData.autoFaceConfig);
                                    }
                                } else {
                                    disableAnimoji();
                                    FxToast.showMessage(getActivity7(),
                                            "虚拟头像加载失败，请尝试切换其他头像");
                                }
                            }
                        });
            } else {
                if (callback != null) {
                    callback.onEnd();
                }
                disableAnimoji();
                FxToast.showMessage(getActivity7(),
                        "虚拟头像加载失败，请尝试切换其他头像");
            }
        }
    }

    /**
     * Uses VirtualAvatarMaterialUtils for the type mapping and ignores unmapped types. Every "#"
     * is stripped from the color because changeMaterialColor adds one.
     */
    public void applyAvatarMaterial(VirtualAvatarMaterialEntity material) {
        if (cameraRender == null) return;

        MaterialType type = VirtualAvatarMaterialUtils.toMaterialType(material.materialSendType);
        if (type != null) {
            cameraRender.applyMaterial(type, material.getLocalPath());
            if (!TextUtils.isEmpty(material.color)) {
                changeMaterialColor(type, material.color.replace("#", ""));
            }
        }
    }

    public void showAvatar() {
        if (this.cameraRender != null) {
            this.cameraRender.showAvatar();
        }
    }

    public void stopPinch() {
        if (this.cameraRender != null) {
            this.cameraRender.stopPinch();
        }
    }

    public void hideAvatar() {
        if (this.cameraRender != null) {
            this.cameraRender.hideAvatar();
        }
    }

    /**
     * Stored even without a render, so startCameraRender can attach it in mode 1; with a render
     * present it is attached at once.
     */
    public void setPreviewSurface(FAPreviewSurface glPreview) {
        this.previewSurface = glPreview;
        if (this.cameraRender != null) {
            this.cameraRender.setGlPreview(this.previewSurface);
        }
    }

    public void removeMaterial(int materialType) {
        if (cameraRender == null) return;
        cameraRender.removeMaterial(AbsStarResourceHelper.toMaterialType(materialType));
    }

    /**
     * Basic-model and face colors go to the skin color, and every other type gets its own material
     * color. A "#" is prepended in both cases.
     */
    public void changeMaterialColor(MaterialType type, String colorString) {
        if (this.cameraRender == null) return;
        if (type == MaterialType.BASIC_MODEL || type == MaterialType.FACE) {
            cameraRender.changeSkinColor("#" + colorString);
        } else {
            cameraRender.changeMaterialColor(type, "#" + colorString);
        }
    }

    public void setFacingMode(int mode) {
        if (this.cameraRender != null) {
            this.cameraRender.setFacingMode(mode);
        }

    }

    public void captureImage(CaptureCallback captureCallback) {
        if (cameraRender != null) {
            cameraRender.captureImage(captureCallback);
        }
    }

    /**
     * One heartbeat: a zero-volume packet for the star user, sent through sendTalentMessage, which
     * schedules the next heartbeat through restartRunnable.
     */
    public void sendTalentHeartbeat() {
        String userId = String.valueOf(LiveRoomStateHelper.getRoomStarUserId());
        TalentShowPacket talentShowPacket = buildTalentPacket(userId, 0.0f);
        sendTalentMessage(MultiRoomCodec.encode(talentShowPacket));

    }

    /**
     * Role 1 selects the landscape base in changeRole.
     */
    private int getDefaultRole() {
        return 1;
    }

    public void logMessage(String msg) {
    }
}
