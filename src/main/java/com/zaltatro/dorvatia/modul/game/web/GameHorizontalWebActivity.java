/*
 * Hosts a landscape web game page with an optional live-stream preview and game voice or video
 * links, all driven by commands from the page's script. onCreate reads the room, machine and page
 * URL from the intent, sizes a 16:9 game container, builds the web bridge and the game delegates,
 * loads the page and then asks for the room's stream. Each delegate is registered with one
 * DelegateManager, which receives the activity's lifecycle, memory and destroy calls. The page
 * talks back through CommandHandler commands, and results go out through sendResult. Stream
 * requests share the streamRequesting flag, which the room service callbacks clear.
 */
package com.zaltatro.dorvatia.modul.game.web;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.zaltatro.common.base.page.PageInfoAnnotation;
import com.zaltatro.dorvatia.allinone.AppRuntime;
import com.zaltatro.dorvatia.allinone.adapter.AdapterRegistry;
import com.zaltatro.dorvatia.allinone.base.fastream.agent.AppLifeCycleAgent;
import com.zaltatro.dorvatia.allinone.base.fastream.define.StreamLayout;
import com.zaltatro.dorvatia.allinone.base.fastream.service.room.StreamRoomService;
import com.zaltatro.dorvatia.allinone.browser.CommandHandler;
import com.zaltatro.dorvatia.allinone.browser.h5.H5Command;
import com.zaltatro.dorvatia.allinone.common.base.AppLog;
import com.zaltatro.dorvatia.allinone.common.base.BaseUIActivity;
import com.zaltatro.dorvatia.allinone.common.base.DelegateManager;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.common.utils.NumberFormatUtils;
import com.zaltatro.dorvatia.allinone.common.viewer.EventBus2;
import com.zaltatro.dorvatia.allinone.resources.R;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.artpk.event.EmptyCastlePkNoticeEvent;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.event.H5PageEvent;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.helper.DecodeMode;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.official.channel.event.OfficialChannelEvent;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.widget.ContainerLayout;
import com.zaltatro.dorvatia.allinone.watch.browser.webdialog.WebDialog;
import com.zaltatro.dorvatia.allinone.watch.minigame.delegate.GameMicDelegate;
import com.zaltatro.dorvatia.allinone.watch.minigame.slotmachine.listener.CloseCallback;
import com.zaltatro.dorvatia.allinone.watch.minigame.slotmachine.listener.GameLowLatencyVideoDelegate;
import com.zaltatro.dorvatia.allinone.watch.minigame.slotmachine.listener.OfflineGameDelegate;
import com.zaltatro.dorvatia.allinone.watch.minigame.slotmachine.listener.RtcDelegate;
import com.zaltatro.dorvatia.allinone.watch.minigame.slotmachine.listener.StreamPreviewDelegate;
import com.zaltatro.dorvatia.allinone.watch.minigame.slotmachine.listener.WebContainerDelegate;
import com.zaltatro.dorvatia.allinone.watch.official.channel.OfficialChannelHelper;
import com.zaltatro.dorvatia.core.modul.browser.helper.H5ResDownloadManager;
import com.zaltatro.dorvatia.core.modul.browser.ipc.WebCrashHandler;
import com.zaltatro.dorvatia.livebase.LiveBaseManager;
import com.zaltatro.dorvatia.modul.game.GameStarter;
import com.zaltatro.dorvatia.modul.game.lottery.WebIpcFlagMessage;

import org.json.JSONObject;

/**
 * Implements the play-state callback so the low-latency video delegate can pass its playback state
 * to the controller, and the message callback so the web container can hand messages to this
 * activity on the main thread.
 */
