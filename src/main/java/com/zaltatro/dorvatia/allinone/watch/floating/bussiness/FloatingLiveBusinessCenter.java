package com.zaltatro.dorvatia.allinone.watch.floating.bussiness;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;

import com.zaltatro.android.app.event.ForegroundEvent;
import com.zaltatro.dorvatia.allinone.AppRuntime;
import com.zaltatro.dorvatia.allinone.base.fastream.agent.AppLifeCycleAgent;
import com.zaltatro.dorvatia.allinone.base.fastream.agent.player.PlayerManager;
import com.zaltatro.dorvatia.allinone.base.fastream.define.StreamLayout;
import com.zaltatro.dorvatia.allinone.base.fastream.entity.VideoSizeInfo;
import com.zaltatro.dorvatia.allinone.base.fastream.service.room.callback.StreamSwitchCallback;
import com.zaltatro.dorvatia.allinone.common.apm.ApmDataEnum;
import com.zaltatro.dorvatia.allinone.common.base.LogWrapper;
import com.zaltatro.dorvatia.allinone.common.base.AppFacade;
import com.zaltatro.dorvatia.allinone.common.cache.DataCacheManager;
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant;
import com.zaltatro.dorvatia.allinone.common.viewer.EventBus2;
import com.zaltatro.dorvatia.allinone.common.log.AppLogger;
import com.zaltatro.dorvatia.allinone.common.network.NetworkChangeListener;
import com.zaltatro.dorvatia.allinone.common.network.NetworkStateManager;
import com.zaltatro.dorvatia.allinone.watch.common.socket.SocketHelper;
import com.zaltatro.dorvatia.allinone.common.socket.entity.SocketMessage;
import com.zaltatro.dorvatia.allinone.common.socket.listener.SocketMessageListener;
import com.zaltatro.dorvatia.allinone.common.socket.listener.SocketMessageReceiver;
import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents;
import com.zaltatro.dorvatia.allinone.common.prefs.AppPrefs;
import com.zaltatro.dorvatia.allinone.common.thread.ThreadUtils;
import com.zaltatro.dorvatia.allinone.common.user.event.UserStatusEvent;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.common.utils.TimeUtils;
import com.zaltatro.dorvatia.allinone.common.utils.FxToast;
import com.zaltatro.dorvatia.allinone.common.utils.HashUtils;
import com.zaltatro.dorvatia.allinone.common.utils.UrlRouter;
import com.zaltatro.dorvatia.allinone.resource.R;
import com.zaltatro.dorvatia.allinone.watch.common.player.NetworkTipHelper;
import com.zaltatro.dorvatia.allinone.watch.common.player.PlayerSizeHelper;
import com.zaltatro.dorvatia.allinone.watch.common.socket.manager.SocketManager;
import com.zaltatro.dorvatia.allinone.watch.floating.OverlayPermissions;
import com.zaltatro.dorvatia.allinone.watch.floating.FloatingCallback;
import com.zaltatro.dorvatia.allinone.watch.floating.FloatingRoomInfo;
import com.zaltatro.dorvatia.allinone.watch.floating.FloatingWindowManager;
import com.zaltatro.dorvatia.allinone.watch.floating.PlayBackBean;
import com.zaltatro.dorvatia.allinone.watch.floating.control.BaseFloatingDelegate;
import com.zaltatro.dorvatia.allinone.watch.floating.control.FloatingGuideHelper;
import com.zaltatro.dorvatia.allinone.watch.floating.control.FloatingRunnableDispatcher;
import com.zaltatro.dorvatia.allinone.watch.floating.control.FloatingUiDelegate;
import com.zaltatro.dorvatia.allinone.watch.floating.control.LiveStreamController;
import com.zaltatro.dorvatia.allinone.watch.floating.control.LiveStreamDelegate;
import com.zaltatro.dorvatia.allinone.watch.floating.control.MvDelegate;
import com.zaltatro.dorvatia.allinone.watch.floating.control.OcLiveDelegate;
import com.zaltatro.dorvatia.allinone.watch.floating.control.PlaybackDelegate;
import com.zaltatro.dorvatia.allinone.watch.floating.control.ReplayDelegate;
import com.zaltatro.dorvatia.allinone.watch.floating.control.SeamlessDelegate;
import com.zaltatro.dorvatia.allinone.watch.floating.control.SpecialTypeDelegate;
import com.zaltatro.dorvatia.allinone.watch.floating.core.FloatDisplayAgent;
import com.zaltatro.dorvatia.allinone.watch.floating.core.FloatingContext;
import com.zaltatro.dorvatia.allinone.watch.floating.event.FloatingActionEvent;
import com.zaltatro.dorvatia.allinone.watch.floating.event.FloatingCloseEvent;
import com.zaltatro.dorvatia.allinone.watch.floating.event.FloatingRefreshEvent;
import com.zaltatro.dorvatia.allinone.watch.floating.event.FloatingSourceEvent;
import com.zaltatro.dorvatia.allinone.watch.floating.helper.FloatingLiveEventHelper;
import com.zaltatro.dorvatia.allinone.watch.floating.helper.FloatingMessageHub;
import com.zaltatro.dorvatia.allinone.watch.floating.helper.ShopFloatingLiveEventHelper;
import com.zaltatro.dorvatia.allinone.watch.floating.playerview.FAFloatStreamTextureView;
import com.zaltatro.dorvatia.allinone.watch.jademaster.delegate.JadeResultSocketListener;
import com.zaltatro.dorvatia.allinone.watch.liveroom.event.FloatBallStateEvent;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.entity.OcLiveStatusEntity;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.event.FAStreamStopByOthersEvent;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.event.GetPlaybackSuccessEvent;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.flow.FreeGiftManager;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.helper.NetworkDelegate;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.helper.PlayModeHelper;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.helper.condition.ConditionRepo;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.helper.condition.ConditionRepoManager;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.helper.enter.RoomEnterHelper;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.FALiveRoomInOneActivity;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.stream.StreamIndexListener;
import com.zaltatro.dorvatia.allinone.watch.mainframe.MainFrameVisibleEvent;
import com.zaltatro.dorvatia.allinone.watch.miniprogram.MiniProgramReporter;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.event.StreamLayoutEvent;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.event.ViewerRefreshEvent;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.LiveRoomEntityFactory2;
import com.zaltatro.dorvatia.allinone.watch.official.channel.OfficialChannelRoomInfo;
import com.zaltatro.dorvatia.allinone.watch.playermanager.SinglePlayerManager;
import com.zaltatro.dorvatia.allinone.watch.watchdog.WatchDog;
import com.zaltatro.dorvatia.enterproxy.Source;
import com.zaltatro.dorvatia.entity.MobileLiveRoomListItemEntity;
import com.zaltatro.dorvatia.media.ILiveRoomListEntity;
import com.zaltatro.dorvatia.media.mobilelive.helper.LocalPlayHelper;
import com.zaltatro.dorvatia.router.FALiveRoomRouter;
import com.zaltatro.dorvatia.router.FARouterInterceptor;
import com.zaltatro.dorvatia.router.IFARouterInterceptor;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class FloatingLiveBusinessCenter implements SocketMessageListener, FloatingContext, FloatingMessageHub.FloatingMessageCallback, IFARouterInterceptor {
    boolean ignoreDetach;
    private View floatView;
    // 总控制器
    private FloatingWindowManager floatWindow;
    // 流匹配分发总控制器
    private FloatStreamController streamController;

    private ReplayDelegate replayDelegate;
    // UI
    private FloatingUiDelegate uiDelegate;
    private OcLiveDelegate ocLiveDelegate;
    private MvDelegate mvDelegate;
    private SeamlessDelegate seamlessDelegate;
    private LiveStreamDelegate liveStreamDelegate;
    private PlaybackDelegate playbackDelegate;

    private FloatingGuideHelper guideHelper;
    private SpecialTypeDelegate specialTypeDelegate;
    private JadeResultSocketListener jadeListener;
    private Context context;
    private FloatWindowParams liveRoomInfo;
    private FloatingRunnableDispatcher runnableDispatcher;

    private FloatDisplayAgent displayAgent;
    private WatchDog watchdog;

    private boolean isSwitchingRoom = false;
    private boolean isOfficialChannelSwitch = false;
    private boolean isLoggingOut = false;

    private final Handler handler = new Handler();
    private FloatingCallback callback;
    private boolean mainFrameVisible;
    private boolean isReplayFlag = false;
    private boolean isDestroyed = false;
    private boolean supportSeamless;
    private List<BaseFloatingDelegate> routerInterceptors;
    private long startTime;
    private static final int WATCHDOG_CHECK_SECONDS = 10;
    private Runnable watchdogRunnable = new Runnable() {
        @Override
        public void run() {
            if(watchdog != null) {
                watchdog.stop();
            }
        }
    };

    private NetworkChangeListener appStateListener = new NetworkChangeListener() {
        @Override
        public void onNetworkChanged(NetworkInfo networkInfo) {

            if (streamController != null) {
                streamController.onNetworkChanged(networkInfo);
            }

            if (networkInfo != null && networkInfo.isAvailable() && AppFacade.isNetworkConnected()) {
                NetworkTipHelper.check(context, true, null);
                if(NetworkDelegate.getInstance().isReady(context)) {
                    if(streamController != null && streamController.isPlaying()) {
                        streamController.resetStream();
                    }
                }else {
                    NetworkDelegate.getInstance().reset();
                }
            }
        }
    };

    private Runnable initStreamTask = new Runnable() {
        @Override
        public void run() {
            initStream();
        }
    };

    private Runnable initRoomTypeTask = new Runnable() {
        @Override
        public void run() {
            initRoomType();
        }
    };


    private Runnable ocLiveInitTask = new Runnable() {
        @Override
        public void run() {
            if (ocLiveDelegate == null) {
                return;
            }
            ocLiveDelegate.init(roomInfoEntity, getEffectiveRoomId());
        }
    };
    private OcLiveStatusEntity roomInfoEntity;
    public Runnable delayedStreamTask = new Runnable() {
        @Override
        public void run() {
            if(replayDelegate != null && streamController != null) {
                long position = streamController.getPlayPosition();

                replayDelegate.updatePosition((int) position);
            }
        }
    };

    public FloatingLiveBusinessCenter(Context context, FloatingCallback callback) {
        this.context = context;
        this.callback = callback;
        this.routerInterceptors = new ArrayList<BaseFloatingDelegate>();
        this.floatWindow = new FloatingWindowManager(context);
        this.supportSeamless = FAConstant.isSupportFloatSeamless();
    }

    public void start(Intent intent) {
        if (intent == null) {
            return;
        }
        this.startWatchdog();

        this.registerListeners();

        this.initRoomInfo(intent);

        this.initFloatView();

        this.registerConditions();

        this.initControllers(intent);

        this.initFloatDisplay();

        this.connectSocket();

        FALiveFloatManager.getInstance().setFloatingActive(true);
        FloatController.getInstance().startLifecycleTracking();
    }

    private void startWatchdog() {
        startTime = System.currentTimeMillis();
        watchdog = new WatchDog(2);
        watchdog.setTimeout(WATCHDOG_CHECK_SECONDS);
        watchdog.start();
        ThreadUtils.postDelayed(watchdogRunnable, 5000L);
    }

    private void stopWatchdog() {
        ThreadUtils.removeCallbacks(watchdogRunnable);
        if(watchdog != null) {
            watchdog.stop();
        }
    }

    private void registerListeners() {
        EventBus2.getInstance().register(this);
        NetworkStateManager.getInstance().addListener(appStateListener);
        FARouterInterceptor.getInstance().addCallBack(this);
    }

    private void unregisterListeners() {
        EventBus2.getInstance().unregister(this);
        NetworkStateManager.getInstance().removeListener(appStateListener);
        FARouterInterceptor.getInstance().removeCalBack(this);
    }

    private void connectSocket() {
        SocketManager.register(liveRoomInfo.getRoomId(), true, this,  new int[] {});

        for (BaseFloatingDelegate delegate : routerInterceptors) {
            delegate.onConnectRoom(liveRoomInfo.getRoomId());
        }
    }

    private void startSocket(boolean useLock) {
        int sc = 0;
        if (getFloatType() == 1) {
            sc = 2;
        }
        LogWrapper.debug("", "startSocket " + getRoomId());
        SocketManager.connect(liveRoomInfo.getRoomId(), sc,
                liveRoomInfo.getFromOutReferer(), FAConstant.getSocketList(), 0L, null);
    }

    private void registerConditions() {
        ConditionRepo initRoomTypeCondition = new ConditionRepo("float_repo_id_init_live_room_type",
                initRoomTypeTask, "live_room_get_room_type_success", "live_room_get_horizontal_status_success");
        ConditionRepoManager.INSTANCE.add(initRoomTypeCondition);

        ConditionRepo initStreamCondition = new ConditionRepo("float_repo_id_init_live_room_steam",
                initStreamTask, "live_room_get_horizontal_status_success", "live_room_get_stream_success");
        ConditionRepoManager.INSTANCE.add(initStreamCondition);

        ConditionRepo ocCondition = new ConditionRepo("repo_id_prepare_request_is_in_oc_live",
                ocLiveInitTask, "live_room_prepare_request_is_in_oclive");
        ConditionRepoManager.INSTANCE.add(ocCondition);
    }

    private void initRoomType() {
        LogWrapper.debug("", "float initRoomType : " + getFloatType());

        if (liveRoomInfo.shouldHandleOwnBusiness() == true) {
            startSocket(false);
        }
    }

    private void initStream() {
        if (!shouldHandleOwnBusiness()) {
            return;
        }
        LogWrapper.debug("LiveFloatBusinessCenter", "float initStream");
        streamController.setRoomId(getEffectiveRoomId());
        streamController.setStreamType(liveRoomInfo.getLiveStreamEntity());

        // 播放录播
        if (liveRoomInfo.isPlayBackMode() && !isSwitchingRoom) {
            showOffline();
            return;
        }

        int checkResult = AppLifeCycleAgent.getInstance().getRoomService()
                .getStreamCheckResult(getRoomId(), liveRoomInfo.getOrientation());
        LogWrapper.debug("LiveFloatBusinessCenter", "initStream: StreamCheckResult " + checkResult);

        if (checkResult == 3
                && liveRoomInfo.getStreamLayoutMode() != liveRoomInfo.getOrientation()) {
            liveRoomInfo.setStreamLayoutMode(liveRoomInfo.getOrientation());
            changeStreamType(liveRoomInfo.getStreamLayoutMode(), false);
        }

        streamController.setLayout(liveRoomInfo.getStreamLayoutMode());
    }

    private void initFloatView() {
        if (this.liveRoomInfo.isFloatingEnabled()) {
            IBinder parentToken = FALiveFloatManager.getInstance().getTopWindowToken();
            this.floatWindow.setWindowToken(parentToken);
        }

        floatView = LayoutInflater.from(context).inflate(R.layout.iw, null);
        floatView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {

            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                Log.d("LiveFloatBusinessCenter", "onViewDetachedFromWindow: " + ignoreDetach);
                if (!ignoreDetach) {
                    // 退出
                    destroyAndExit();
                }
                ignoreDetach = false;
            }
        });
        floatWindow.showView(floatView);
        floatWindow.setFullScreen(true);

        this.floatWindow.setMoveListener(new FloatingWindowManager.FloatingMoveListener() {
            @Override
            public boolean isSnapEnabled() {
                return false; // 不要吸附
            }

            @Override
            public void onEdgeChanged(int edgeSnap, int edgeX, int edgeY) {
                if (uiDelegate != null) {
                    if (edgeSnap != 0) {
                        uiDelegate.onDragProgress(edgeX, edgeY, floatWindow.getDefaultX());
                        uiDelegate.setPanelDirection(edgeSnap);
                    } else {
                        uiDelegate.hideStickerPanel();
                    }
                }
            }

            @Override
            public void onDragEnd(int x, int y) {
                liveRoomInfo.setWindowPosition(floatWindow.getWindowPosition());
            }

            @Override
            public void onMove(int x, int y) {
                if (uiDelegate != null) {
                    if (x < 0 || x > floatWindow.getRightEdgeX()) {
                        uiDelegate.onDragProgress(x, y, floatWindow.getDefaultX());
                    } else {
                        uiDelegate.hideStickerPanel();
                    }
                    uiDelegate.updateEdge();
                }
            }

            @Override
            public void onSizeChanged(int width, int height) {
                if (liveRoomInfo != null && liveRoomInfo.isLandscape()) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            uiDelegate.relayout(true);
                        }
                    });
                }
            }
        });
        ApmDataEnum.APM_FLOAT_LIVE_SHOW_TIME.end();
    }

    private void initPosition(Intent intent) {
        int currentFloatType = FALiveFloatManager.getInstance().getFloatType();
        if (currentFloatType == 4) {
            floatWindow.switchToBall();
            return;
        }

        int x = -1, y = -1;

        if (x < 0 && y < 0) {
            x = floatWindow.getDefaultX();
            int screenWidth = floatWindow.getScreenWidth();
            int screenHeight = floatWindow.getScreenHeight();
            if (screenHeight > 0 && screenWidth >= floatWindow.getDefaultY()) {
                y = screenHeight - (screenWidth - floatWindow.getDefaultY());
            } else {
                y = floatWindow.getDefaultY();
            }

        }

        int baseWidth, baseHeight;
        if (this.liveRoomInfo != null && this.liveRoomInfo.isLandscape()) {
            baseWidth = uiDelegate.getStickerTargetWidth();
            baseHeight = baseWidth;
        } else {
            // 根据播放器大小初始化
            int[] dimens = ((FAFloatStreamTextureView) this.floatView
                    .findViewById(R.id.cki)).getVideoSize();
            PlayerManager stream = null;
            if (!this.streamController.isLiveStream()) {
                stream = SinglePlayerManager.INSTANCE.getMvPlayerManager(AppFacade.getContext());
            } else {
                stream = AppLifeCycleAgent.getInstance()
                        .getPlayerService().getPlayerByKey(liveRoomInfo.getPlayerKey());
                if (stream == null) {
                    stream = AppLifeCycleAgent.getInstance()
                            .getPlayerService().getPlayerByRoomId(liveRoomInfo.getRoomId());
                }
            }
            int[] newSize = PlayerSizeHelper.getPlayerViewSize(
                            stream, dimens[0], dimens[1]);
            baseWidth = newSize[0];
            baseHeight = newSize[1];
            LogWrapper.debug("LiveFloatBusinessCenter", "initPosition: getPlayerViewSize " + stream + " " + baseWidth + " " + baseHeight);
        }

        this.floatWindow.setTopOffset(DisplayUtils.dip2px(AppFacade.getContext(), 15.0F));
        int width = FloatingUiDelegate.stickerWidthFor(baseWidth);
        int height = FloatingUiDelegate.stickerHeightFor(baseHeight);
        LogWrapper.debug("LiveFloatBusinessCenter", "initPosition: size = " + width + " " + height);
        int leftMargin = x - width + FloatingUiDelegate.EDGE_OFFSET;
        int bottomMargin = y - height;
        if (intent != null) {
            int[] floatPosition = intent.getIntArrayExtra("KEY_FLOAT_POSITION");
            if (floatPosition != null && floatPosition.length == 2) {
                LogWrapper.debug("LiveFloatBusinessCenter", "initPosition: from intent = " + floatPosition[0] + " " + floatPosition[1]);
                leftMargin = floatPosition[0] - width + FloatingUiDelegate.EDGE_OFFSET;
                bottomMargin = floatPosition[1];
            }
        }

        int p = this.floatWindow.getLeftLimit();
        if (leftMargin < p) {
            leftMargin = p;
        }

        p = this.floatWindow.getRightLimit(width);

        if (leftMargin > p) {
            leftMargin = p;
        }

        this.floatWindow.setPosition(leftMargin, bottomMargin);
    }

    private void initFloatDisplay() {
        if (!streamController.isPlaying()) {
            this.uiDelegate.showLoadingView();
        }

        displayAgent = new FloatDisplayAgent();
        displayAgent.attach(this);
    }

    private void initRoomInfo(Intent intent) {
        liveRoomInfo = new FloatWindowParams(context, intent);
        liveRoomInfo.setFloatScale(FALiveFloatManager.getInstance().getFloatingScale());

        if (liveRoomInfo.getOpenFrom() == 1) {
            ShopFloatingLiveEventHelper.onEventShow(liveRoomInfo.getSessionId());
        } else {
            // 上报打开直播间事件
            FloatingLiveEventHelper.reportShow(liveRoomInfo.getRoomId(), getSessionId(),
                    liveRoomInfo.getSourceExtra(), liveRoomInfo.getOpenFrom() == 5);
        }

        if (isSeamlessEnabled()) {
            RoomEnterHelper.getInstance().enter(new FloatingRoomInfo(this));
        }

        if (isSpecialType()) { // 上报开启事件
            StatisticsEvents.onEvent(getContext(), StatisticsEvents.partyMiniwinShow,
                    String.valueOf(getEffectiveRoomId()));
        }
    }

    private void initControllers(Intent intent) {
        if (shouldHandleOwnBusiness()) {
            streamController = new LiveStreamController(this);
        } else {
            streamController = new LocalStreamController(this);

            FloatingMessageHub.getInstance().register(this);
        }

        streamController.bindView(floatView);
        if (intent.getBooleanExtra("KEY_MUTE", false)) {
            streamController.setSilent(true);
        }

        // 回放
        replayDelegate = new ReplayDelegate(this);
        // ui
        uiDelegate = new FloatingUiDelegate(this, floatView);
        // 星频道
        ocLiveDelegate = new OcLiveDelegate(this);

        guideHelper = new FloatingGuideHelper(this);

        for (BaseFloatingDelegate delegate : routerInterceptors) {
            if (delegate == null) {
                continue;
            }
            delegate.onParamsReady(liveRoomInfo);
        }

        if (shouldHandleOwnBusiness()) {
            uiDelegate.showLiveControls();
        } else {
            updateLandscape(streamController.isLandscape());
        }

        if (liveRoomInfo.getOpenFrom() == 5) {
            updateLandscape(true);
        }

        if (isSpecialType()) {
            if (specialTypeDelegate == null) {
                specialTypeDelegate = new SpecialTypeDelegate(this);
            }
            streamController.enablePartyMode();
        }

        if (FAConstant.isFloatRunnableDispatchEnabled() && runnableDispatcher == null) {
            runnableDispatcher = new FloatingRunnableDispatcher(this);
        }

        this.initPosition(intent);
    }

    @Override
    public Context getContext() {
        return context;
    }

    @Override
    public int getStreamType() {
        return streamController != null ? streamController.getStreamType() : 0;
    }

    @Override
    public boolean isPlaying() {
        return streamController != null && streamController.isPlaying();
    }

    @Override
    public boolean isMute() {
        return streamController != null && streamController.isSilent();
    }

    @Override
    public boolean isOfflineMode() {
        return liveRoomInfo != null && liveRoomInfo.getStreamStatus() == 2;
    }

    @Override
    public boolean canRetry() {
        return shouldHandleOwnBusiness();
    }

    @Override
    public boolean shouldDelayBackground() {
        return streamController == null || !streamController.isPlaying();
    }

    @Override
    public boolean isSkinDisabled() {
        return LiveRoomInOneStaticCache.isSkinDisabled();
    }

    @Override
    public boolean isFloatingVisible() {
        if(streamController == null) {
            return false;
        }
        return streamController.isPlaying();
    }

    @Override
    public int getRoomId() {
        return (this.liveRoomInfo != null) ? this.liveRoomInfo.getRoomId() : 0;
    }

    @Override
    public int getEffectiveRoomId() {
        return (this.liveRoomInfo != null) ? this.liveRoomInfo.getEffectiveRoomId() : 0;
    }

    @Override
    public long getKugouId() {
        return this.liveRoomInfo.getKugouId();
    }

    @Override
    public boolean isLocalPlay() {
        return liveRoomInfo.isLocalPlay();
    }

    @Override
    public void showOffline() {
        liveRoomInfo.setStreamStatus(2);

        streamController.setStreamType(2);

        streamController.stop();

        if (liveRoomInfo.isLandscape()) {
            uiDelegate.showOfflineView();
        } else {
            uiDelegate.showOfflineState();

            guideHelper.onOffline();
        }
    }

    @Override
    public void onGetStreamSuccess(int type, @StreamLayout int layout) {
        liveRoomInfo.setStreamStatus(type == 0 ? 2 : 1);
        liveRoomInfo.setStreamLayoutMode(layout);

        ConditionRepoManager.INSTANCE.achieve("live_room_get_stream_success");

        uiDelegate.hideLoading();
    }

    @Override
    public void showErrorView() {
        uiDelegate.showErrorView();
    }

    @Override
    public void onGetHorizontalStatus(long roomId, boolean isHorizontal) {
        liveRoomInfo.setHorizontalStatus(isHorizontal ? 1 : liveRoomInfo.getSavedHorizontalStatus(getContext(), 2));
        ConditionRepoManager.INSTANCE.achieve("live_room_get_horizontal_status_success");
    }

    @Override
    public void onGetRoomType(int roomType, int subType) {
        if (!isFloatingVisible()) {
            liveRoomInfo.setRoomTypes(roomType, subType);
        }
        ConditionRepoManager.INSTANCE.achieve("live_room_get_room_type_success");
    }

    @Override
    public PlayBackBean getPlayBackBean() {
        return liveRoomInfo.getPlayBackBean();
    }

    @Override
    public int getFloatType() {
        return liveRoomInfo.getFloatType();
    }

    @Override
    public boolean isSpecialType() {
        return liveRoomInfo.getFloatType() == 7 || liveRoomInfo.getFloatType() == 8;
    }

    @Override
    public String getSessionId() {
        return liveRoomInfo.getSessionId();
    }

    public void setSessionId(String sessionId) {
        liveRoomInfo.setSessionId(sessionId);
    }

    @Override
    public FloatWindowParams getParams() {
        return liveRoomInfo;
    }

    @Override
    public boolean isDestroyed() {
        return isDestroyed;
    }

    @Override
    public void handleMessage(final Message msg) {
        LogWrapper.debug("", "handleMessage: " + msg.what);
        switch (msg.what) {
            case 630:
            case 652:
            case 1111:
                if (!isSpecialType()) {
                    uiDelegate.showOfflineState();
                }
                if (liveRoomInfo.getOpenFrom() == 6) {
                    destroyAndExit();
                }
                break;
            case 631:
                handlePlayMv(msg);
                break;
            case 20511:
                if (!shouldHandleOwnBusiness()) {
                    return;
                }
                startSocket(true);
                break;
            case 20512:
                streamController.resetStream();
                uiDelegate.showErrorNotice(String.valueOf(msg.obj));
                break;
            case 20515:
                streamController.releaseVideo();
                break;
            case 20516:
                if (!shouldHandleOwnBusiness() && msg.obj instanceof Integer) {
                    FloatStreamController controller = this.streamController;
                    if (controller instanceof LocalStreamController) {
                        LocalStreamController localController = (LocalStreamController) controller;
                        int state = (Integer) msg.obj;
                        if (state == 2) {
                            uiDelegate.setProgress(0L);
                            uiDelegate.showBackground(false);
                            uiDelegate.hideLoading();
                        } else if (state == 3) {
                            uiDelegate.showErrorView();
                        }
                        localController.setRoomId(state);
                    }
                }
                break;
            case 20526:
                streamController.refreshPlayer();
                break;
            case 20527:
                uiDelegate.setPlayState(msg.arg1);
                break;
            case 20533:
                streamController.resetStream();
                break;
            case 20534:
                refreshLiveView();
                streamController.resumeStream();
                streamController.setLayout(getOrientation());
                updateLandscape(false);
                break;
            case 103:
                uiDelegate.showLoadingView();
                break;
            case 104: {
                boolean firstFrame = msg.arg1 == 1;
                if (uiDelegate != null) {
                    if (firstFrame) {
                        uiDelegate.onFirstFrame();
                        uiDelegate.relayout(true);
                        LogWrapper.debug("LiveFloatBusinessCenter",
                                "加载耗时时长 : " + (System.currentTimeMillis() - startTime));
                    }
                    uiDelegate.showBackground(false);
                    uiDelegate.hideLoading();
                    uiDelegate.onPlayStarted();
                }
                break;
            }
            case 105:
                uiDelegate.showErrorView();
                break;
            case 639:
                if (guideHelper != null) {
                    guideHelper.onGuideShow();
                }
                break;
            case 640:
                if (uiDelegate != null) {
                    uiDelegate.hideGuide();
                }
                if (guideHelper != null) {
                    guideHelper.onGuideHide();
                }
                break;
            case 641:
                ConditionRepoManager.INSTANCE.achieve("fragment_get_enter_stream_finish");
                break;
            // 播放录播
            case 1113: {
                LogWrapper.debug("", "MESSAGE_GET_LIVE_STREAM_FROM_REPLAY");
                if (!shouldHandleOwnBusiness()) {
                    return;
                }
                if (replayDelegate == null || replayDelegate.isReleased()) {
                    return;
                }
                replayDelegate.stop();
                boolean success = replayDelegate.hasReplay();
                if (success) {
                    onReplayStarted();
                }
                liveRoomInfo.setStreamStatus(-1);
                int hide = !success || PlayModeHelper.getPlayMode(context, 1) != 1 ? 2 : 1;
                displayAgent = new FloatDisplayAgent();
                displayAgent.attach(this, hide);
                break;
            }
            case 1116:
                if (!shouldHandleOwnBusiness()) {
                    return;
                }
                if (streamController != null && streamController.isPlayingReplay()
                        && replayDelegate != null && replayDelegate.getDelaySeconds() > 0) {
                    ThreadUtils.postDelayed(delayedStreamTask, replayDelegate.getDelaySeconds() * 1000);
                }
                break;
            case 1118:
                if (!shouldHandleOwnBusiness()) {
                    return;
                }
                if (isFloatingVisible()) {
                    streamController.setRoomId(getEffectiveRoomId());
                    streamController.setStreamType(0);
                    return;
                }
                replayDelegate.updatePosition(0);
                break;
            case 3407:
                isLoggingOut = true;
                if (!shouldHandleOwnBusiness()) {
                    if (streamController != null) {
                        streamController.pauseStream();
                    }
                    showPlayer();
                }

                if (LocalPlayHelper.instance.isRunning()) {
                    LocalPlayHelper.instance.stop();
                }

                destroyAndExit();
                break;
            case 9002:
                if (liveRoomInfo.hasOfficialRoomInfo() && ocLiveDelegate != null
                        && !liveRoomInfo.isPlayBackMode() && !liveRoomInfo.isLocalPlay()) {
                    startOcStrategy(true);
                    return;
                }
                if (msg.arg1 == -1) {
                    if (!isSpecialType()) {
                        uiDelegate.showOfflineState();
                    }
                    return;
                }
                uiDelegate.showErrorView();
                break;
            case 9210:
                if (msg.obj != null && msg.obj instanceof Boolean) {
                    startOcStrategy((Boolean) msg.obj);
                }
                break;
            case 12007:
                if (msg.obj != null && msg.obj instanceof Integer) {
                    updateStreamIndex((Integer) msg.obj);
                }
                break;
            case 20104:
                if (uiDelegate != null && liveRoomInfo.isPlayBackMode()) {
                    uiDelegate.showBackground(false);
                }
                break;
            case 20531: {
                boolean isReactionStarted = (Boolean) msg.obj;
                if (uiDelegate != null) {
                    uiDelegate.setReactionStarted(isReactionStarted);
                }
                break;
            }
            case 20538:
                resetEdgeState();
                break;
            case 20540:
                if (uiDelegate != null) {
                    uiDelegate.hideStickerPanel();
                }
                break;
            case 205315:
                if (uiDelegate != null) {
                    uiDelegate.onSeatChanged();
                }
                break;
            case 9104:
                switchOfficialRoom(msg.obj != null && msg.obj instanceof String ? String.valueOf(msg.obj) : "",
                        msg.arg1);
                break;
            case 9105:
                if (msg.obj instanceof OfficialChannelRoomInfo.OfficialChannelStarInfo) {
                    switchStarInOcLive((OfficialChannelRoomInfo.OfficialChannelStarInfo) msg.obj);
                }
                break;
            case 9106:
                stopAndRefresh();
                break;
            case 9107:
                if (msg.obj instanceof OfficialChannelRoomInfo.OfficialChannelStarInfo) {
                    switchStarByRoomId((OfficialChannelRoomInfo.OfficialChannelStarInfo) msg.obj);
                }
                break;
            case 20504: {
                if (liveRoomInfo.getOpenFrom() == 6) {
                    return;
                }

                if (liveRoomInfo.isFloatingBall()) {
                    floatWindow.collapseBall();
                    return;
                }

                if (uiDelegate != null && uiDelegate.isMenuShowing()) {
                    uiDelegate.hideStickerPanel();
                    return;
                }
                Runnable task = new Runnable() {
                    @Override
                    public void run() {
                        if (isDestroyed || liveRoomInfo == null
                                || streamController == null) {
                            return;
                        }
                        streamController.prepareSeamless();
                        FALiveRoomRouter router = FALiveRoomRouter.obtain();
                        if (FloatWindowParams.getRoomListEntity() != null) {
                            FloatWindowParams.getRoomListEntity().restInit();
                            router.setLiveRoomListEntity(FloatWindowParams.getRoomListEntity()).setIsConstantRoomList(true);
                        } else {
                            router.setLiveRoomListEntity(LiveRoomEntityFactory2.create(
                                    liveRoomInfo.getKugouId(), getRoomId(), "", ""));
                        }
                        if (liveRoomInfo.hasOfficialRoomInfo()) {
                            LogWrapper.debug("LiveFloatBusinessCenter", "无缝切换:频道房 当前主播roomid== " + getEffectiveRoomId());
                            router.setIsOfficialChannelRoom(true)
                                    .setCurrentPlayRoomId(getEffectiveRoomId());
                        }
                        boolean isNotNeedSeamless = (liveRoomInfo.getLiveStreamEntity() == 2 && liveRoomInfo.getOfflineMvIndex() == -1);

                        if (isNotNeedSeamless || !streamController.isPlaying() || streamController.isBuffering()) {
                            LogWrapper.debug("LiveFloatBusinessCenter", "");
                            router.setForceRequestStream(true);
                        } else {
                            LogWrapper.debug("LiveFloatBusinessCenter", "点击无缝切换 : 无缝切换");
                            router.setLiveStreamEntity(streamController.getStreamEntity()).setIsSeamLessSwitch(liveRoomInfo.getLiveStreamEntity() == 0 ? 2 : liveRoomInfo.getLiveStreamEntity());
                            router.setOfflineMvMode(liveRoomInfo.getOfflineSource(), liveRoomInfo.getOfflineMvMode(), liveRoomInfo.getOfflineMvIndex());
                        }
                        if (liveRoomInfo.getLiveStreamEntity() == 0) {
                            router.setIsPlayBack(getPlayBackBean().starFxId,
                                    getPlayBackBean().songName, getPlayBackBean().playUuid,
                                    getPlayBackBean().songHash, getPlayBackBean().bid,
                                    getPlayBackBean().playIndex, getPlayBackBean().playSeek)
                                    .setIsTimeMach(getPlayBackBean().mIsTimeMach)
                                    .setIsSingerTimeMach(
                                            getPlayBackBean().mIsSingerTimeMach);
                        }
                        router.setIsRoomListHistory(true);
                        router.setSessionId(liveRoomInfo.getSessionId())
                                .setRefer(liveRoomInfo.getFromOutReferer())
                                .setFAKeySource(Source.FA_FLOAT_WINDOW);
                        router.enter(context);
                        if (liveRoomInfo.getOpenFrom() == 1) {
                            ShopFloatingLiveEventHelper.reportEnter(2);
                        } else {
                            FloatingLiveEventHelper.reportEnter("2");

                            if (msg.obj instanceof Integer) {
                                FloatingLiveEventHelper.reportEnterFlag((Integer) msg.obj == 1);
                            }
                        }

                        if (isSpecialType()) {
                            router.setIsPartyRoom(true);
                        }
                        isSwitchingRoom = true;
                        isReplayFlag = true;
                        if (getParams().getOpenFrom() != 2) {
                            callback.onEvent();
                            destroy();
                        }

                        if (!shouldHandleOwnBusiness()) {
                            if (streamController != null) {
                                streamController.resumeStream();
                            }
                        }
                    }
                };

                if (runnableDispatcher != null) {
                    runnableDispatcher.postToCallback(task);
                } else {
                    task.run();
                }
                break;
            }
            case 20505: {
                boolean pause = msg.arg1 == 1;
                boolean withPlayer = msg.arg2 == 1;
                if (pause) {
                    streamController.pauseStream();
                    if (withPlayer) {
                        showPlayer();
                    }
                    return;
                }
                streamController.resumeStream();
                if (withPlayer) {
                    refreshLiveView();
                }
                break;
            }
            case 20506:
                if (liveRoomInfo.hasOfficialRoomInfo()) {
                    retryGetOcStream();
                } else {
                    retryGetStream(liveRoomInfo.getStreamLayoutMode());
                }
                break;
            case 20507: {
                if (isSpecialType()) {
                    return;
                }
                VideoSizeInfo sizeInfo = (VideoSizeInfo) msg.obj;
                if (uiDelegate != null) {
                    uiDelegate.onVideoSizeChanged(sizeInfo.width, sizeInfo.height);
                }
                break;
            }
            case 20508:
                LogWrapper.info("LiveFloatBusinessCenter", "MESSAGE_REQUEST_STREAM_INFO");
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        int index = (Integer) msg.obj;
                        retryGetStream(index, true);
                    }
                }, 3000L);
                break;
            default:
                break;
        }
    }

    private void resetEdgeState() {
        if (uiDelegate != null) {
            uiDelegate.hideStickerPanel();
            uiDelegate.updateEdge();
        }
        if (liveRoomInfo.isFloatingBall()) {
            floatWindow.collapseBall();
        }
    }

    private void refreshLiveView() {
        FreeGiftManager.INSTANCE.reset();
        if (shouldHandleOwnBusiness()) {
            if (uiDelegate != null) {
                uiDelegate.showLiveControls();
            }
        } else {
            Message msg = Message.obtain();
            msg.what = 20517;
            FloatingMessageHub.getInstance().sendMessage(msg);
        }

    }

    private void showPlayer() {
        if (shouldHandleOwnBusiness()) {
            if (uiDelegate != null) {
                uiDelegate.showPlayer();
            }
        } else {
            Message msg = Message.obtain();
            msg.what = 20541;
            FloatingMessageHub.getInstance().sendMessage(msg);
        }
    }

    /**
     * 更新横竖屏状态
     *
     * @param isLandscape 是否横屏
     */
    private void updateLandscape(boolean isLandscape) {
        if (uiDelegate == null) {
            return;
        }
        uiDelegate.setLandscape(isLandscape);
    }

    private void stopAndRefresh() {
        streamController.resetStream();

        onStreamStopped();
    }

    @Override
    public void onError(int errorCode, String message) {
        uiDelegate.showErrorView();
    }

    @Override
    public void onStreamError() {
        uiDelegate.showErrorView();
    }

    @Override
    public void onStreamStopped() {
        Message msg = Message.obtain();
        msg.what = 641;
        handleMessage(msg);

        showOffline();

        EventBus2.getInstance().post(new ViewerRefreshEvent());
    }

    @Override
    public void setRoomInfoEntity(OcLiveStatusEntity roomInfoEntity) {
        this.roomInfoEntity = roomInfoEntity;
        ConditionRepoManager.INSTANCE.achieve("live_room_prepare_request_is_in_oclive");

    }

    private void switchOfficialRoom(String market, final int targetRoomId) {
        switchToOfficialChannelRoom(targetRoomId);
    }

    /**
     * 设置星频道直播间信息
     *
     * @param info
     */
    @Override
    public void setOfficialRoomInfo(OfficialChannelRoomInfo info) {
        liveRoomInfo.setOfficialRoomInfo(info);
    }

    @Override
    public void setOfficialStarInfo(OfficialChannelRoomInfo.OfficialChannelStarInfo info) {
        liveRoomInfo.setOfficialStarInfo(info);
    }

    @Override
    public OfficialChannelRoomInfo getOfficialRoomInfo() {
        return liveRoomInfo.getOfficialRoomInfo();
    }

    @Override
    public OfficialChannelRoomInfo.OfficialChannelStarInfo getOfficialStarInfo() {
        return liveRoomInfo.getOfficialStarInfo();
    }

    /**
     * 是否为星频道房间
     *
     * @return
     */
    @Override
    public boolean isOfficialChannelRoom() {
        return liveRoomInfo.hasOfficialRoomInfo();
    }

    @Override
    public boolean isOfficialChannelSwitch() {
        return isOfficialChannelSwitch;
    }

    @Override
    public void switchToOfficialChannelRoom(final int targetRoomId) {
        LogWrapper.debug("", "switchToOfficialChannelRoom: " + targetRoomId
                + "" + liveRoomInfo.getSessionId());

        isOfficialChannelSwitch = true;
        FloatParamsBuilder builder = FloatParamsBuilder.create()
                .setRoomId(targetRoomId).setEffectiveRoomId(getEffectiveRoomId()).setEnterParams(liveRoomInfo.getEnterParams())
                .setKugouId(liveRoomInfo.getKugouId())
                .setSource(3, liveRoomInfo.getSourceExtra())
                .setStreamLayout(liveRoomInfo.getStreamLayoutMode())
                .setFromPage(UrlRouter.getPageName(getClass()))
                .setRefer(liveRoomInfo.getFromOutReferer());

        restartWith(builder);

        //更新房间列表
        if (FloatWindowParams.getRoomListEntity() != null) {
            ILiveRoomListEntity liveRoomList = FloatWindowParams.getRoomListEntity();
            MobileLiveRoomListItemEntity cMobileLiveRoomListItemEntity = liveRoomList
                    .getCurrent();
            if (cMobileLiveRoomListItemEntity != null) {
                int currentPosition = liveRoomList.getLiveRoomLists().indexOf(cMobileLiveRoomListItemEntity);
                if (currentPosition >= 0) {
                    MobileLiveRoomListItemEntity mMobileLiveRoomListItemEntity = new MobileLiveRoomListItemEntity();
                    mMobileLiveRoomListItemEntity.setRoomId(targetRoomId);

                    liveRoomList.getLiveRoomLists().remove(currentPosition);
                    liveRoomList.getLiveRoomLists().add(currentPosition, mMobileLiveRoomListItemEntity);
                    liveRoomList.setCurrentPosition(currentPosition);
                }
            }

        }

    }

    @Override
    public void addDelegate(BaseFloatingDelegate delegate) {
        routerInterceptors.add(delegate);
    }

    @Override
    public int getOrientation() {
        return liveRoomInfo.getStreamLayoutMode();
    }

    @Override
    public void initDelegates() {
        mvDelegate = new MvDelegate(this);
        seamlessDelegate = new SeamlessDelegate(this);

        liveStreamDelegate = new LiveStreamDelegate(this);
        playbackDelegate = new PlaybackDelegate(this);
        jadeListener = new JadeResultSocketListener(this);
    }

    @Override
    public boolean shouldHandleOwnBusiness() {
        return liveRoomInfo.shouldHandleOwnBusiness();
    }

    private void updateStreamIndex(int streamIndex) {
        liveRoomInfo.setStreamLayoutMode(streamIndex);

        streamController.switchLayout(streamIndex);
        for (BaseFloatingDelegate delegate : routerInterceptors) {
            if (delegate == null || delegate instanceof LiveStreamController) {
                continue;
            }
            if (!(delegate instanceof StreamIndexListener)) {
                continue;
            }
            ((StreamIndexListener) delegate).onStreamIndexChanged(streamIndex);
        }
    }

    public void onEventMainThread(FAStreamStopByOthersEvent event) {
        if (event == null || streamController == null || uiDelegate == null) {
            return;
        }
        Log.d("LiveFloatBusinessCenter", "FAStreamStopByOthersEvent: " + event.roomId + " " + event.streamEntity + " " + streamController.isPlaying());

        if (event.roomId != getEffectiveRoomId()) {
            return;
        }
        if (event.streamEntity != streamController.getStreamEntity()) {
            return;
        }

        uiDelegate.showStoppedByOthers();
        streamController.stop();
        showPlayer();
    }

    public void onEventMainThread(StreamLayoutEvent event) {
        if (streamController == null || event.layout == -1) {
            return;
        }

        liveRoomInfo.setStreamLayoutMode(event.layout);
        liveRoomInfo.setStreamStatus(1);
        streamController.setStreamType(1);
        if (event.fullScreen) {
            changeStreamType(event.layout);
        } else {
            streamController.onStreamIndexChanged(event.layout);
        }
    }

    /**
     * MV流切换
     *
     * @param streamLayout
     */
    public void changeStreamType(int streamLayout) {
        changeStreamType(streamLayout, true);
    }

    public void changeStreamType(int streamLayout, boolean notifySelf) {
        LogWrapper.debug("", "changeStreamType : " + streamLayout);
        for (BaseFloatingDelegate delegate : routerInterceptors) {
            if (delegate != null && delegate instanceof StreamIndexListener) {
                if (notifySelf) {
                    ((StreamIndexListener) delegate).onStreamIndexChanged(streamLayout);
                } else {
                    if (delegate instanceof LiveStreamController) {
                        continue;
                    }
                    ((StreamIndexListener) delegate).onStreamIndexChanged(streamLayout);
                }
            }
        }
    }

    public void notifyStreamViews() {
        for (BaseFloatingDelegate delegate : routerInterceptors) {
            if (delegate == null) {
                continue;
            }
            delegate.onParamsUpdated(liveRoomInfo);
        }
    }

    public void onEventMainThread(GetPlaybackSuccessEvent event) {
        LogWrapper.debug("", "GetPlaybackSuccessEvent");
        if (event == null || streamController == null) {
            return;
        }
        streamController.onPlaybackSuccess(event.playback, event.streams, event.index, event.seek);
    }

    private void restartWith(FloatParamsBuilder paramsBuilder) {

        if (paramsBuilder == null) {
            return;
        }

        stopWatchdog();

        for (BaseFloatingDelegate delegate : routerInterceptors) {
            delegate.release();
            if (delegate instanceof SocketMessageReceiver) {
                SocketManager.unbind(getRoomId(), (SocketMessageReceiver) delegate);
            }
        }

        FloatingLiveEventHelper.reportClose(getSessionId(),
                liveRoomInfo.isPlayBackMode(), liveRoomInfo.getOpenFrom() == 5, liveRoomInfo.getSourceExtra());

        LogWrapper.debug("", "stopSocket " + getRoomId());
        SocketManager.disconnect(getRoomId());
        SocketHelper.closeAll();

        if (isSeamlessEnabled()) {
            RoomEnterHelper.getInstance().exit(getSessionId(), false);
        }

        startWatchdog();
        registerConditions();
        initRoomInfo(paramsBuilder.build());
        initControllers(paramsBuilder.build());

        // 刷新浮窗显示
        initFloatDisplay();

        connectSocket();

    }

    private boolean isSeamlessEnabled() {
        return !liveRoomInfo.isSeamlessDisabled() && FAConstant.isFloatEnterRoomEnabled();
    }

    public void destroy() {
        if (isDestroyed || liveRoomInfo == null) {
            return;
        }
        FALiveFloatManager.getInstance().setFloatingActive(false);

        if (isSpecialType()) { // 上报结束事件
            StatisticsEvents.onEvent(getContext(), StatisticsEvents.partyMiniwinDisappear,
                    String.valueOf(getEffectiveRoomId()));
        }

        if (shouldHandleOwnBusiness()) {
            showPlayer();
        }

        isDestroyed = true;
        LogWrapper.debug("LiveFloatBusinessCenter", "onDestroy");

        if (isSeamlessEnabled()) {
            RoomEnterHelper.getInstance().exit(getSessionId(), isSwitchingRoom);
        }

        stopWatchdog();

        for (BaseFloatingDelegate delegate : routerInterceptors) {
            delegate.release();
            if (delegate instanceof SocketMessageReceiver) {
                SocketManager.unbind(getRoomId(), (SocketMessageReceiver) delegate);
            }
        }

        ConditionRepoManager.INSTANCE.remove("float_repo_id_init_live_room_type");
        ConditionRepoManager.INSTANCE.remove("float_repo_id_init_live_room_steam");
        ConditionRepoManager.INSTANCE.remove("repo_id_prepare_request_is_in_oc_live");

        floatWindow.destroy();

        unregisterListeners();

        if (!isSwitchingRoom && shouldHandleOwnBusiness() && FALiveFloatManager.getInstance().getFloatType() != 4) {
            LogWrapper.debug("LiveFloatBusinessCenter", "非无缝切换切断socket");
            SocketManager.disconnect(getRoomId());
            MiniProgramReporter.INSTANCE.reportStreamState(false, false, isLoggingOut);
            SocketHelper.closeAll();
        } else {
            LogWrapper.debug("LiveFloatBusinessCenter", "无缝切换不切断socket");
            SocketManager.bind(getRoomId(), this);
            MiniProgramReporter.INSTANCE.reportStreamState(true, isReplayFlag, false);
        }

        FloatingLiveEventHelper.reportClose(getSessionId(), liveRoomInfo.isPlayBackMode(),
                liveRoomInfo.getOpenFrom() == 5, liveRoomInfo.getSourceExtra());


        isOfficialChannelSwitch = false;
        FloatingMessageHub.getInstance().release();
        ShopFloatingLiveEventHelper.reset();
        handler.removeCallbacksAndMessages(null);
        EventBus2.getInstance().post(new FloatingCloseEvent());

        FloatWindowParams.setRoomListEntity((ILiveRoomListEntity) null);
    }

    private void destroyAndExit() {
        callback.onEvent();
        destroy();
    }

    /**
     * ******************************* socket ********************************
     */
    @Override
    public void onMainThreadReceiveMessage(SocketMessage message) {
        if(message == null) {
            return;
        }
        if (!liveRoomInfo.shouldHandleOwnBusiness()) {
            return;
        }

        LogWrapper.debug("LiveFloatBusinessCenter", "onMainThreadReceiveMessage == " + message.cmd);
        switch (message.cmd) {
            case 302:
                streamController.resetStream();
                showOffline();
                break;
            case 301:
            case 300501:
                retryGetStream(liveRoomInfo.getStreamLayoutMode());
                guideHelper.onStreamChanged();
                break;

            default:
                break;
        }
    }

    public void retryGetStream(int streamLayout) {
        retryGetStream(streamLayout, false);
    }

    public void retryGetStream(final int a, final boolean b) {
        uiDelegate.showLoadingView();

        LogWrapper.debug("LiveFloatBusinessCenter", "retryGetStream: " + a);
        AppLifeCycleAgent.getInstance().getRoomService().switchStream(getEffectiveRoomId(),
                true, true, a, new StreamSwitchCallback() {
                    @Override
                    public void onSuccess(long roomId, int status, @StreamLayout int targetLayout, boolean isLocalStream) {
                        LogWrapper.debug("LiveFloatBusinessCenter", "retryGetStream成功: roomId == " + roomId + " ,  status == " + status + ", resultLayout == " + targetLayout + ", targetLayout == " + a);

                        uiDelegate.hideLoading();

                        if (isSpecialType()) {
                            uiDelegate.showOfflineView();
                            return;
                        }

                        liveRoomInfo.setStreamStatus(status == 0 ? 2 : 1);
                        if (status == 0) {
                            showOffline();
                        } else {
                            final boolean forceSwitch = b;
                            boolean shouldReinit = targetLayout != liveRoomInfo.getStreamLayoutMode() || forceSwitch;
                            if (targetLayout == -1 || !shouldReinit) {
                                initStream();
                            } else {
                                liveRoomInfo.setStreamLayoutMode(targetLayout);
                                EventBus2.getInstance().post(new StreamLayoutEvent(targetLayout, true));
                            }
                        }
                    }

                    @Override
                    public void onNetError(long roomId) {
                        uiDelegate.hideLoading();
                        uiDelegate.showErrorView();
                    }

                    @Override
                    public void onFail(long roomId, Integer statusCode, String msg) {
                        if (isSpecialType()) {
                            uiDelegate.showOfflineView();
                            return;
                        }

                        uiDelegate.hideLoading();
                        uiDelegate.showErrorView();
                    }
                });
    }

    public void retryGetOcStream() {
        LogWrapper.debug("LiveFloatBusinessCenter", "retryGetOCStream: " + getEffectiveRoomId());

        if (liveRoomInfo.hasOfficialRoomInfo() && ocLiveDelegate != null) {
            uiDelegate.showLoadingView();
            ocLiveDelegate.retry();
        }
    }

    public void startOcStrategy(boolean force) {
        LogWrapper.debug("LiveFloatBusinessCenter", "startOcStrategy: " + getEffectiveRoomId() + " " + force);

        if (liveRoomInfo.hasOfficialRoomInfo() && ocLiveDelegate != null) {
            uiDelegate.showLoadingView();
            ocLiveDelegate.start(force);
        }
    }

    private void switchStarInOcLive(final OfficialChannelRoomInfo.OfficialChannelStarInfo starInfo) {
        if (!liveRoomInfo.hasOfficialRoomInfo() || starInfo == null) {
            return;
        }

        ocLiveDelegate.switchStar(starInfo, new OcLiveDelegate.StreamCallback() {
            @Override
            public void onStreamResult(boolean wasSuccessful, @StreamLayout final int streamLayout) {
                liveRoomInfo.setStreamStatus(wasSuccessful ? 2 : 1);

                LogWrapper.debug("", "switchStarInOcLive onStreamSuccess: " + starInfo.getRoomId()
                        + " " + streamLayout);
                if (streamLayout == -1 || streamLayout == liveRoomInfo.getStreamLayoutMode()) {
                    AppLifeCycleAgent.getInstance().getStreamCache().invalidate(starInfo.getRoomId());

                    initStream();
                } else {
                    liveRoomInfo.setStreamLayoutMode(streamLayout);
                    streamController.setRoomId((int) starInfo.getRoomId());

                    EventBus2.getInstance().post(new StreamLayoutEvent(streamLayout, true));
                }
            }
        });
    }

    private void switchStarByRoomId(final OfficialChannelRoomInfo.OfficialChannelStarInfo starInfo) {
        if (!liveRoomInfo.hasOfficialRoomInfo() || starInfo == null) {
            return;
        }

        uiDelegate.showLoadingView();
        ocLiveDelegate.requestStream(starInfo.getRoomId(), new OcLiveDelegate.StreamCallback() {
            @Override
            public void onStreamResult(boolean wasSuccessful, @StreamLayout final int streamLayout) {
                liveRoomInfo.setStreamStatus(wasSuccessful ? 2 : 1);

                LogWrapper.debug("", ""
                        + starInfo.getRoomId() + " " + streamLayout);
                boolean shouldReinit = streamLayout != liveRoomInfo.getStreamLayoutMode();
                if (streamLayout == -1 || !shouldReinit) {
                    initStream();
                } else {
                    liveRoomInfo.setStreamLayoutMode(streamLayout);
                    streamController.setRoomId((int) starInfo.getRoomId());

                    EventBus2.getInstance().post(new StreamLayoutEvent(streamLayout, true));
                }
            }

        });
    }

    private void onReplayStarted() {
    }

    /**
     * 处理mv逻辑
     */
    private void handlePlayMv(Message msg) {
        LogWrapper.debug("LiveFloatBusinessCenter", "handlePlayMv ");
        if (streamController == null) {
            return;
        }
        if (msg == null) {
            return;
        }
        if (!(msg.obj instanceof ArrayList)) {
            return;
        }

        ArrayList urls = (ArrayList) msg.obj;
        int streamType = msg.arg1;
        if (streamType == 0) { //mv
            streamController.resetStream();
        }
        liveRoomInfo.setOfflineSource(urls, streamType);
        uiDelegate.showLoadingView();
        int streamIndex = msg.arg2;
        if (streamIndex != liveRoomInfo.getStreamLayoutMode()) {
            updateStreamIndex(streamIndex);
        }

        streamController.playMv(urls, streamType);
    }

    public void onEventMainThread(MainFrameVisibleEvent event) {
        floatWindow.adjustWindowHeight(event.visible);

        Activity top = AppFacade.getCurrentActivity();
        boolean isLiveApp = false;
        if (top != null) {
            isLiveApp = top instanceof FALiveRoomInOneActivity;
        }
        if (!supportSeamless && mainFrameVisible && !event.visible && !isLiveApp) {
            if (liveRoomInfo.isFloatingEnabled()) {
                // 每天只提示一次
                String key = "LiveFloatBusinessCenter" + TimeUtils.formatDate(new Date().getTime());
                if (!AppPrefs.getBoolean(key, false)) {
                    FxToast.show(context,
                            "直播间已小窗化，如需全局使用，请前往设置", 0, 1);
                    AppPrefs.putBoolean(key, true);
                }

            }
        }
        mainFrameVisible = event.visible;
    }


    public void onEventMainThread(UserStatusEvent event) {
        LogWrapper.debug("LiveFloatBusinessCenter", "LoginEvent " + event.code);
        if (event == null || !liveRoomInfo.shouldHandleOwnBusiness()) {
            return;
        }

        if (event.code == 257 || event.code == 260) {
            if (isSeamlessEnabled()) {
                RoomEnterHelper.getInstance().exit(getSessionId(), false);
                setSessionId(generateSessionId()); // 重新生成一个 sessionId
                RoomEnterHelper.getInstance().reEnter(new FloatingRoomInfo(this));
            }
            // 重连socket
            SocketHelper.closeAll();
            startSocket(true);
        }
    }

    public String generateSessionId() {
        return HashUtils
                .hash(AppFacade.getDeviceId()
                        + getClass().getSimpleName()
                        + HashUtils.randomKey() + SystemClock.elapsedRealtime());
    }

    public void onEventMainThread(FloatingRefreshEvent msg) {
        destroyAndExit();
    }

    public void onEventMainThread(ForegroundEvent event) {
        if (!event.isBackground) {
            if (!liveRoomInfo.isFloatingEnabled() && !OverlayPermissions.hasOverlayPermission(context)) {
                AppLogger.debug("LIVE_FLOAT", "close_permission", "");
                destroyAndExit();
                return;
            }

            if (liveRoomInfo.isFloatingEnabled()) {
                Log.d("LiveFloatBusinessCenter", "ForeGroundEvent");
                if (!FALiveFloatManager.getInstance().isFloatingPaused() &&
                        OverlayPermissions.hasOverlayPermission(context)) {
                    if (liveRoomInfo.getOpenFrom() != 6) {
                        FALiveFloatManager.getInstance().setFloatingPaused(true);
                        onPlayerPause();
                    }
                } else {
                    if (!AppRuntime.isStandaloneApp()) {
                        if (uiDelegate != null) {
                            uiDelegate.refreshControls();
                        }
                    }
                }
            }
        }

        if (FAConstant.isFloatWindowBackgroundEnabled() &&
                FALiveFloatManager.getInstance().getFloatType() != 4) {
            return;
        }

        if (streamController != null) {
            if (event.isBackground) {
                streamController.pause(7);
            } else {
                streamController.resume(7);
            }
        }

        if (floatWindow != null) {
            if (event.isBackground) {
                floatWindow.hide();
            } else {
                floatWindow.show();
            }
        }

    }

    public void onEventMainThread(FloatBallStateEvent event) {
        if (event == null || streamController == null || floatWindow == null) {
            return;
        }
        if (event.show) {
            streamController.resume(4);
            floatWindow.show();
        } else {
            streamController.setSilent(true);
            streamController.stopPlay(4);
            floatWindow.hide();
        }
    }

    /**
     * 同一直播间跳转时带上当前 sessionId
     */
    @Override
    public boolean intercept(String url, Bundle bundle) {
        if (TextUtils.equals(url, String.valueOf(811642947))
                && liveRoomInfo != null) {
            long fxId;
            if (bundle.containsKey("KEY_SESSIONID")) {
                return false;
            }


            boolean isList = bundle.getBoolean("KEY_IS_LIST", false);
            if (isList) {
                ILiveRoomListEntity listEntity = (ILiveRoomListEntity) DataCacheManager.INSTANCE.get("MOBILE_LIVE_ROOM");
                if (listEntity == null) {
                    listEntity = (ILiveRoomListEntity) bundle.getParcelable("MOBILE_LIVE_ROOM");
                }

                if (listEntity != null && listEntity.getCurrent() != null) {
                    fxId = listEntity.getCurrent().getRoomId();
                } else {
                    return false;
                }

            } else {
                String roomId = bundle.getString("KEY_ROOMID");
                try {
                    fxId = Long.parseLong(roomId);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                    fxId = 0;
                }
            }
            LogWrapper.debug("LiveFloatBusinessCenter", "" + fxId);
            if (fxId == liveRoomInfo.getRoomId()) { //跳转的直播间与当前小窗口为同一直播间，即无缝切换
                LogWrapper.debug("LiveFloatBusinessCenter", "添加SessionId() == " + liveRoomInfo.getSessionId());
                bundle.putString("KEY_SESSIONID", liveRoomInfo.getSessionId());
                isSwitchingRoom = true;
            }
        }
        return false;
    }

    @Override
    public void onMessage(Message msg) {
        handleMessage(msg);
    }

    public void onEventMainThread(FloatingActionEvent event) {
        if (event == null) {
            return;
        }
        switch (event.action) {
            case 5:
                onStreamStop();
                break;
            case 2:
                if (uiDelegate != null) {
                    uiDelegate.refreshControls();
                }
                break;
            case 4:
                applyStatus(event.value);
                break;
            case 3:
                if (FALiveFloatManager.getInstance().getFloatType() == 4) {
                    if (streamController != null) {
                        streamController.setSilent(true);
                        streamController.stopPlay(4);
                    }

                    if (FALiveFloatManager.getInstance().isFloatingActive()) {
                        FALiveFloatManager.getInstance().stopFloatingService(context, "18");
                    }
                    LogWrapper.debug("LiveFloatBusinessCenter", "");
                    SocketManager.disconnect(getRoomId());
                    SocketHelper.closeAll();
                }
                break;
            case 1:
                if (uiDelegate != null) {
                    if (event.value == 1) {
                        uiDelegate.expand();
                    } else {
                        uiDelegate.collapsePanel();
                    }
                }
                break;
        }
    }

    /**
     * 重置悬浮窗位置
     */
    private void onStreamStop() {
        if (isDestroyed()) {
            return;
        }

        floatWindow.resetPosition();
        this.initPosition(null);

        resetEdgeState();
    }

    /**
     * 响应状态改变事件
     *
     * @param status
     */
    private void applyStatus(int status) {
        if (isDestroyed()) {
            return;
        }
        liveRoomInfo.getOpenFrom();
        liveRoomInfo.setStreamStatus(status);
        if (status == 0) {
            switchToOwnBusinessController();
        }
        notifyStreamViews();
    }

    /**
     * 从MV切换直播
     */
    private void switchToOwnBusinessController() {
        if (liveRoomInfo.shouldHandleOwnBusiness()) {
            return;
        }

        liveRoomInfo.setShouldHandleOwnBusiness(true);
        liveRoomInfo.setFloatScale(0);

        if (isSeamlessEnabled()) {
            RoomEnterHelper.getInstance().enter(new FloatingRoomInfo(this));
        }
        registerConditions();
        if (streamController != null) {
            streamController.release();

            routerInterceptors.remove(streamController); // 先移除

            FloatingMessageHub.getInstance().release();
        }

        LiveStreamController liveStreamController = new LiveStreamController(this);
        liveStreamController.bindView(floatView);
        liveStreamController.onParamsReady(liveRoomInfo);
        liveStreamController.startPlay();
        streamController = liveStreamController;
        uiDelegate.showLiveControls();
        initFloatDisplay();
        connectSocket();
    }

    /**
     * 小窗切换
     *
     * @param event
     */
    public void onEventMainThread(FloatingSourceEvent event) {
        if (FALiveFloatManager.getInstance().isPendingClose()) {
            return;
        }

        if (event.type == FloatingSourceEvent.TYPE_PAUSE) {
            onPlayerPause();
        } else {
            restartWith(event.params);
        }
    }

    public void onPlayerPause() {
        if (isDestroyed()) {
            return;
        }

        if (!OverlayPermissions.hasOverlayPermission(context)) {
            return;
        }

        ignoreDetach = true; // 防止token间隙回调
        floatWindow.hide();
        liveRoomInfo.setShowing(false);
    }

    public void onWindowTokenChanged(IBinder windowToken) {
        if (isDestroyed() || !floatWindow.isTokenAttached()) {
            return;
        }

        if (liveRoomInfo.getOpenFrom() == 4) {
            return;
        }

        if (windowToken == null) {
            destroyAndExit();
            ignoreDetach = false;
        } else {
            ignoreDetach = true;
            floatWindow.setWindowToken(windowToken);
        }
    }

    @Override
    public boolean isSeamlessSupported() {
        if (!liveRoomInfo.isFloatingEnabled()) {
            return true;
        }
        if (supportSeamless || mainFrameVisible) {
            return true;
        }
        return false;
    }
}