@PageInfoAnnotation(id = 811657758)
public class GameHorizontalWebActivity extends BaseUIActivity implements GameLowLatencyVideoDelegate.PlayStateCallback,
        WebContainerDelegate.MessageCallback {

    private String logTag = "GameHorizontalWebActivity";

    /**
     * Collects every delegate built in initGameModules and initLiveView so that lifecycle,
     * trim-memory and destroy calls reach all of them at once.
     */
    private DelegateManager lifecycleHelper = new DelegateManager();

    /**
     * 房间id
     */
    private String roomId;

    private GameMicDelegate gameAdapter;

    /**
     * 拉流相关
     */
    private StreamPreviewDelegate slotMachineView;

    /**
     * Cleared when the page URL contains exitInException=0; passed to the controller through
     * setFinishActivity.
     */
    private boolean exitOnError = true;

    private OfflineGameDelegate slotMachineController;

    /**
     * 手游连麦
     */
    private GameLowLatencyVideoDelegate slotMachineHelper;

    private String machineId;


    /**
     * Defaults to 10006, then is replaced by the intent extra in onCreate and by command 10109
     * when the page switches machines.
     */
    private long videoAppId = 10006L;

    /**
     * 是否正在请求拉流参数
     */
    private boolean streamRequesting;

    /**
     * 关闭按钮
     */
    private ImageView closeButton;


    /**
     * Set from the page URL in onCreate and applied again each time the window regains focus.
     */
    private boolean fullScreen = false;
    private int screenWidth;
    private int screenHeight;

    private WebContainerDelegate webBridge;
    private Handler handler;
    private WebDialog webHelper;
    private String operateH5Url;

    /**
     * 是否支持滑动
     */
    private boolean slideEnable;

    /**
     * The order of steps matters: the views must exist before initLayout looks them up, and
     * initGameModules must create webBridge before loadUrl is called on it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate so that the base activity sees tinting turned off while it
        // sets up the window.
        setStatusBarTintEnabled(false);
        super.onCreate(savedInstanceState);
        GameStarter.init(getApplication());
        WebCrashHandler.recordCrashRate();
        Intent intent = getIntent();
        this.slideEnable = (intent.getBooleanExtra("slideEnable",true));
        this.roomId = intent.getStringExtra("roomId");
        this.machineId = intent.getStringExtra("machineId");
        this.operateH5Url = intent.getStringExtra("operateH5Url");
        // The extra is read as an int with the same 10006 default and widened into the long field.
        videoAppId = intent.getIntExtra("videoAppId", 10006);
        // Both flags are plain substring checks on the whole URL, so they match wherever the text
        // appears, not only in the query string.
        if (operateH5Url != null ) {
            if (operateH5Url.contains("view_screen=full")) {
                fullScreen = true;
            }
            if (operateH5Url.contains("exitInException=0")) {
                exitOnError = false;
            }
        }
        setFullScreen(this, fullScreen);

        DecodeMode.requestDecodeMode();

        // Created on the main thread, so it is bound to the main looper; onMessage uses it to move
        // messages that arrive on other threads onto the UI thread.
        handler = new Handler(this);


        ContainerLayout layout = new ContainerLayout(asBaseActivity());
        layout.attachActivity(asBaseActivity());
        layout.setFitsSystemWindows(true);
        setContentView(R.layout.activity_game_horizontal_land_web);
        initLayout();
        // The isRegistered check keeps a second register call from being made for the same
        // instance.
        if (!EventBus2.getDefault().isRegistered(this)) {
            EventBus2.getDefault().register(this);
        }
        // Sends the true flag over web IPC; onDestroy sends the matching false flag through
        // loadUserId.
        enableLottery();
        initGameModules();
        webBridge.loadUrl(operateH5Url);

        // Runs last, after the page has started loading, so the stream request does not hold up
        // the web page.
        enterRoom();
    }

    /**
     * Pins the title bar below the status bar and fits the game container to the largest centred
     * 16:9 box the screen allows.
     */
    private void initLayout() {
        closeButton = findViewById(R.id.close_button);
        closeButton.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                finish();
            }
        });

        View titleLayout = findViewById(R.id.title_layout);
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) titleLayout.getLayoutParams();
        lp.topMargin = DisplayUtils.getStatusBarHeight(asBaseActivity());
        titleLayout.setLayoutParams(lp);

        RelativeLayout layout = findViewById(R.id.game_container);
        RelativeLayout.LayoutParams lp1 = (RelativeLayout.LayoutParams) layout.getLayoutParams();

        screenWidth = DisplayUtils.getScreenWidth(this);
        screenHeight = DisplayUtils.getScreenHeight(this);
        AppLog.debug(logTag, "screenWidth: " + screenWidth + ", screenHeight: " + screenHeight);

        float ratio = 16 / 9.0f;
        float screenRatio = screenWidth / (screenHeight * 1.0f);

        // For a 2400x1080 screen the ratio is about 2.22, which is at least 1.78, so the width
        // becomes 1080*16/9 = 1920 and the height fills the parent. For a 1280x1024 screen the
        // ratio is 1.25, so the width fills the parent and the height becomes 1280*9/16 = 720.
        if (screenRatio >= ratio) {
            lp1.width = (int) (screenHeight * 16 / 9.0f);
            lp1.height = RelativeLayout.LayoutParams.MATCH_PARENT;
        } else {
            lp1.width = RelativeLayout.LayoutParams.MATCH_PARENT;
            lp1.height = (int) (screenWidth * 9 / 16.0f);
        }

        lp1.addRule(RelativeLayout.CENTER_IN_PARENT);
        AppLog.debug(logTag, "containerWidth: " + lp1.width + ", containerHeight: " + lp1.height);
        layout.setLayoutParams(lp1);


    }

    /**
     * Full screen hides the navigation and status bars with sticky immersive mode on KitKat and
     * later, and also sets the fullscreen and no-limits window flags; the other branch keeps only
     * stable layout and clears both flags. Any exception is swallowed, so a window that is not
     * ready leaves the current state as it is.
     */
    private void setFullScreen(Activity activity, boolean isFullScreen) {
        if (activity == null) {
            return;
        }
        try {
            if (isFullScreen) {
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
                    activity.getWindow().getDecorView().setSystemUiVisibility(
                            View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                                    |View.SYSTEM_UI_FLAG_FULLSCREEN
                                    |View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                    );
                }
                activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            } else {
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
                    activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
                }
                activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            }
        }catch (Exception ignored){}

    }

    /**
     * System UI visibility can be reset while the window has no focus, for example under a dialog,
     * so the chosen mode is applied again whenever focus returns.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            setFullScreen(this, fullScreen);
        }
    }

    private void enableLottery() {
        LiveBaseManager.getInstance().getWebIPCUtil().dispatchEvent(new WebIpcFlagMessage(true));
    }

    private void loadUserId() {
        LiveBaseManager.getInstance().getWebIPCUtil().dispatchEvent(new WebIpcFlagMessage(false));
    }

    /**
     * 进入直播间拉流
     */
    private void enterRoom() {
        // A null or non-numeric roomId throws, and the exception is ignored, so the activity then
        // runs without a live preview.
        try {
            enterStream(Long.parseLong(roomId));
        } catch (Exception e) {
        }

    }

    /**
     * initJsBridge must run first because GameLowLatencyVideoDelegate takes the webBridge it
     * creates. Each delegate is added to the lifecycle helper right after it is set up.
     */
    private void initGameModules() {
        initJsBridge();

        initLiveView();

        gameAdapter = new GameMicDelegate(this, null, AdapterRegistry.getInstance().createMiniGame(asBaseActivity()));
        getLifecycleHelper().addDelegate(gameAdapter);

        // The RtcDelegate instance becomes the controller that commands use for machine changes,
        // live start and stop, audio muting and the mic-connected state.
        slotMachineController = new RtcDelegate(this);
        slotMachineController.attachView(getContentLayout());
        slotMachineController.setFinishActivity(exitOnError);
        getLifecycleHelper().addDelegate(slotMachineController);

        slotMachineHelper = new GameLowLatencyVideoDelegate(this, webBridge);
        slotMachineHelper.attachView(getContentLayout());
        getLifecycleHelper().addDelegate(slotMachineHelper);
        // Playback changes from this helper come back through onPlayStateChanged, which passes
        // them to the controller as the mic-connected state.
        slotMachineHelper.setPlayStateCallback(this);

    }

    /**
     * Wires page commands to the delegates. Most cases return early without a reply when a
     * required key is missing. Only 10204 and 10216 send a result back to the page.
     */
    private void initJsBridge() {
        webBridge = new WebContainerDelegate(this, this);
        webBridge.setHideLoadingOnPage(true);
        webBridge.bindView(findViewById(R.id.web_container));

        webBridge.setExternalListener(new CommandHandler() {
            @Override
            public void onCommand(H5Command command) {
                // The base handler sees every command before the cases below act on it.
                super.onCommand(command);
                JSONObject content = command.getContent();
                if (command == null || content == null) return;
                int result = 0;
                switch (command.getCmd()) {
                    case 10109:
                        String stopMachineId = content.optString("machineId", null);
                        long videoAppId = content.optLong("videoAppId", 10006);
                        // An empty machine id leaves the current machine and videoAppId unchanged.
                        if (TextUtils.isEmpty(stopMachineId) || slotMachineController == null) {
                            return;
                        }
                        machineId = stopMachineId;
                        GameHorizontalWebActivity.this.videoAppId = videoAppId;
                        slotMachineController.changeMachine(machineId, GameHorizontalWebActivity.this.videoAppId);
                        break;
                    case 10170:
                        // Without a show key nothing changes; show 1 makes the close button
                        // visible and any other value hides it.
                        if (!content.has("show")) return;
                        boolean visible = content.optInt("show", 0) == 1;//1-显示，0-隐藏
                        if (closeButton != null) {
                            closeButton.setVisibility(visible ? View.VISIBLE : View.GONE);
                        }
                        break;
                    case 10135://webview设置播放手机声音是否开启
                        if (!content.has("openAudio")) return;
                        // openAudio 1 unmutes and any other value mutes, and the same setting goes
                        // to both the controller and the video helper so they stay in sync.
                        boolean isMuted = content.optInt("openAudio", 0) != 1;//1-开启，0-关闭
                        if (slotMachineController != null) {
                            slotMachineController.setAudioMuted(isMuted);
                        }
                        if (slotMachineHelper != null) {
                            slotMachineHelper.muteAudio(isMuted);
                        }
                        break;
                    case 10151:
                        // The -1 default means a missing displayLive key leaves the preview as it
                        // is; 1 shows it and any other value hides it.
                        int visibleValue = content.optInt("displayLive", -1);
                        if (slotMachineView != null && visibleValue != -1) {
                            slotMachineView.setPreviewVisible(visibleValue == 1);
                        }
                        break;
                    case 10220:

                        // The whole command content is forwarded unchanged to the video helper.
                        if (slotMachineHelper != null) {
                            slotMachineHelper.sendCustomCommand(content);
                        }
                        break;
                    case 10215: {
                        int liveOpen = content.optInt("isOpen");
                        String liveMachineId = content.optString("machineId", null);
                        long liveVideoAppId = content.optLong("videoAppId", 10006L);
                        // Starting needs a non-empty machine id; any isOpen other than 1 stops the
                        // live stream, whether or not a machine id is present.
                        if (liveOpen == 1) {
                            if (!TextUtils.isEmpty(liveMachineId) && slotMachineController != null) {
                                slotMachineController.startLive(liveMachineId, liveVideoAppId);
                            }
                        } else if (slotMachineController != null) {
                            slotMachineController.stopLive();
                        }
                        break;
                    }
                    case 10221://设备音频设置是否开麦，0-关麦，1-开麦
                        int gameMicOpen = content.optInt("isOpen");
                        if (slotMachineHelper != null) {
                            slotMachineHelper.setMicEnabled(gameMicOpen == 1);
                        }
                        break;
                    case 10204:
                        int open = content.optInt("isOpen");//0-不播放视频和音频，1-播放视频和音频
                        int appId = content.optInt("appId");
                        long kugouId = content.optLong("kugouId");
                        int mode = content.optInt("micType");
                        long channelId = content.optLong("channelId");
                        String token = content.optString("accessKey");
                        long tokenExpire = content.optLong("expireTime");
                        String id = content.optString("machineId", "");
                        AppLog.debug(logTag, "CMD_GAME_VOICE_MIC_CONNECT_PULL_STREAM: " + content);
                        Boolean b = null;
                        // The SDK is started only when the page asks to open with a positive
                        // channelId and a positive micType. In every other case the mic-connected
                        // state is cleared, the helper is released and the reply reports 1. If the
                        // helper is null in the first branch, the reply reports 0.
                        if (channelId > 0 && mode > 0 && open == 1) {
                            if (slotMachineHelper != null) {
                                b = slotMachineHelper.initSdk(kugouId, appId, mode, channelId, token, tokenExpire, id);
                                result = b ? 1 : 0;
                            }
                        } else {
                            if (slotMachineController != null) {
                                slotMachineController.setMicConnected(false);
                            }
                            if (slotMachineHelper != null) {
                                slotMachineHelper.release();
                            }
                            result = 1;
                        }
                        sendResult(10204, "{\"result\":" + result + "}");
                        break;
                    case 10169: {
                        // The command is ignored unless the FAConstant slide switch is on and the
                        // content has a slideEnable key. A value of 1 calls
                        // setSlidingEnabled(false), and any other value calls it with true.
                        if(!com.zaltatro.dorvatia.allinone.common.constant.FAConstant.isWawajiSlideEnabled()) return;
                        if (!content.has("slideEnable")) return;
                        boolean canSliding = content.optInt("slideEnable", 0) == 1;
                        setSlidingEnabled(!canSliding);

                        break;
                    }
                    case 10216: {
                        String mediaUrl = content.optString("url");
                        // The page URL is resolved to a pair whose first element is the local file
                        // path handed to playMedia; an empty path, or a missing helper, makes the
                        // reply report 0.
                        final Pair<String, String> mediaPair = H5ResDownloadManager.getInstance().resolveFilePair(mediaUrl, false, "");

                        boolean mediaPlay = false;
                        if (slotMachineHelper != null && !TextUtils.isEmpty(mediaPair.first)) {
                            slotMachineHelper.playMedia(mediaPair.first);
                            mediaPlay = true;
                        }
                        sendResult(10216, "{\"result\":" + (mediaPlay ? 1 : 0) + "}");
                        break;
                    }
                }
            }
        });
        // Registered after its listener is set so the delegate is complete when it starts
        // receiving lifecycle calls.
        getLifecycleHelper().addDelegate(webBridge);
    }

    /**
     * Replies are dropped when the bridge has not been created.
     */
    private void sendResult(int cmd, String json) {
        if (webBridge != null) {
            webBridge.sendToJs(cmd, json);
        }
    }

    /**
     * 初始化拉流控件
     */
    private void initLiveView() {
        // Reads the preview settings from the page URL's query: displayLive=1 turns the preview
        // on, align=left places it on the left, and top and horizontalSpace give its offsets. A
        // null URL, or any other failure here, is swallowed and leaves no preview.
        try {
            Uri uri = Uri.parse(this.operateH5Url);
            boolean openLiveViewInGameController = TextUtils.equals("1", uri.getQueryParameter("displayLive"));
            boolean alignLeft = TextUtils.equals("left", uri.getQueryParameter("align"));
            int top = NumberFormatUtils.parseInt(uri.getQueryParameter("top"));
            int horizontalSpace = NumberFormatUtils.parseInt(uri.getQueryParameter("horizontalSpace"));
            // The null check means the preview is built at most once, even though
            // requestStreamInfo calls this again on every stream change.
            if (slotMachineView == null && openLiveViewInGameController) {
                slotMachineView = new StreamPreviewDelegate(asBaseActivity(), new CloseCallback() {
                    @Override
                    public void onClose() {
                        // Closing the preview sends an EmptyCastlePkNoticeEvent over web IPC.
                        LiveBaseManager.getInstance().getWebIPCUtil().dispatchEvent(new EmptyCastlePkNoticeEvent());
                    }
                });
                View contentLayout = findViewById(R.id.preview_container);
                // Layouts that have no preview_container fall back to root_container.
                if (contentLayout == null) {
                    contentLayout = findViewById(R.id.root_container);
                }
                slotMachineView.attachView(contentLayout);
                slotMachineView.setPreviewPosition(alignLeft, top, horizontalSpace);
                slotMachineView.enableDrag();
                getLifecycleHelper().addDelegate(slotMachineView);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Delivered through the EventBus2 registration made in onCreate. It acts only when the cached
     * room is an official channel and channel info exists.
     */
    public void onEventMainThread(OfficialChannelEvent event) {
        if (isActivityFinishing()) {
            return;
        }
        if (LiveRoomInOneStaticCache.isOfficialChannel() && OfficialChannelHelper.getChannelInfo() != null) {
            if (slotMachineView != null && !slotMachineView.isPlaying()) {
                slotMachineView.stopPlayback();
            }
            // Uses the channel star's room id when it is positive and falls back to the cached
            // room id otherwise.
            long targetRoomId = (OfficialChannelHelper.getChannelInfo().getStarInfo() != null
                    && OfficialChannelHelper.getChannelInfo().getStarInfo().getRoomId() > 0)
                    ? OfficialChannelHelper.getChannelInfo().getStarInfo().getRoomId() : LiveRoomInOneStaticCache.getRoomId();
            // Clearing the flag makes enterStream send a new request for the target room instead
            // of resuming the current preview.
            streamRequesting = false;
            enterStream(targetRoomId);
        }
    }

    /**
     * With no request in flight, a new request is sent; while one is pending, a preview that
     * exists but is not playing is resumed instead.
     */
    private void enterStream(long roomId) {
        if (!streamRequesting) {
            requestStreamInfo(roomId);
        } else if (slotMachineView != null && !slotMachineView.isPlaying()) {
            slotMachineView.play();
        }
    }

    private boolean isActivityFinishing() {
        return this.isFinishing();
    }

    /**
     * 获取拉流参数
     */
    private void requestStreamInfo(long roomId) {
        // Set before the call so that a second enterStream made before any callback arrives does
        // not send another request. The arguments true, true and 2 go to the room service
        // unchanged.
        streamRequesting = true;
        AppLifeCycleAgent.getInstance().getRoomService().requestStreamInfo(roomId, true, true, 2, new StreamRoomService.RoomEventAdapter() {
            @Override
            public void onStreamChanged(long roomId, int total, @StreamLayout int operation, boolean switchLine) {
                if (isActivityFinishing()) {
                    return;
                }
                // A preview starts only when the operation is not -1 and there is at least one
                // stream; in every case the request counts as finished.
                if(operation != -1 && total > 0) {
                    // Creates the preview if it does not exist yet, so a stream can still be shown
                    // when the intent arrived before it was built.
                    initLiveView();
                    if (slotMachineView != null) {
                        slotMachineView.startPreview(roomId, operation);
                    }
                }
                streamRequesting = false;
                AppLog.debug("karate", "onGetStreamInfoSuccess: " + operation);
            }

            @Override
            public void onEnter(long roomId) {
                // onEnter and onFailed only clear the flag, so a later enterStream can request
                // again.
                streamRequesting = false;
                AppLog.debug("karate", "onGetStreamInfoNetworkError");
            }

            @Override
            public void onFailed(long roomId, Integer reason, String msg) {
                streamRequesting = false;
                AppLog.debug("karate", "onGetStreamInfoFail: " + msg);
            }
        });
    }


    @Override
    protected void onStart() {
        super.onStart();
        if (lifecycleHelper != null) {
            lifecycleHelper.dispatchStop();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (lifecycleHelper != null) {
            lifecycleHelper.dispatchPause();
        }
    }

    @Override
    protected void onResumeCompat2() {
        super.onResumeCompat2();
        if (lifecycleHelper != null) {
            lifecycleHelper.dispatchResume();
        }
    }

    @Override
    protected void onPauseCompat2() {
        super.onPauseCompat2();
        if (lifecycleHelper != null) {
            lifecycleHelper.dispatchStart();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Sends the false flag over web IPC, the counterpart of the true flag sent by
        // enableLottery in onCreate.
        loadUserId();
        if (EventBus2.getDefault().isRegistered(this)) {
            EventBus2.getDefault().unregister(this);
        }
        // webHelper is released only when it has been assigned.
        if (webHelper != null) {
            webHelper.release();
        }
        if (lifecycleHelper != null) {
            // Delegates get their destroy call before the list is cleared, so every delegate
            // registered earlier is told once.
            lifecycleHelper.dispatchDestroy();
            lifecycleHelper.clearDelegates();
        }
        if (handler != null) {
            // Removes queued messages, including a pending finish request, so nothing is handled
            // after destroy.
            handler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        if (lifecycleHelper != null) {
            // The trim level is passed to every delegate unchanged.
            lifecycleHelper.dispatchStateChange(level);
        }
    }

    /**
     * Recreates the manager if it is null, so delegates registered later always have a manager to
     * join.
     */
    public DelegateManager getLifecycleHelper() {
        if (lifecycleHelper == null) {
            lifecycleHelper = new DelegateManager();
        }
        return lifecycleHelper;
    }

    @Override
    public void onMessage(Message message) {
        // Messages from other threads are moved to the main-looper handler, whose callback is
        // handleMessage, so finish always runs on the UI thread.
        if (Looper.getMainLooper() != Looper.myLooper()) {
            if (handler != null) {
                handler.sendMessage(message);
            }
        } else {
            handleMessage(message);
        }
    }

    @Override
    public boolean handleMessage(Message message) {
        // A message with what equal to 1 finishes the activity unless it is already finishing;
        // every message is still passed to the base handler.
        if (message.what == 1 && !isFinishing()) {
            finish();
        }
        return super.handleMessage(message);
    }


    @Override
    protected boolean shouldInitSession() {
        // When the AppRuntime check returns false, crash reporting, web-process setup and the
        // plugin downloader are started here. The method returns false on both paths.
        if (!AppRuntime.isKuwoApp()) {
            LiveBaseManager.getInstance().initBugly();
            LiveBaseManager.getInstance().onCreateForWebProcess();
            LiveBaseManager.getInstance().setupPluginDownloader();
        }
        return false;
    }

    public void onEventMainThread(H5PageEvent event) {
        // Events that are null, have no page, or are disabled are ignored; otherwise the page goes
        // to the game delegate's notifyVideoReady.
        if (event == null || event.h5Page == null || !event.enabled) {
            return;
        }
        if (!isActivityFinishing()) {
            if (gameAdapter != null) {
                gameAdapter.notifyVideoReady(event.h5Page);
            }
        }
    }

    @Override
    public void onPlayStateChanged(boolean playing) {
        // Skipped while finishing or before the controller exists; otherwise the helper's playing
        // state becomes the controller's mic-connected state.
        if (isActivityFinishing() || slotMachineController == null) {
            return;
        }
        AppLog.debug(logTag, "onGameMicConnectStatusChange: " + playing);
        slotMachineController.setMicConnected(playing);
    }
}
