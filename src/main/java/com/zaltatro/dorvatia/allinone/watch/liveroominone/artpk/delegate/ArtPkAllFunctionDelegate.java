package com.zaltatro.dorvatia.allinone.watch.liveroominone.artpk.delegate;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.RelativeLayout;

import com.zaltatro.dorvatia.allinone.adapter.FactoryProvider;
import com.zaltatro.dorvatia.allinone.base.fastream.agent.AppLifeCycleAgent;
import com.zaltatro.dorvatia.allinone.base.fastream.define.StreamLayout;
import com.zaltatro.dorvatia.allinone.base.fastream.service.room.callback.StreamInfoCallback;
import com.zaltatro.dorvatia.allinone.common.apm.ApmDataEnum;
import com.zaltatro.dorvatia.allinone.common.apm.ApmStatisticsProxy;
import com.zaltatro.dorvatia.allinone.common.base.AppLog;
import com.zaltatro.dorvatia.allinone.common.base.Delegate;
import com.zaltatro.dorvatia.allinone.common.base.DelegateManager;
import com.zaltatro.dorvatia.allinone.common.base.delegates.RoomDelegateManager;
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant;
import com.zaltatro.dorvatia.allinone.common.viewer.EventBus2;
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.common.module.liveroom.LiveRoomMode;
import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigKey;
import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigManager;
import com.zaltatro.dorvatia.allinone.common.socket.entity.SocketMessage;
import com.zaltatro.dorvatia.allinone.common.socket.listener.SocketMessageListener;
import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.common.utils.FxToast;
import com.zaltatro.dorvatia.allinone.network.callback.JsonCallback;
import com.zaltatro.dorvatia.allinone.resources.R;
import com.zaltatro.dorvatia.allinone.sdk.main.browser.WebDialogParams;
import com.zaltatro.dorvatia.allinone.watch.browser.event.GetCommonWebUrlEvent;
import com.zaltatro.dorvatia.allinone.watch.common.socket.manager.SocketManager;
import com.zaltatro.dorvatia.allinone.watch.guard.helper.GuardJumpHepler;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.artpk.contract.ArtPkBloodView;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.artpk.contract.ArtPkInfoView;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.artpk.listener.ArtPkListener;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.artpk.contract.ArtPkResultView;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.artpk.contract.ArtPkTextView;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.artpk.entity.ArtPkConfig;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.artpk.entity.ArtPkInfo;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.artpk.event.ArtPkConfigEvent;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.artpk.event.BloodOffsetEvent;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.artpk.event.CastlePkStreamInfo;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.artpk.event.PkStartCompensateEvent;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.artpk.event.pkSoundStatusEvent;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.artpk.helper.ArtPkHelper;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.artpk.helper.ArtPkMsgHelper;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.artpk.helper.ArtPkNameFormatter;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.artpk.helper.PkScoreHelper;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.artpk.helper.PkTimeRecorder;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.artpk.protocol.ArtPkConfigProtocol;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.artpk.protocol.PkBaseProtocol;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.artpk.protocol.PkStoryInfoProtocol;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.ArtPkGuessListener;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.helper.LiveRoomLayoutHelper;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.helper.condition.ConditionRepoManager;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.chorus.delegate.ChorusDelegate;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.LiveRoomHost;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.VideoSurfaceProvider;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.dialog.SharedComponentMediaDelegate;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.pk.PkFeatureFlags;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.ui.SuspendWidgetDelegate2;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.user.helper.LiveRoomStateHelper;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.ArtPkEndRealSingVoteMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.MobilePKActionMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.event.PkStartEvent;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.event.StreamLayoutEvent;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.ScrollInterceptorManager;
import com.zaltatro.dorvatia.allinone.watch.playermanager.PlayerEvent;
import com.zaltatro.dorvatia.base.behavior.FALiveRoomBehaviorRecorder;
import com.zaltatro.dorvatia.base.behavior.LiveRoomBehaviorTracker;
import com.zaltatro.dorvatia.core.common.http.HttpClientFactory;
import com.zaltatro.dorvatia.core.common.http.handler.RequestParamsHelper;
import com.zaltatro.dorvatia.enterproxy.LiveRoomType;
import com.zaltatro.dorvatia.entity.ArtPkGuessEntity;
import com.zaltatro.dorvatia.event.ArtPkGuessEvent;
import com.zaltatro.dorvatia.event.CrossPkStreamAnotherInfo;
import com.zaltatro.dorvatia.event.CrossPkStreamInfo;
import com.zaltatro.dorvatia.event.ArtPkRealSingVoteEvent;
import com.zaltatro.dorvatia.event.CommonPkEndEvent;
import com.zaltatro.dorvatia.event.PkEnterRepEvent;

import java.util.List;

import org.json.JSONObject;

/**
 * 艺术pk功能实现委托类
 */
public class ArtPkAllFunctionDelegate extends SharedComponentMediaDelegate implements SocketMessageListener, ArtPkListener {

    private static int minScreenSize;
    private View rootView;
    private View bloodBarView;
    private boolean isViewBound;
    private PkBloodDelegate pkBloodDelegate;
    private PkRankInfoDelegate pkRankDelegate;
    private long pkMsgReceiveTime;
    private long pkInfoReceiveTime;
    private View muteTipView;
    private boolean isMuteTipShown;
    private ChorusDelegate chorusDelegate;
    private CastleStreamDelegate castleStreamDelegate;
    private View customBottomView;
    private PkBigAdventureDelegate anchorDelegate;
    private SuspendWidgetDelegate2 roomUiCallback;
    private ArtPkListener pkListener;
    private Runnable requestPkInfoRunnable;
    private CrossPkStreamInfo crossPkStreamInfo;
    private ArtPkWishProgressDelegate wishProgressDelegate;
    private ArtPkPopularityDelegate popularityDelegate;
    private ArtPkBloodView portraitBloodDelegate;
    private ArtPkResultView resultView;
    private ArtPkOpponentDelegate opponentDelegate;
    private ArtPkInfoView pkInfoView;
    private PkGuessSongDelegate guessSongDelegate;
    private GuessSongCountDelegate guessSongCountDelegate;
    private CrossPkTicketDelegate crossTicketDelegate;
    private TaskPkController taskPkController;
    private FunnyPkDelegate funnyPkDelegate;
    private PkTopicDelegate pkTopicDelegate;
    private ArtPkTextView pkTextView;
    private PkLogoDelegate pkLogoDelegate;
    private ArtPkBloodView horizontalBloodDelegate;
    private ArtPkResultView horizontalResultView;
    private PkBloodDelegate horizontalPkBloodDelegate;
    private PkLiveNoticeDelegate pkLiveNoticeDelegate;
    private Handler mainHandler = new Handler();
    private PkEnterRunnable pkState = new PkEnterRunnable();
    private boolean isMultiScreen = false;
    private int bloodOffsetState = -1;

    /*跨平台pk粉丝心跳监测*/
    private final Runnable heartbeatRunnable = new Runnable() {
        @Override
        public void run() {
            final ArtPkInfo pkInfo = LiveRoomStateHelper.getArtPkInfo(false);
            if (!isHostInvalid() && pkInfo != null) {
                HttpClientFactory.create()
                        .url("https://service.live.example/soa/pkshow/heartbeat/monitor/fans")
                        .param("storyId", Integer.valueOf(pkInfo.id)).param("matchType", Integer.valueOf(pkInfo.matchType))
                        .param("roomId", Long.valueOf(LiveRoomStateHelper.getRoomId()))
                        .params(RequestParamsHelper.buildParams(new JSONObject()))
                        .configKey(new FxConfigKey("api.fx.soa_pk_show.heartbeat_monitor_fans",
                                "show.room.pk.heartbeat_monitor_fans")).post(new JsonCallback() {
                    @Override
                    public void onSuccess(JSONObject object) {
                        if (isHostInvalid()) {
                            return;
                        }
                        try {
                            if (object != null
                                    && LiveRoomStateHelper.getArtPkInfo(false) != null
                                    && pkInfo.id == LiveRoomStateHelper.getArtPkInfo(false).id) {
                                if (object.optInt("advanceEndMic") == 1) {
                                    endPk(true);
                                } else {
                                    mainHandler.removeCallbacks(ArtPkAllFunctionDelegate.this.heartbeatRunnable);
                                    mainHandler.postDelayed(ArtPkAllFunctionDelegate.this.heartbeatRunnable,
                                            LiveRoomStateHelper.getArtPkConfig(false).heartBeat.minContinueSeconds * 1000);
                                }
                            }
                        } catch (Exception e) {
                        }
                    }

                    @Override
                    public void onFail(Integer errorCode, String errorMessage) {
                        try {
                            if (LiveRoomStateHelper.getArtPkInfo(false) != null
                                    && pkInfo.id == LiveRoomStateHelper.getArtPkInfo(false).id) {
                                mainHandler.removeCallbacks(ArtPkAllFunctionDelegate.this.heartbeatRunnable);
                                mainHandler.postDelayed(ArtPkAllFunctionDelegate.this.heartbeatRunnable,
                                        LiveRoomStateHelper.getArtPkConfig(false).heartBeat.getMinTime() * 1000);
                            }
                        } catch (Exception e) {
                        }
                    }

                    @Override
                    public void onNetworkError() {
                        onFail(Integer.valueOf(0), "");
                    }
                });
            }
        }
    };

    private boolean isRequestingPkInfo = false;

    private boolean hasGetPkInfo = false;

    /*开始推流后检查pk是否进入成功*/
    private Runnable pkTimeoutRunnable = new Runnable() {
        @Override
        public void run() {
            if (isPkUnavailable()) {
                return;
            }
            ApmDataEnum.APM_ART_PK_ENTER_RATE.startRate(false);
            ArtPkInfo artPKInfo = LiveRoomInOneStaticCache.getArtPkInfo();
            if (portraitBloodDelegate != null && (portraitBloodDelegate.isBloodShowing()
                    || ScrollInterceptorManager.getInstance().isScrolling() || isMultiScreen)) {
                ApmStatisticsProxy.getInstance().setBooleanData(ApmDataEnum.APM_ART_PK_ENTER_RATE, true);
                if (enterFailLogger != null) {
                    if (!portraitBloodDelegate.isBloodShowing() && ScrollInterceptorManager.getInstance().isScrolling()) {
                        enterFailLogger.reportEnterFail(artPKInfo == null);
                    }
                    enterFailLogger.setStreamStarted(false);
                }
            } else {
                ApmDataEnum.APM_ART_PK_ENTER_RATE.addParams("room_id", String.valueOf(LiveRoomInOneStaticCache.getRoomId()));
                if (pkMsgReceiveTime == 0L) {
                    ApmDataEnum.APM_ART_PK_ENTER_RATE.addError("", "01", 2);
                } else if (pkInfoReceiveTime - pkMsgReceiveTime > FAConstant.getPkEnterTimeout()) {
                    ApmDataEnum.APM_ART_PK_ENTER_RATE.addError("", "02", 1);
                } else if (pkInfoReceiveTime == 0L) {
                    ApmDataEnum.APM_ART_PK_ENTER_RATE.addError("", "03", 1);
                } else if (System.currentTimeMillis() - pkInfoReceiveTime > FAConstant.getPkEnterTimeout()) {
                    ApmDataEnum.APM_ART_PK_ENTER_RATE.addError("", "04", 1);
                } else {
                    ApmDataEnum.APM_ART_PK_ENTER_RATE.addError("", "01", 1);
                }
                ApmStatisticsProxy.getInstance().setBooleanData(ApmDataEnum.APM_ART_PK_ENTER_RATE, false);
                if (enterFailLogger != null) {
                    enterFailLogger.reportEnterFail(artPKInfo == null);
                }
            }
            ApmDataEnum.APM_ART_PK_ENTER_RATE.end();
        }
    };

    private boolean isCrossPkAnotherStream = false;
    private VideoSurfaceProvider videoSurfaceProvider;
    private PKGuildChannelDelegate pkGuildChannelDelegate;
    private PKGuildStatusDelegate pkGuildStatusDelegate;
    private PKGuildRoleDelegate pkGuildRoleDelegate;
    private PKGuildAdditionDelegate pkGuildAdditionDelegate;
    private ClanPkTopicDelegate clanPkTopicDelegate;
    private ArtPkEnterFailLogger enterFailLogger;

    public ArtPkAllFunctionDelegate(Activity activity, DelegateManager delegateManager, LiveRoomHost host) {
        super(activity, delegateManager, host);
        videoSurfaceProvider = this.videoSurfaceProvider;
        AppLog.info("", "" + (FAConstant.isPkGuildEnabled() && !LiveRoomInOneStaticCache.isMultiPk()));
        /*公会pk*/
        if (FAConstant.isPkGuildEnabled()) {
            if (pkGuildChannelDelegate == null) {
                pkGuildChannelDelegate = new PKGuildChannelDelegate(activity, host, false);
                delegateManager.addDelegate(pkGuildChannelDelegate);
            }
            if (pkGuildStatusDelegate == null) {
                pkGuildStatusDelegate = new PKGuildStatusDelegate(activity, host, false);
                delegateManager.addDelegate(pkGuildStatusDelegate);
            }
            if (pkGuildRoleDelegate == null) {
                pkGuildRoleDelegate = new PKGuildRoleDelegate(activity, host, false);
                delegateManager.addDelegate(pkGuildRoleDelegate);
            }
            if (pkGuildAdditionDelegate == null) {
                pkGuildAdditionDelegate = new PKGuildAdditionDelegate(activity, host, false);
                delegateManager.addDelegate(pkGuildAdditionDelegate);
            }
            if (clanPkTopicDelegate == null) {
                clanPkTopicDelegate = new ClanPkTopicDelegate(activity, host, false);
                delegateManager.addDelegate(clanPkTopicDelegate);
            }
        }
        initCastleDelegate();
        enterFailLogger = new ArtPkEnterFailLogger();
        minScreenSize = Math.min(DisplayUtils.getScreenSize(activity).y, DisplayUtils.getScreenHeight(activity));
    }

    public void setBottomView(View bottomView) {
        customBottomView = bottomView;
    }

    @Override
    public void bindView(View rootView) {
        super.bindView(rootView);
        this.rootView = rootView;
        if (rootView != null) {
            muteTipView = rootView.findViewById(R.id.rw);
        }
    }

    @Override
    public void bindRoomId(long roomId) {
        SocketManager.register(roomId, true, this, new int[]{});
    }

    @Override
    public void onReset() {
        bloodOffsetState = -1;
        PkTimeRecorder.reset();
    }

    @Override
    public void destroy() {
        super.destroy();
        if (mainHandler != null) {
            mainHandler.removeCallbacksAndMessages(null);
        }
        pkMsgReceiveTime = 0L;
        pkInfoReceiveTime = 0L;
        if (enterFailLogger != null) {
            enterFailLogger.clear();
        }
        LiveRoomInOneStaticCache.setArtPkInfoPreset((ArtPkInfo) null);
        PkTimeRecorder.reset();
    }

    /**
     * 多人pk开始
     */
    public void setMultiScreen(boolean multiScreen) {
        isMultiScreen = multiScreen;
    }

    public void onEventMainThread(ArtPkRealSingVoteEvent event) {
        if (isHostInvalid()) {
            return;
        }
        if (event != null && event.voteEntity != null && LiveRoomInOneStaticCache.getArtPkInfo() != null
                && TextUtils.equals("", LiveRoomInOneStaticCache.getArtPkStage())
                && LiveRoomInOneStaticCache.getArtPkInfo().isRealSingVote()) {
            if (portraitBloodDelegate != null) {
                portraitBloodDelegate.onRealSingVote(event.voteEntity);
            }
            if (horizontalBloodDelegate != null) {
                horizontalBloodDelegate.onRealSingVote(event.voteEntity);
            }
        }
    }

    /*=================================初始化视图=================================*/

    public void initPkViews(View paddingMarkLayout, View liveRightLayout) {
        if (isViewBound) {
            return;
        }
        if (FAConstant.isArtPkWishEnabled() && FAConstant.isWishProgressEnabled()) {
            wishProgressDelegate = new ArtPkWishProgressDelegate(getHostActivity(), media, false);
            wishProgressDelegate.bindView(paddingMarkLayout);
            addDelegate(wishProgressDelegate);
        } else if (FAConstant.isArtPkPopularityEnabled()) {
            popularityDelegate = new ArtPkPopularityDelegate(getHostActivity(), media, false);
            popularityDelegate.bindView(paddingMarkLayout);
            addDelegate(popularityDelegate);
        }
        portraitBloodDelegate = new PortraitBloodDelegate(getHostActivity(), getDelegates(), liveRightLayout, media, false,
                ArtPkNameFormatter.hasFansInfo(LiveRoomStateHelper.getArtPkInfo(false)));
        portraitBloodDelegate.bindView(paddingMarkLayout);
        portraitBloodDelegate.addListener(this);
        if (pkListener != null) {
            portraitBloodDelegate.addListener(pkListener);
        }
        /*任务pk*/
        if (FAConstant.isTaskPkEnabled()) {
            taskPkController = new TaskPkController(getHostActivity(), media, liveRightLayout);
            taskPkController.bindView(paddingMarkLayout);
            portraitBloodDelegate.addSubDelegate(taskPkController);
            addDelegate((Delegate) taskPkController);
        }
        funnyPkDelegate = new FunnyPkDelegate(getHostActivity(), media);
        funnyPkDelegate.bindView(paddingMarkLayout);
        portraitBloodDelegate.addSubDelegate(funnyPkDelegate);
        addDelegate((Delegate) funnyPkDelegate);

        pkTopicDelegate = new PkTopicDelegate(getHostActivity(), media);

        /*pk结果*/
        resultView = new ArtPkResultDelegate(getHostActivity(), liveRightLayout, media);
        View resultBar = paddingMarkLayout.findViewById(R.id.bP);
        if (resultBar == null) {
            resultBar = paddingMarkLayout.findViewById(R.id.bS);
        }
        resultView.bindView(resultBar);
        opponentDelegate = new ArtPkOpponentDelegate(getHostActivity(), media);
        View wallStub = paddingMarkLayout.findViewById(R.id.bT);
        if (wallStub == null) {
            wallStub = paddingMarkLayout.findViewById(R.id.cb);
        }
        opponentDelegate.setAnchorView(customBottomView);
        opponentDelegate.bindView(wallStub);
        pkInfoView = new PkInfoDelegate(getHostActivity(), media, false);
        View pkInfoStub = paddingMarkLayout.findViewById(R.id.aBe);
        if (pkInfoStub == null) {
            pkInfoStub = paddingMarkLayout.findViewById(R.id.bR);
        }
        pkInfoView.bindView(pkInfoStub);
        pkTextView = new PkTextDelegate(getHostActivity(), media);
        /*pk标签*/
        pkLogoDelegate = new PkLogoDelegate(getHostActivity(), media);

        /*人气值血条*/
        pkBloodDelegate = new PkBloodDelegate(getHostActivity(), media, false, false);
        View pkBloodStub = paddingMarkLayout.findViewById(R.id.aBf);
        // stub 已被替换（无父布局）时改用 aVR
        if (pkBloodStub == null || pkBloodStub.getParent() == null) {
            pkBloodStub = paddingMarkLayout.findViewById(R.id.aVR);
        }
        pkBloodDelegate.bindView(pkBloodStub);
        pkBloodDelegate.setMultiScreen(isMultiScreen);
        //设置当前房间号
        pkBloodDelegate.bindRoomId(LiveRoomInOneStaticCache.getRoomId());
        addDelegate(pkBloodDelegate);
        //pk排名榜
        addDelegate(pkRankDelegate = new PkRankInfoDelegate(getHostActivity(), media, false));
        //跨平台Pk门票
        ArtPkInfo liveInfo = LiveRoomStateHelper.getArtPkInfo(false);
        if (liveInfo != null && liveInfo.matchType == 7 && FAConstant.isCrossPkTicketEnabled()) {
            crossTicketDelegate = new CrossPkTicketDelegate(getHostActivity(), liveRightLayout, media, false);
            View ticketBar = paddingMarkLayout.findViewById(R.id.arY);
            if (ticketBar == null) {
                ticketBar = paddingMarkLayout.findViewById(R.id.arX);
            }
            crossTicketDelegate.bindView(ticketBar);
            crossTicketDelegate.bindPk(liveInfo.id, liveInfo.masterKugouId, liveInfo.competitorKugouId);
            addDelegate(crossTicketDelegate);
        }
        //横屏的PK血条
        if (paddingMarkLayout != null && ArtPkHelper.isHorizontalPkEnabled()) {
            View horizontalRootView = paddingMarkLayout.findViewById(R.id.aud);
            if (horizontalRootView == null) {
                horizontalRootView = paddingMarkLayout.findViewById(R.id.auc);
            }
            if (horizontalRootView instanceof ViewStub) {
                horizontalRootView = ((ViewStub) horizontalRootView).inflate();
            }
            if (horizontalRootView == null) {
                return;
            }
            horizontalBloodDelegate = new PkStatusDelegate(getHostActivity(), getDelegates(), liveRightLayout, media);
            horizontalBloodDelegate.bindView(horizontalRootView);
            addDelegate(horizontalBloodDelegate.asDelegate());
            horizontalResultView = new HorizontalPkResultDelegate(getHostActivity(), media);
            View horizontalPkResult = horizontalRootView.findViewById(R.id.RC);
            if (horizontalPkResult == null) {
                horizontalPkResult = horizontalRootView.findViewById(R.id.bS);
            }
            horizontalResultView.bindView(horizontalPkResult);
            addDelegate(horizontalResultView.asDelegate());
            horizontalPkBloodDelegate = new PkBloodDelegate(getHostActivity(), media, false, true);
            View horizontalPkBloodStub = horizontalRootView.findViewById(R.id.aAs);
            if (horizontalPkBloodStub == null) {
                horizontalPkBloodStub = horizontalRootView.findViewById(R.id.aVR);
            }
            horizontalPkBloodDelegate.bindView(horizontalPkBloodStub);
            horizontalPkBloodDelegate.setMultiScreen(isMultiScreen);
            horizontalPkBloodDelegate.bindRoomId(LiveRoomInOneStaticCache.getRoomId());
            addDelegate(horizontalPkBloodDelegate);
            //pk海报
            pkLiveNoticeDelegate = new PkLiveNoticeDelegate(getHostActivity(), media);
            View pkLiveNoticeStub = paddingMarkLayout.findViewById(R.id.RD);
            if (pkLiveNoticeStub == null) {
                pkLiveNoticeStub = paddingMarkLayout.findViewById(R.id.aue);
            }
            pkLiveNoticeDelegate.bindView(pkLiveNoticeStub);
            addDelegate(pkLiveNoticeDelegate);
        }
        addDelegate(pkLogoDelegate);
        addDelegate(portraitBloodDelegate.asDelegate());
        addDelegate(pkTopicDelegate);
        addDelegate(opponentDelegate);
        addDelegate(resultView.asDelegate());
        addDelegate(pkInfoView.asDelegate());
        addDelegate(pkTextView.asDelegate());
        addDelegate(pkLogoDelegate);

        isViewBound = true;
        applyPkLayout(isMultiScreen, 0);
        if (FAConstant.isChorusEnabled()) {
            chorusDelegate = new ChorusDelegate(getHostActivity(), media,
                    getDelegates() instanceof RoomDelegateManager ? (RoomDelegateManager) getDelegates() : null);
            chorusDelegate.bindView(paddingMarkLayout);
            addDelegate((Delegate) chorusDelegate);
            chorusDelegate.bindRoomId(LiveRoomInOneStaticCache.getRoomId());
        }

        initBigAdventureDelegate();
    }

    /**
     * 公会pk时绑定公会相关view
     */
    private void initGuildRoleView() {
        if (!isHostInvalid() && rootView != null) {
            ArtPkInfo artPkInfo = LiveRoomInOneStaticCache.getArtPkInfo();
            if (artPkInfo != null && artPkInfo.matchType == 4) {
                if (pkGuildRoleDelegate != null) {
                    View roleStub = rootView.findViewById(R.id.aBi);
                    if (roleStub == null) {
                        roleStub = rootView.findViewById(R.id.Pb);
                    }
                    pkGuildRoleDelegate.bindView(roleStub);
                    if (portraitBloodDelegate != null) {
                        portraitBloodDelegate.addSubDelegate(pkGuildRoleDelegate);
                    }
                }
                if (clanPkTopicDelegate != null) {
                    if (portraitBloodDelegate != null) {
                        portraitBloodDelegate.addSubDelegate(clanPkTopicDelegate);
                    }
                }
            }
        }
    }

    /*===================================收到socket============================*/

    public void setPkListener(ArtPkListener pkListener) {
        if (pkListener != null) {
            this.pkListener = pkListener;
        }
    }

    public void onPkActionReceived(String msg) {
        if (LiveRoomInOneStaticCache.isPkMessageBlocked()) {
            return;
        }
        MobilePKActionMsg pkMsg = ArtPkMsgHelper.parseActionMsg(msg);
        if (pkMsg == null || pkMsg.content == null) {
            return;
        }
        if (!TextUtils.equals(pkMsg.roomid, String.valueOf(LiveRoomInOneStaticCache.getRoomId()))) {
            return;
        }
        MobilePKActionMsg.Content content = pkMsg.content;
        ArtPkInfo artPkInfo = LiveRoomInOneStaticCache.getArtPkInfo();
        if (artPkInfo != null && artPkInfo.matchType == 7 && FAConstant.isCrossPkTicketEnabled()) {
            if (crossTicketDelegate != null) {
                content.ticketEntity = crossTicketDelegate.getTicketEntity();
            }
        }
        String actionId = content.actionId;
        if (LiveRoomStateHelper.isCrossPlatformPkOn(false) && artPkInfo != null && !TextUtils.equals(actionId, "PK_START")) {
            //收到的是旧pk，丢弃
            if (artPkInfo.id > content.id) {
                return;
            }
            //收到新pk
            if (artPkInfo.id < content.id) {
                pkMsgReceiveTime = System.currentTimeMillis();
                schedulePkInfoRequest(0L, TextUtils.equals(actionId, "PK_HEARTBEAT") ? 1 : -1, content.id);
                return;
            }
        }
        if (LiveRoomStateHelper.isCrossPkInnerOn(false) && LiveRoomStateHelper.getArtPkConfig(false) != null && artPkInfo != null
                && LiveRoomStateHelper.getArtPkConfig(false).canShowBeforeEnd()
                && (TextUtils.equals(actionId, "PK_END") || TextUtils.equals(actionId, "STORY_END"))
                && artPkInfo.id != content.id) {
            pkMsgReceiveTime = System.currentTimeMillis();
            schedulePkInfoRequest(0L, -1, content.id);
            return;
        }
        long timestamp = pkMsg.time;
        String pkStage = content.stage;
        String lastPkStage = LiveRoomInOneStaticCache.getArtPkStage();
        if (enterFailLogger != null && enterFailLogger.isRecording() && !"PK_VOTES".equals(actionId)) {
            ArtPkEnterFailLogger.PkTrack track = new ArtPkEnterFailLogger.PkTrack(actionId);
            if ("PK_HEARTBEAT".equals(actionId)) {
                if (portraitBloodDelegate != null) {
                    track.addParam("isBloodShowing", String.valueOf(portraitBloodDelegate.isBloodShowing()));
                }
                track.addParam("isRequestingArtPkInfo", String.valueOf(isRequestingPkInfo));
                track.addParam("isNullPkInfo", String.valueOf(LiveRoomInOneStaticCache.getArtPkInfo() == null));
                enterFailLogger.addHeartbeatTrack(track);
            } else {
                enterFailLogger.addTrack(track);
            }
        }
        AppLog.info("", "" + actionId);
        switch (actionId) {
            case "PK_START":
                if (ArtPkMsgHelper.isDuplicateAction(content.id, actionId, false)) {
                    return;
                }
                pkMsgReceiveTime = System.currentTimeMillis();
                schedulePkInfoRequest(0L, 0, content.id);
                LiveRoomInOneStaticCache.setPkEnded(false);
                break;
            case "PK_END":
                if (LiveRoomInOneStaticCache.getLiveRoomMode() != LiveRoomMode.PK) {
                    return;
                }
                if (ArtPkMsgHelper.isDuplicateAction(content.id, actionId, false)) {
                    return;
                }
                if (pkBloodDelegate != null) {
                    pkBloodDelegate.onPkEndReceived();
                }
                onPkResult(lastPkStage, timestamp, content);
                if (mainHandler != null) {
                    mainHandler.removeCallbacks(pkTimeoutRunnable);
                }
                break;
            case "PK_CHOOSE": {
                if (ArtPkMsgHelper.isDuplicateAction(content.id, actionId, false)) {
                    return;
                }
                ArtPkInfo pkInfo = LiveRoomInOneStaticCache.getArtPkInfo();
                //公会pk不显示
                if (pkInfo != null && pkInfo.matchType != 4) {
                    if (FAConstant.isCrossPkTicketEnabled() && pkInfo.matchType == 7) {
                        return;
                    }
                    if (LiveRoomStateHelper.isCrossPlatformPkOn(false)) {
                        return;
                    }
                    if (!PkFeatureFlags.isTopicEnabled(false)) {
                        return;
                    }
                    showPkTopic(pkMsg);
                }
                if (popularityDelegate != null) {
                    popularityDelegate.refresh();
                }
                break;
            }
            case "PUNISH_START": {
                if (LiveRoomInOneStaticCache.getLiveRoomMode() != LiveRoomMode.PK) {
                    return;
                }
                if (ArtPkMsgHelper.isDuplicateAction(content.id, actionId, false)) {
                    return;
                }
                ArtPkInfo pkInfo = LiveRoomInOneStaticCache.getArtPkInfo();
                if (pkInfo != null && pkInfo.result == 0) {
                    pkInfo.result = content.result;
                }
                updatePkStage("punish");
                if (portraitBloodDelegate != null) {
                    portraitBloodDelegate.onResult(content, timestamp);
                }
                if (taskPkController != null) {
                    taskPkController.onPkResult(content, timestamp, false);
                }
                if (horizontalBloodDelegate != null) {
                    horizontalBloodDelegate.onResult(content, timestamp);
                }
                if (pkBloodDelegate != null) {
                    pkBloodDelegate.updateResult(content, timestamp);
                    pkBloodDelegate.showPunish();
                }
                if (horizontalPkBloodDelegate != null) {
                    horizontalPkBloodDelegate.updateResult(content, timestamp);
                    horizontalPkBloodDelegate.showPunish();
                }
                if (crossTicketDelegate != null) {
                    crossTicketDelegate.hide();
                }
                if (resultView != null) {
                    resultView.hideResult();
                }
                if (popularityDelegate != null) {
                    popularityDelegate.refresh();
                }
                break;
            }
            case "STORY_END":
                if (content.earlyStopMicInfo != null && content.earlyStopMicInfo.earlyType == 1
                        && LiveRoomStateHelper.getArtPkInfo(false) != null) {
                    String tips;
                    if (TextUtils.equals(content.earlyStopMicInfo.activeStopStarId, "" + LiveRoomInOneStaticCache.getStarKugouId())) {
                        if (LiveRoomStateHelper.isRescueLink(false)) {
                            tips = "我方主播已提前结束连线";
                        } else {
                            tips = "我方主播已投降，本场PK失败";
                        }
                    } else {
                        if (LiveRoomStateHelper.isRescueLink(false)) {
                            tips = "对方主播已提前结束连线";
                        } else {
                            tips = "对方主播已投降，我方自动获胜";
                        }
                    }
                    FxToast.showToast(getHostContext(), tips, 1);
                }
                if (popularityDelegate != null) {
                    popularityDelegate.refresh();
                }
                afterReceivePkEnd();
                break;
            case "PK_HEARTBEAT": {
                if (LiveRoomInOneStaticCache.getArtPkInfo() == null) {
                    if (!isRequestingPkInfo) {
                        schedulePkInfoRequest(1000L, 1, content.id);
                    }
                    return;
                }
                // id 不一致，或首次进入时已处于惩罚/选择阶段，需要重新拉取 pk 信息
                if ((content.id != LiveRoomInOneStaticCache.getArtPkInfo().id
                        || "".equals(lastPkStage) && ("punish".equals(pkStage) || "choose".equals(pkStage)))
                        && !isRequestingPkInfo) {
                    schedulePkInfoRequest(1000L, 1, content.id);
                }
                if (LiveRoomInOneStaticCache.getArtPkInfo() != null && LiveRoomInOneStaticCache.getArtPkInfo().matchType == 4) {
                    //公会pk
                    if (pkGuildRoleDelegate != null) {
                        pkGuildRoleDelegate.refreshDelayed(1000L);
                    }
                    if (pkGuildAdditionDelegate != null) {
                        pkGuildAdditionDelegate.refreshDelayed(0L);
                    }
                }
                ArtPkInfo pkInfo = LiveRoomInOneStaticCache.getArtPkInfo();
                if (pkInfo != null && pkInfo.matchType == 7 && FAConstant.isCrossPkTicketEnabled()) {
                    if (crossTicketDelegate != null) {
                        crossTicketDelegate.bindPk(pkInfo.id, pkInfo.masterKugouId, pkInfo.competitorKugouId);
                    }
                }
                if (pkInfo != null && content != null && pkInfo.isCrossPkSimple()) {
                    if (PkScoreHelper.isResultShowing(false) && content.duration == content.progress) {
                        if (portraitBloodDelegate != null) {
                            portraitBloodDelegate.showFinalState(true);
                        }
                        if (horizontalBloodDelegate != null) {
                            horizontalBloodDelegate.showFinalState(true);
                        }
                    } else if (PkScoreHelper.isPkEndStage(pkInfo.stage)) {
                        if (portraitBloodDelegate != null) {
                            portraitBloodDelegate.showFinalState(false);
                        }
                        if (horizontalBloodDelegate != null) {
                            horizontalBloodDelegate.showFinalState(false);
                        }
                    }
                }
                if (portraitBloodDelegate != null) {
                    AppLog.debugFormat("", "portrait time: %d", new Object[]{Long.valueOf(timestamp)});
                    portraitBloodDelegate.onHeartbeat(content, timestamp);
                }
                if (horizontalBloodDelegate != null) {
                    AppLog.debugFormat("", "horizontal time: %d", new Object[]{Long.valueOf(timestamp)});
                    horizontalBloodDelegate.onHeartbeat(content, timestamp);
                }
                if ((LiveRoomStateHelper.isCrossPlatformPkOn(false) || LiveRoomStateHelper.isCrossPkInnerOn(false))
                        && LiveRoomStateHelper.getArtPkConfig(false) != null
                        && LiveRoomStateHelper.getArtPkConfig(false).heartBeat != null) {
                    int checkChannel = LiveRoomStateHelper.getArtPkConfig(false).heartBeat.checkChannel;
                    if (checkChannel == 2 || checkChannel == 3) {
                        mainHandler.removeCallbacks(heartbeatRunnable);
                        mainHandler.postDelayed(heartbeatRunnable,
                                LiveRoomStateHelper.getArtPkConfig(false).heartBeat.getMinTime() * 1000);
                    }
                }
                break;
            }
            default:
                break;
        }
    }

    private void schedulePkInfoRequest(long delay, final int triggerType, final int storyId) {
        PkTimeRecorder.reset();
        PkTimeRecorder.markScheduled(SystemClock.elapsedRealtime());
        if (requestPkInfoRunnable != null && mainHandler != null) {
            mainHandler.removeCallbacks(requestPkInfoRunnable);
        }
        requestPkInfoRunnable = new Runnable() {
            @Override
            public void run() {
                requestPkInfo(false, triggerType, storyId);
            }
        };
        if (mainHandler != null) {
            mainHandler.postDelayed(requestPkInfoRunnable, delay);
        }
    }

    public void requestPkInfo(boolean isEnterRoom, int triggerType, int storyId) {
        if (LiveRoomInOneStaticCache.isRoomClosed()) {
            return;
        }
        if (LiveRoomInOneStaticCache.isPkInfoDisabled()) {
            return;
        }
        if (LiveRoomInOneStaticCache.skipPkInfoRequest) {
            ConditionRepoManager.INSTANCE.achieve("get_pk_info_finish");
            return;
        }
        Log.d("ArtpkAllFunctionDelegate", "");
        LiveRoomInOneStaticCache.getRoomId();
        long starKugouId = LiveRoomInOneStaticCache.getStarKugouId();
        if (starKugouId > 0L && !isRequestingPkInfo) {
            if (isEnterRoom) {
                PkTimeRecorder.reset();
            }
            PkTimeRecorder.setTriggerType(triggerType);
            PkTimeRecorder.markRequestStart(SystemClock.elapsedRealtime());
            PkTimeRecorder.markRequestSend(SystemClock.elapsedRealtime());
            fetchPkInfo(isEnterRoom, starKugouId, storyId);
        }
    }

    private void fetchPkInfo(final boolean isEnterRoom, final long starKugouId, int storyId) {
        PkStoryInfoProtocol protocol = new PkStoryInfoProtocol(getHostActivity(), false);
        isRequestingPkInfo = true;
        if (enterFailLogger != null) {
            enterFailLogger.addTrack("getPkInfo");
        }
        if (storyId > 0) {
            protocol.setStoryId(storyId);
        }
        protocol.requestStoryInfo(starKugouId, new PkBaseProtocol.EntityListener<ArtPkInfo>() {
            @Override
            public void onParsed(ArtPkInfo info) {
                if (isHostInvalid()) {
                    return;
                }
                LiveRoomInOneStaticCache.setSpecialLinkStyle(info != null && info.linkStyle == 2);
                if (!LiveRoomInOneStaticCache.isPkInfoDisabled() && info != null && starKugouId == LiveRoomInOneStaticCache.getStarKugouId()) {
                    if (isEnterRoom && LiveRoomInOneStaticCache.isGameMode()) {
                        ConditionRepoManager.INSTANCE.achieve("get_pk_info_finish");
                        isRequestingPkInfo = false;
                        PkTimeRecorder.markResponse(SystemClock.elapsedRealtime());
                        PkTimeRecorder.setResultCode(3);
                        PkTimeRecorder.finish(false);
                        return;
                    }
                    if (enterFailLogger != null) {
                        ArtPkEnterFailLogger.PkTrack track = new ArtPkEnterFailLogger.PkTrack("");
                        track.addParam("pkstage", info.stage);
                        enterFailLogger.addTrack(track);
                    }
                    if (isEnterRoom) {
                        LiveRoomInOneStaticCache.setArtPkInfoPreset(info);
                    }
                    AppLog.debug("", "artPKInfo is coming, isEnterRoom: " + isEnterRoom);
                    pkInfoReceiveTime = System.currentTimeMillis();
                    applyPkInfo(info, isEnterRoom);
                    PkTimeRecorder.markResponse(SystemClock.elapsedRealtime());
                    PkTimeRecorder.setResultCode(info.id > 0 ? 1 : 0);
                    PkTimeRecorder.finish(true);
                    return;
                }
                if (enterFailLogger != null) {
                    ArtPkEnterFailLogger.PkTrack track = new ArtPkEnterFailLogger.PkTrack("getPkReturn");
                    track.addParam("null", info == null ? "true" : "false");
                    enterFailLogger.addTrack(track);
                }
                isRequestingPkInfo = false;
                PkTimeRecorder.markResponse(SystemClock.elapsedRealtime());
                PkTimeRecorder.setResultCode(0);
                PkTimeRecorder.finish(false);
            }

            @Override
            public void onFailure(int errorCode, String errorMessage) {
                isRequestingPkInfo = false;
                if (isHostInvalid()) {
                    return;
                }
                hasGetPkInfo = true;
                pkInfoReceiveTime = 0L;
                ConditionRepoManager.INSTANCE.achieve("get_pk_info_finish");
                if (enterFailLogger != null) {
                    enterFailLogger.addTrack("getPkFail");
                }
                PkTimeRecorder.markResponse(SystemClock.elapsedRealtime());
                PkTimeRecorder.setResultCode(2);
                PkTimeRecorder.finish(false);
            }

            @Override
            public void onNetworkUnavailable() {
                isRequestingPkInfo = false;
                pkInfoReceiveTime = 0L;
                onFailure(600001, "当前没有网络,请检查网络设置");
                ConditionRepoManager.INSTANCE.achieve("get_pk_info_finish");
                PkTimeRecorder.setResultCode(2);
                PkTimeRecorder.finish(false);
            }
        });
    }

    private void applyPkInfo(ArtPkInfo info, boolean isEnterRoom) {
        pkState.pkInfo = info;
        pkState.isEnterRoom = isEnterRoom;
        onPkInfoReady(true);
    }

    private void afterReceivePkEnd() {
        onPkInfoReady(false);
        LiveRoomInOneStaticCache.setPkEnded(true);
    }

    private void onPkResult(String pkStage, long timestamp, MobilePKActionMsg.Content content) {
        if (!"punish".equals(pkStage)) {
            updatePkStage("choose");
            if (portraitBloodDelegate != null) {
                portraitBloodDelegate.onResult(content, timestamp);
            }
            if (taskPkController != null) {
                taskPkController.onPkResult(content, timestamp, true);
            }
            if (horizontalBloodDelegate != null) {
                horizontalBloodDelegate.onResult(content, timestamp);
            }
            if (pkBloodDelegate != null) {
                pkBloodDelegate.updateResult(content, timestamp);
            }
            if (horizontalPkBloodDelegate != null) {
                horizontalPkBloodDelegate.updateResult(content, timestamp);
            }
        }
        if (pkBloodDelegate != null) {
            pkBloodDelegate.showResult();
        }
        if (horizontalPkBloodDelegate != null) {
            horizontalPkBloodDelegate.showResult();
        }
        if (popularityDelegate != null) {
            popularityDelegate.refresh();
        }
        //计算胜利方
        boolean aEnd = LiveRoomInOneStaticCache.isLeftMaster() ? content.result == 101 : content.result == 102;
        if (resultView != null && content.isValidResult() && (content.earlyStopMicInfo == null
                || content.earlyStopMicInfo.earlyType != 1 || content.matchType != 18)) {
            resultView.showResult(aEnd, content.result == 103, 0);
        }
        if (horizontalResultView != null && content.isValidResult()) {
            horizontalResultView.showResult(aEnd, content.result == 103, 0);
        }
        ArtPkInfo.FisrtFansInfo fisrtFansInfo = MobilePKActionMsg.parseFisrtFansInfo(content);
        if (fisrtFansInfo != null && fisrtFansInfo.chiefFansKugouId > 0L) {
            adjustBloodHeight(DisplayUtils.dip2px(getHostActivity(), 70.0F));
        } else {
            adjustBloodHeight(DisplayUtils.dip2px(getHostActivity(), 35.0F));
        }
        ArtPkInfo artPkInfo = LiveRoomInOneStaticCache.getArtPkInfo();
        if (artPkInfo == null) {
            return;
        }
        if (artPkInfo.result == 0) {
            artPkInfo.result = content.result;
        }
        if (artPkInfo != null && !artPkInfo.mGuessSongIsFinshed) {
            notifyGuessSongFinished(0);
        }
        //公会pk
        if (artPkInfo != null && artPkInfo.matchType == 4) {
            if (pkGuildRoleDelegate != null) {
                pkGuildRoleDelegate.setWin(content.result == 101);
            }
        }
    }

    private void onPkInfoReady(boolean isPkInfoReady) {
        pkState.isWaiting = false;
        boolean isPkStage;
        if (pkState.pkInfo != null && PkScoreHelper.isPkStage(pkState.pkInfo.stage)) {
            if (pkState.pkInfo.matchType == 6) {
                refreshPkRank();
            }
            isPkStage = true;
        } else {
            isPkStage = false;
        }
        if (enterFailLogger != null && isPkInfoReady && !isPkStage) {
            enterFailLogger.addTrack("");
        }
        //当前流连接状态是否断开
        if (media != null && media.getLiveStream() != null) {
            pkState.isServerDisconnect = !media.getLiveStream().isStreamConnecting();
        } else {
            pkState.isServerDisconnect = false;
        }
        int videoCache = getVideoCacheCount();
        /*有缓存时需要延迟进入pk*/
        pkState.isWaiting = videoCache > 0;
        AppLog.debug("ArtpkAllFunctionDelegate", "=============doCheckVideoCache() 当前流连接 isServerDisconnect=" + pkState.isServerDisconnect + ",vCache=" + videoCache);
        if (isPkInfoReady) {
            if (pkState.isEnterRoom || !isPkStage) {
                if (!isPkStage) {
                    pkState.needRefresh = false;
                }
                pkState.isWaiting = false;
            }
            AppLog.debug("ArtpkAllFunctionDelegate", "=============触发请求pk信息 afterGetArtPkInfo() isEnterRoom=" + pkState.isEnterRoom + ", isWaiting=" + pkState.isWaiting + "" + isPkStage);
        } else {
            AppLog.debug("ArtpkAllFunctionDelegate", "=============结束pk socket到达 afterReceivePKEndSocket() isWaiting=" + pkState.isWaiting);
        }
        checkPreSource(isPkInfoReady);
        executeWaitingLogic(isPkInfoReady, pkState.isWaiting, videoCache, true);
    }

    /**
     * 播放器事件
     */
    public void onEventMainThread(PlayerEvent event) {
        if (event != null && !isHostInvalid()) {
            if (LiveRoomInOneStaticCache.isGameMode()) {
                return;
            }
            if (event.type != 1001 && event.type != 1008) {
                if (event.type == 1005) {
                    if (event.what == 27) {
                        pkState.isServerDisconnect = true;
                        AppLog.debug("ArtpkAllFunctionDelegate", "=============播放器断链事件 isServerDisconnect=" + pkState.isServerDisconnect + ", isWaiting=" + pkState.isWaiting);
                        checkPreSource(pkState.isEnterPk);
                    }
                } else if (event.type == 1002) {
                    AppLog.debug("ArtpkAllFunctionDelegate", "=============播放器错误 isServerDisconnect=" + pkState.isServerDisconnect + ", isWaiting=" + pkState.isWaiting + ", what=" + event.what + ", extra=" + event.extra);
                    if (pkState.isWaiting) {
                        executeWaitingLogic(pkState.isEnterPk, false, 0, false);
                    }
                }
            } else {
                AppLog.debug("ArtpkAllFunctionDelegate", "" + pkState.isServerDisconnect + ", isWaiting=" + pkState.isWaiting);
                if (pkState.isWaiting) {
                    executeWaitingLogic(pkState.isEnterPk, false, 0, false);
                }
            }
        }
    }

    /**
     * 播放器当前缓冲时长
     */
    private int getVideoCacheCount() {
        if (media != null && media.getLiveStream() != null) {
            int[] caches = media.getLiveStream().getCacheDataDuration();
            if (caches != null && caches.length > 1) {
                return caches[1];
            }
        }
        return 0;
    }

    private void checkPreSource(final boolean isEnterPK) {
        int targetLayout;
        if (isEnterPK) {
            targetLayout = 1;
        } else {
            targetLayout = 2;
        }
        AppLog.debug("ArtpkAllFunctionDelegate", "============= begin onCheckPreSource() isEnterPK = " + isEnterPK + ", targetLayout = " + targetLayout + ", isServerDisconnect=" + pkState.isServerDisconnect + ", isWaiting=" + pkState.isWaiting);
        if (pkState.isWaiting && pkState.isServerDisconnect) {
            pkState.needRefresh = false;
            int videoCache = getVideoCacheCount();
            AppLog.debug("ArtpkAllFunctionDelegate", ">>>>>>>>>>>>> onCheckPreSource()  getVideoCache = " + videoCache);
            int thirdCache = videoCache / 3;
            if (thirdCache >= 500) {
                videoCache = thirdCache;
            }
            if (videoCache > 500) {
                AppLog.debug("ArtpkAllFunctionDelegate", ">>>>>>>>>>>>> onCheckPreSource()  延迟 " + videoCache + "");
                //延迟一下，再请求流信息
                final int a = targetLayout;
                mainHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (tryFindPreSource(a)) {
                            return;
                        }
                        AppLifeCycleAgent.getInstance().getRoomService().requestStreamInfo(LiveRoomInOneStaticCache.getRoomId(), true, a, new StreamInfoCallback() {
                            @Override
                            public void onStreamChanged(long pRoomId, int status, int currentLayout, boolean isFromCache) {
                                boolean doFindPreSource = isEnterPK == pkState.isEnterPk && pkState.isWaiting && pkState.isServerDisconnect
                                        && a == currentLayout;
                                AppLog.debug("ArtpkAllFunctionDelegate", ">>>>>>>>>>>>> onCheckPreSource() 强制刷新流信息完毕，是否继续执行 doFindPreSource ? " + doFindPreSource + ", roomId=" + pRoomId + ",targetLayout=" + a + ", currentLayout=" + currentLayout);
                                if (doFindPreSource) {
                                    tryFindPreSource(a);
                                }
                            }

                            @Override
                            public void onEnter(long pRoomId) {
                            }

                            @Override
                            public void onFailed(long pRoomId, Integer error, String msg) {
                            }
                        });
                    }
                }, videoCache);
            }
        }
    }

    private boolean tryFindPreSource(@StreamLayout int targetLayout) {
        int newDelay = getVideoCacheCount() + 2000;
        int result;
        if (media != null && media.getLiveStream() != null) {
            result = media.getLiveStream().triggerPreloadStreamForLayout(targetLayout);
        } else {
            result = 1;
        }
        AppLog.debug("ArtpkAllFunctionDelegate", "============= doFindPreSource() targetLayout=" + targetLayout + ", result=" + result + " newDelay=" + newDelay);
        if (result == 3) {
            if (pkState.isWaiting) {
                executeWaitingLogic(pkState.isEnterPk, true, newDelay, true);
            }
            pkState.needRefresh = true;
            return true;
        }
        return false;
    }

    private void executeWaitingLogic(boolean isEnterPK, boolean checkWaiting, int waitTime, boolean isServerDisconnect) {
        AppLog.debug("ArtpkAllFunctionDelegate", "============= onExecutePKWaitingLogic() isEnterPK=" + isEnterPK + ", checkWaiting=" + checkWaiting + ", isServerDisconnect=" + pkState.isServerDisconnect + ", isWaiting=" + pkState.isWaiting);
        // 已执行过退出逻辑，不再重复执行
        if (!isEnterPK && pkState.isEnterPk == isEnterPK && pkState.hasRun) {
            AppLog.debug("ArtpkAllFunctionDelegate", "");
            LiveRoomInOneStaticCache.setArtPkInfoPreset((ArtPkInfo) null);
            return;
        }
        if (pkState.isEnterPk != isEnterPK) {
            pkState.hasRun = false;
        }
        pkState.isEnterPk = isEnterPK;
        mainHandler.removeCallbacks(pkState);
        if (!isEnterPK && LiveRoomInOneStaticCache.isVerticalStream()) {
            endPk(true);
        }
        if (checkWaiting && pkState.isWaiting) {
            int delay = waitTime;
            if (isServerDisconnect) {
                delay += 5000;
                if (6000 > delay) {
                    delay = 6000;
                }
            }
            AppLog.debug("ArtpkAllFunctionDelegate", ">>>>>>>>>>>>> onExecutePKWaitingLogic() 延迟执行进入或退出pk逻辑 delay=" + delay);
            mainHandler.postDelayed(pkState, delay);
            if (isEnterPK) {
                if (enterFailLogger != null) {
                    enterFailLogger.addTrack("waitCache");
                }
            }
        } else {
            pkState.run();
        }
    }

    private void showPkTopic(MobilePKActionMsg msg) {
        if (msg != null && msg.content != null && msg.content.topicList != null) {
            if (pkTopicDelegate != null) {
                pkTopicDelegate.showTopic(msg, msg.content.duration);
            }
        }
    }

    public void enterPk(ArtPkInfo info, boolean isEnterRoom) {
        if (LiveRoomInOneStaticCache.isPkInfoDisabled()) {
            return;
        }
        AppLog.debug("ArtpkAllFunctionDelegate", "" + info + ", " + isEnterRoom + ")");
        if (info == null) {
            return;
        }
        if (LiveRoomInOneStaticCache.isGameMode() && info.isInPK()) {
            forwardMessage(createMessage(205257));
        }
        pkState.cancelWaiting();
        setPkInfo(info);
        //需要先切换流时，由回调继续进入pk
        if (checkArtPk2(LiveRoomInOneStaticCache.getRoomId(), isEnterRoom)) {
            return;
        }
        bindPkInfo(info, isEnterRoom);
        LiveRoomBehaviorTracker.INSTANCE.recordValue(LiveRoomInOneStaticCache.isMultiPk()
                ? FALiveRoomBehaviorRecorder.PKState.MULTI : FALiveRoomBehaviorRecorder.PKState.ART);
    }

    private void initBigAdventureDelegate() {
        if (anchorDelegate == null && FAConstant.isBigAdventureEnabled()) {
            anchorDelegate = new PkBigAdventureDelegate(getHostActivity(), media, false);
            getDelegates().addDelegate(anchorDelegate);
            anchorDelegate.setHost(roomUiCallback);
        }
    }

    public void setRoomUiCallback(SuspendWidgetDelegate2 roomUiCallback) {
        this.roomUiCallback = roomUiCallback;
    }

    public void bindPkInfo(ArtPkInfo info, boolean isEnterRoom) {
        if (info == null || rootView == null || isHostInvalid()) {
            return;
        }
        pkState.cancelWaiting();
        if (enterFailLogger != null) {
            enterFailLogger.addTrack("initPk");
        }
        LiveRoomMode lastPkMode = LiveRoomInOneStaticCache.getLiveRoomMode();
        LiveRoomInOneStaticCache.setLiveRoomMode(LiveRoomMode.PK);
        LiveRoomInOneStaticCache.setPkEnded(false);
        initPkViewsWithVideo();
        initGuildRoleView();
        requestPkConfig(info.moduleId);
        getDelegates().dispatchRoomModeChanged(LiveRoomInOneStaticCache.getLiveRoomMode());
        forwardMessage(createMessage(20204));
        if (lastPkMode != LiveRoomMode.PK) {
            forwardMessage(createMessageWithObject(14002, Boolean.valueOf(isEnterRoom)));
            if (info.matchType == 6) {
                forwardMessage(createMessage(12134));
            }
            if (enterFailLogger != null && portraitBloodDelegate != null) {
                ArtPkEnterFailLogger.PkTrack track = new ArtPkEnterFailLogger.PkTrack("checkBlood");
                track.addParam("isBloodShowing", String.valueOf(portraitBloodDelegate.isBloodShowing()));
                track.addParam("isScrolling", String.valueOf(ScrollInterceptorManager.getInstance().isScrolling()));
                enterFailLogger.addTrack(track);
            }
        }
        if (info.matchType == 7 && FAConstant.isCrossPkTicketEnabled()) {
            forwardMessage(createMessage(12135));
        }
        boolean hasFan = ArtPkNameFormatter.hasFansInfo(info);
        if (hasFan) {
            adjustBloodHeight(DisplayUtils.dip2px(getHostActivity(), PkScoreHelper.isPkEndStage(info.stage) ? 70.0F : 42.0F));
        } else if (PkScoreHelper.isPkEndStage(info.stage) && info.chiefFansValid()) {
            adjustBloodHeight(DisplayUtils.dip2px(getHostActivity(), 70.0F));
        } else {
            adjustBloodHeight(DisplayUtils.dip2px(getHostActivity(), 57.0F)
                    + PkScoreHelper.getStageExtraHeight(getHostActivity(), info.stage)
                    + PkScoreHelper.getExtraHeight(getHostActivity(), false));
        }
        if (pkBloodDelegate != null) {
            pkBloodDelegate.setHasFans(ArtPkNameFormatter.hasFansInfo(info));
        }
        if (horizontalPkBloodDelegate != null) {
            horizontalPkBloodDelegate.setHasFans(ArtPkNameFormatter.hasFansInfo(info));
            horizontalPkBloodDelegate.refresh();
        }
        if (lastPkMode != LiveRoomMode.PK) {
            PkScoreHelper.recordPkEnter(getHostActivity(), LiveRoomInOneStaticCache.getStarKugouId(), LiveRoomInOneStaticCache.getRoomId());
        }
        if (lastPkMode != LiveRoomMode.PK) {
            StatisticsEvents.onEvent(getHostActivity(), "fx_enter_artpk_mode_liveroom", String.valueOf(LiveRoomInOneStaticCache.getRoomId()), info.stage);
        }
        if (!PkScoreHelper.isPkEndStage(info.stage)) {
            EventBus2.getDefault().post(new PkStartEvent());
        }
        if (LiveRoomInOneStaticCache.isPkGuideEnabled() && !LiveRoomInOneStaticCache.isLandscape()) {
            forwardMessage(createMessage(205300));
        }
    }

    private void initPkViewsWithVideo() {
        View videoView = media.getVideoSurface().getStreamController().getVideoView();
        initPkViews(rootView, videoView);
    }

    public void endPk(boolean needHideLight) {
        AppLog.debug("ArtpkAllFunctionDelegate", "" + needHideLight + ")");
        if (needHideLight && LiveRoomInOneStaticCache.getLiveRoomMode() == LiveRoomMode.PK) {
            AppLifeCycleAgent.getInstance().getRoomService().requestStreamInfo(LiveRoomInOneStaticCache.getRoomId(), true, 2, null);
            LiveRoomInOneStaticCache.setPkEnded(true);
        }
        ArtPkMsgHelper.clear();
        setPkInfo(null);
        LiveRoomInOneStaticCache.setArtPkConfig((ArtPkConfig) null);
        if (LiveRoomInOneStaticCache.getLiveRoomMode() == LiveRoomMode.PK) {
            if (enterFailLogger != null) {
                enterFailLogger.addTrack("endPk");
            }
        }
        LiveRoomInOneStaticCache.setLiveRoomMode(LiveRoomMode.NORMAL);
        LiveRoomBehaviorTracker.INSTANCE.recordValue(FALiveRoomBehaviorRecorder.PKState.NORMAL);
        forwardMessage(createMessage(12009));
        adjustBloodHeight(0);
        crossPkStreamInfo = null;
        hasGetPkInfo = false;
        this.pkMsgReceiveTime = 0L;
        this.pkInfoReceiveTime = 0L;
        crossPkStreamInfo = null;
        isMuteTipShown = false;
        if (muteTipView != null) {
            muteTipView.setVisibility(View.GONE);
        }
        if (mainHandler != null) {
            mainHandler.removeCallbacks(pkTimeoutRunnable);
        }
    }

    /**
     * 调整人气值血条区域高度
     */
    public void adjustBloodHeight(int bloodLeftTopHeight) {
        if (bloodBarView == null) {
            bloodBarView = rootView.findViewById(R.id.awK);
        }
        if (bloodBarView == null) {
            return;
        }
        ViewGroup.LayoutParams params = bloodBarView.getLayoutParams();
        switch (bloodOffsetState) {
            case 1:
                bloodLeftTopHeight += DisplayUtils.dip2px(activity, 40.0F);
                break;
            case 2:
                bloodLeftTopHeight -= DisplayUtils.dip2px(activity, 40.0F);
                bloodOffsetState = -1;
                break;
        }
        final int bufferPadding = DisplayUtils.dip2px(getHostContext(), 4.0F);
        if (bloodLeftTopHeight > 0) {
            bloodLeftTopHeight -= bufferPadding;
        }
        params.height = Math.max(DisplayUtils.dip2px(getHostContext(), 8.0F), bloodLeftTopHeight);
        bloodBarView.setLayoutParams(params);
    }

    //判断当前是否需要切换流
    private boolean needSwitchStream(final int pkFlag) {
        Log.d("ArtpkAllFunctionDelegate", "checkNeedSwitchStream: "
                + LiveRoomInOneStaticCache.getStreamLayout() + " " + pkState.needRefresh);
        if (pkState.needRefresh) {
            return true;
        }
        if (pkFlag == 1) {
            return !(!LiveRoomInOneStaticCache.isStreamSwitchEnabled() || !LiveRoomInOneStaticCache.isVerticalStream()
                    || LiveRoomInOneStaticCache.getLiveRoomType() != LiveRoomType.PC
                    || LiveRoomInOneStaticCache.getArtPkInfo() == null);
        }
        return !(pkFlag == 2 && (!LiveRoomInOneStaticCache.isStreamSwitchEnabled() || LiveRoomInOneStaticCache.isVerticalStream()
                || LiveRoomInOneStaticCache.getLiveRoomType() != LiveRoomType.PC
                || LiveRoomInOneStaticCache.getArtPkInfo() == null));
    }

    private boolean checkArtPk2(final long roomId, final boolean isEnterRoom) {
        boolean checkNeedSwitchStream = needSwitchStream(1);
        Log.d("ArtpkAllFunctionDelegate", "" + roomId + ", " + isEnterRoom + ") needSwitchStream=" + checkNeedSwitchStream);
        if (checkNeedSwitchStream) {
            AppLifeCycleAgent.getInstance().getRoomService().requestStreamInfo(roomId, true, 1, new StreamInfoCallback() {
                @Override
                public void onStreamChanged(long pRoomId, int status, int currentLayout, boolean isFromCache) {
                    if (LiveRoomInOneStaticCache.getRoomId() == pRoomId && rootView != null) {
                        /*仍然拿到竖屏流就不切pk*/
                        if (currentLayout != 1 && FAConstant.isOnlyHorizontalPk()) {
                            setPkInfo(null);
                            AppLog.debug("ArtpkAllFunctionDelegate", "++++++++checkArtPk(） 仍然拿到竖屏流就不切pk , currentLayout=" + currentLayout);
                            if (enterFailLogger != null) {
                                enterFailLogger.addTrack("noHStream");
                            }
                            return;
                        }
                        if (AppLog.isDebug()) {
                            AppLog.debug("pkStream", "ArtpkAllFunctionDelegate checkArtPk 获取到接口流地址 currentLayout=" + currentLayout + "，isFromCache=" + isFromCache);
                        }
                        AppLog.debug("ArtpkAllFunctionDelegate", "++++++++ checkArtPk() 请求到横屏流，进入pk，广播ChangeStreamEvent事件，triggerPreload = " + pkState.needRefresh);
                        EventBus2.getDefault().post(new StreamLayoutEvent(currentLayout, true, !pkState.needRefresh));
                        bindPkInfo(LiveRoomInOneStaticCache.getArtPkInfo(), isEnterRoom);
                        return;
                    }
                    AppLog.debug("ArtpkAllFunctionDelegate", "++++++++checkArtPk(） return 1, currentLayout=" + currentLayout + ",rootLayout=" + String.valueOf(rootView) + ", CurrentRoomId=" + LiveRoomInOneStaticCache.getRoomId());
                }

                @Override
                public void onEnter(long pRoomId) {
                    if (LiveRoomInOneStaticCache.getRoomId() == roomId && rootView != null) {
                        if (enterFailLogger != null) {
                            enterFailLogger.addTrack("noHStream");
                        }
                        setPkInfo(null);
                    }
                }

                @Override
                public void onFailed(long pRoomId, Integer error, String msg) {
                    if (LiveRoomInOneStaticCache.getRoomId() == roomId && rootView != null) {
                        if (enterFailLogger != null) {
                            enterFailLogger.addTrack("noHStream");
                        }
                        setPkInfo(null);
                    }
                }
            });
            return true;
        }
        return false;
    }

    public void onEventMainThread(PkEnterRepEvent event) {
        if (event != null && event.roomId > 0L && event.roomId != LiveRoomInOneStaticCache.getRoomId()) {
            return;
        }
        if (isPkUnavailable()) {
            return;
        }
        AppLog.debug("ArtpkAllFunctionDelegate", "=============pk即将开始报文 isServerDisconnect=" + pkState.isServerDisconnect + ", isWaiting="
                + pkState.isWaiting + ",hasGetArtPkInfo=" + hasGetPkInfo);
        if (enterFailLogger != null) {
            ArtPkEnterFailLogger.PkTrack track = new ArtPkEnterFailLogger.PkTrack("startStream");
            track.addParam("roomId", event == null ? "null" : String.valueOf(event.roomId));
            enterFailLogger.addTrack(track);
            enterFailLogger.setStreamStarted(true);
        }
        if (!LiveRoomInOneStaticCache.isPkInfoDisabled() && hasGetPkInfo) {
            mainHandler.removeCallbacks(pkTimeoutRunnable);
            mainHandler.postDelayed(pkTimeoutRunnable, FAConstant.getPkEnterTimeout());
        }
    }

    private boolean isPkUnavailable() {
        return LiveRoomInOneStaticCache.isGameMode()
                || LiveRoomInOneStaticCache.isAudioRoom()
                || LiveRoomInOneStaticCache.isReplayMode()
                || LiveRoomInOneStaticCache.isMiniMode()
                || LiveRoomInOneStaticCache.isOfflineRoom();
    }

    public void onEventMainThread(CommonPkEndEvent event) {
        AppLog.debug("ArtpkAllFunctionDelegate", "=============pk即将结束报文 isServerDisconnect=" + pkState.isServerDisconnect + ", isWaiting="
                + pkState.isWaiting);
    }

    public void onEventMainThread(ArtPkGuessEvent event) {
        if (!isHostInvalid() && event != null && event.guessEntity != null
                && LiveRoomInOneStaticCache.getArtPkInfo() != null) {
            if (!TextUtils.equals("", LiveRoomInOneStaticCache.getArtPkStage())) {
                AppLog.error("ArtpkAllFunctionDelegate", "receive invalid artpk guess message， because current stage is not PK");
                return;
            }
            ArtPkGuessEntity guessEntity = event.guessEntity;
            if (guessEntity != null && TextUtils.equals("ticket", guessEntity.curStage)) {
                ArtPkEndRealSingVoteMsg leftMsg = ArtPkEndRealSingVoteMsg.transfromFormGuessSong(guessEntity, true);
                ArtPkEndRealSingVoteMsg rightMsg = ArtPkEndRealSingVoteMsg.transfromFormGuessSong(guessEntity, false);
                if (leftMsg != null && rightMsg != null) {
                    forwardMessage(createMessageWithObject(997, leftMsg));
                    forwardMessage(createMessageWithObject(997, rightMsg));
                }
                notifyGuessSongFinished(0);
            }
            ArtPkInfo artPkInfo = LiveRoomInOneStaticCache.getArtPkInfo();
            if (artPkInfo != null && artPkInfo.mGuessSongIsFinshed) {
                AppLog.error("ArtpkAllFunctionDelegate", "本场猜歌PK已经结束");
                return;
            }
            initGuessSongDelegates();
            DelegateManager delegateManager = getDelegates();
            if (delegateManager != null) {
                List<Delegate> list = delegateManager.getDelegates();
                if (list != null) {
                    for (Delegate delegate : list) {
                        if (delegate == null || !(delegate instanceof ArtPkGuessListener)) {
                            continue;
                        }
                        switch (guessEntity.curStage) {
                            case "ready":
                                ((ArtPkGuessListener) delegate).onGuessStart(guessEntity);
                                break;
                            case "guessing":
                                ((ArtPkGuessListener) delegate).onGuessUpdate(guessEntity);
                                break;
                            case "end":
                                ((ArtPkGuessListener) delegate).onGuessFinish(guessEntity);
                                break;
                            default:
                                break;
                        }
                    }
                }
            }
        }
    }

    private void initGuessSongDelegates() {
        if (!isHostInvalid() && rootView != null) {
            if (!FAConstant.isGuessSongEnabled()) {
                return;
            }
            if (LiveRoomInOneStaticCache.getArtPkInfo() == null) {
                return;
            }
            if (guessSongDelegate == null) {
                guessSongDelegate = new PkGuessSongDelegate(getHostActivity(), media);
                View guessStub = rootView.findViewById(R.id.aBh);
                if (guessStub == null) {
                    guessStub = rootView.findViewById(R.id.aWr);
                }
                guessSongDelegate.bindView(guessStub);
                getDelegates().addDelegate(guessSongDelegate);
            }
            if (guessSongCountDelegate == null) {
                guessSongCountDelegate = new GuessSongCountDelegate(getHostActivity(), media);
                guessSongCountDelegate.bindView(rootView.findViewById(R.id.aBg));
                getDelegates().addDelegate(guessSongCountDelegate);
            }
        }
    }

    private void notifyGuessSongFinished(int reason) {
        if (isHostInvalid()) {
            return;
        }
        ArtPkInfo artPkInfo = LiveRoomInOneStaticCache.getArtPkInfo();
        if (artPkInfo != null) {
            artPkInfo.mGuessSongIsFinshed = true;
        }
        DelegateManager delegateManager = getDelegates();
        if (delegateManager != null) {
            List<Delegate> list = delegateManager.getDelegates();
            if (list != null) {
                for (Delegate delegate : list) {
                    if (delegate != null && delegate instanceof ArtPkGuessListener) {
                        ((ArtPkGuessListener) delegate).onGuessStateChanged(reason);
                    }
                }
            }
        }
    }

    public void requestPkConfig(int moduleId) {
        new ArtPkConfigProtocol(getHostActivity()).request(moduleId, LiveRoomInOneStaticCache.getRoomId(),
                LiveRoomInOneStaticCache.getStarKugouId(), new PkBaseProtocol.EntityListener<ArtPkConfig>() {
                    @Override
                    public void onFailure(int errorCode, String errorMessage) {
                        Log.i("", "" + errorMessage);
                    }

                    @Override
                    public void onParsed(ArtPkConfig config) {
                        if (isHostInvalid()) {
                            return;
                        }
                        if (config != null && LiveRoomInOneStaticCache.getLiveRoomMode() == LiveRoomMode.PK) {
                            Log.i("", "" + config.toString());
                            LiveRoomInOneStaticCache.setArtPkConfig(config);
                            EventBus2.getDefault().post(new ArtPkConfigEvent(config));
                            if ((LiveRoomStateHelper.isCrossPlatformPkOn(false) || LiveRoomStateHelper.isCrossPkInnerOn(false))
                                    && LiveRoomStateHelper.getArtPkConfig(false) != null
                                    && LiveRoomStateHelper.getArtPkConfig(false).heartBeat != null) {
                                int checkChannel = LiveRoomStateHelper.getArtPkConfig(false).heartBeat.checkChannel;
                                if (checkChannel == 2 || checkChannel == 3) {
                                    mainHandler.removeCallbacks(heartbeatRunnable);
                                    mainHandler.postDelayed(heartbeatRunnable,
                                            LiveRoomStateHelper.getArtPkConfig(false).heartBeat.minContinueSeconds * 1000);
                                }
                            }
                        }
                    }

                    @Override
                    public void onNetworkUnavailable() {
                    }
                });
    }

    public void refreshPkRank() {
        if (pkRankDelegate != null) {
            pkRankDelegate.requestRank(LiveRoomInOneStaticCache.getRoomId(), LiveRoomInOneStaticCache.getStarKugouId());
        }
    }

    public void resetBlood() {
        if (portraitBloodDelegate != null) {
            portraitBloodDelegate.reset();
        }
        if (horizontalBloodDelegate != null) {
            horizontalBloodDelegate.reset();
        }
    }

    public void onEventMainThread(CrossPkStreamInfo info) {
        if (isCrossPkRunning() && isCrossPkAnotherStream) {
            if (crossPkStreamInfo == null) {
                int volume = getCompetitorVolume(info);
                if (volume != -1) {
                    crossPkStreamInfo = info;
                }
                if (volume == 0) {
                    FxToast.showToast(getHostContext(), "主播已屏蔽对方声音", 1);
                    if (muteTipView != null) {
                        showMuteTip();
                        muteTipView.setVisibility(View.VISIBLE);
                        EventBus2.getDefault().post(new pkSoundStatusEvent(1));
                    }
                }
            } else {
                int lastVolume = getCompetitorVolume(crossPkStreamInfo);
                int curVolume = getCompetitorVolume(info);
                if (lastVolume != -1 && curVolume != -1) {
                    crossPkStreamInfo = info;
                    if (lastVolume == 0 && curVolume > 0) {
                        if (muteTipView != null) {
                            muteTipView.setVisibility(View.GONE);
                            EventBus2.getDefault().post(new pkSoundStatusEvent(0));
                        }
                    } else if (lastVolume > 0 && curVolume == 0) {
                        FxToast.showToast(getHostContext(), "主播已屏蔽对方声音", 1);
                        if (muteTipView != null) {
                            showMuteTip();
                            muteTipView.setVisibility(View.VISIBLE);
                            EventBus2.getDefault().post(new pkSoundStatusEvent(1));
                        }
                    }
                }
            }
        }
    }

    private void showMuteTip() {
        if (isMuteTipShown) {
            return;
        }
        if (media != null && media.getVideoSurface() != null && media.getVideoSurface().getStreamController() != null && muteTipView != null) {
            View topTagView = media.getVideoSurface().getStreamController().getVideoView();
            final int[] position = new int[2];
            if (FactoryProvider.isKugouApp()) {
                topTagView.getLocationInWindow(position);
            } else {
                topTagView.getLocationOnScreen(position);
            }
            int topMargin = position[1] + DisplayUtils.dip2px(getHostContext(), FactoryProvider.isKugouApp() ? 11.0F : 8.0F);
            if (topMargin <= 0) {
                return;
            }
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) muteTipView.getLayoutParams();
            layoutParams.topMargin = topMargin;
            muteTipView.setLayoutParams(layoutParams);
            muteTipView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    FxToast.showTip(ArtPkAllFunctionDelegate.this.getHostContext(), "主播已屏蔽对方声音", 1);
                }
            });
            isMuteTipShown = true;
        }
    }

    private int getCompetitorVolume(CrossPkStreamInfo streamInfo) {
        ArtPkInfo artPkInfo = LiveRoomStateHelper.getArtPkInfo(false);
        if (artPkInfo != null && (LiveRoomStateHelper.isCrossPlatformPkOn(false) || LiveRoomStateHelper.isCrossPkInnerOn(false))) {
            ArtPkInfo.CrossPKInfoEntity competitorPkInfo;
            if (LiveRoomStateHelper.isMasterSide(false)) {
                competitorPkInfo = artPkInfo.competitorPlatformInfo;
            } else {
                competitorPkInfo = artPkInfo.masterPlatformInfo;
            }
            if (competitorPkInfo == null) {
                return -1;
            }
            if (streamInfo != null && streamInfo.mUserInfos != null && streamInfo.mUserInfos.size() > 0) {
                for (CrossPkStreamInfo.VolumeInfo info : streamInfo.mUserInfos) {
                    if (TextUtils.equals(competitorPkInfo.starId, info.u)) {
                        return info.v;
                    }
                }
            }
        }
        return -1;
    }

    private void setPkInfo(ArtPkInfo pkInfo) {
        LiveRoomInOneStaticCache.setArtPkInfo(pkInfo);
        forwardMessage(createMessage(12013));
        if (pkInfo == null) {
            pkState.cancelWaiting();
            forwardMessage(createMessage(12011));
            if (enterFailLogger != null) {
                enterFailLogger.addTrack("clear");
            }
        } else if (enterFailLogger != null) {
            ArtPkEnterFailLogger.PkTrack track = new ArtPkEnterFailLogger.PkTrack("setInfo");
            track.addParam("stage", pkInfo.stage);
            enterFailLogger.addTrack(track);
        }
    }

    private void updatePkStage(String stage) {
        LiveRoomInOneStaticCache.setArtPkStage(stage);
        forwardMessage(createMessage(12013));
    }

    public void onEventMainThread(BloodOffsetEvent event) {
        if (!isHostInvalid()) {
            if (bloodBarView != null) {
                ViewGroup.LayoutParams params = bloodBarView.getLayoutParams();
                bloodOffsetState = event.isExpand ? 1 : 2;
                adjustBloodHeight(params.height);
            }
        }
    }

    public void destroyPkDelegates() {
        isViewBound = false;
        isRequestingPkInfo = false;
        hasGetPkInfo = false;
        wishProgressDelegate = null;
        popularityDelegate = null;
        portraitBloodDelegate = null;
        opponentDelegate = null;
        pkInfoView = null;
        resultView = null;
        guessSongDelegate = null;
        guessSongCountDelegate = null;
        pkLogoDelegate = null;
        chorusDelegate = null;
        crossTicketDelegate = null;
        funnyPkDelegate = null;
        horizontalBloodDelegate = null;
        horizontalResultView = null;
        horizontalPkBloodDelegate = null;
        pkLiveNoticeDelegate = null;
        crossPkStreamInfo = null;
        isCrossPkAnotherStream = false;
        isMuteTipShown = false;
        if (muteTipView != null) {
            muteTipView.setVisibility(View.GONE);
        }
        LiveRoomInOneStaticCache.setLiveRoomMode(LiveRoomMode.NORMAL);
        if (bloodBarView != null) {
            adjustBloodHeight(0);
        }
        AppLog.debug("ArtpkAllFunctionDelegate", "============= destoryPKDelegates");
        pkState.resetState();
        LiveRoomInOneStaticCache.setArtPkInfoPreset((ArtPkInfo) null);
        if (mainHandler != null) {
            mainHandler.removeCallbacks(pkTimeoutRunnable);
        }
    }

    @Override
    public void onSocketMessage(SocketMessage socketMessage) {
        if (socketMessage.cmd == 301101) {
            handleSocketPkMessage(socketMessage.content);
            onPkActionReceived(socketMessage.content);
        }
    }

    public void onEventMainThread(CrossPkStreamAnotherInfo event) {
        if (isCrossPkRunning() && LiveRoomStateHelper.getArtPkInfo(false).id == event.pkId) {
            if (event.anotherRoomStream == 0) {
                if (muteTipView != null && muteTipView.getVisibility() == View.VISIBLE) {
                    muteTipView.setVisibility(View.GONE);
                    EventBus2.getDefault().post(new pkSoundStatusEvent(0));
                    crossPkStreamInfo = null;
                    isCrossPkAnotherStream = false;
                }
            } else {
                isCrossPkAnotherStream = true;
            }
        }
    }

    private void handleSocketPkMessage(String message) {
        initGuessSongDelegates();
        try {
            JSONObject jsonObject = new JSONObject(message);
            if (!TextUtils.equals(jsonObject.optString("roomid"), String.valueOf(LiveRoomInOneStaticCache.getRoomId()))) {
                AppLog.debug("ArtpkAllFunctionDelegate", "is not current room msg");
                return;
            }
            JSONObject contentObject = jsonObject.optJSONObject("content");
            if (contentObject == null) {
                return;
            }
            if (contentObject.has("actionId")) {
                String actionId = contentObject.optString("actionId", "");
                if ("PK_CANCEL_GUESS_MUSIC".equals(actionId)) {
                    notifyGuessSongFinished(contentObject.getInt("reason"));
                } else if ("LINK_PK_BOX_SHOW".equals(actionId)) {
                    long livingRoom = contentObject.optLong("roomId");
                    if (LiveRoomStateHelper.getRoomId() != livingRoom) {
                        return;
                    }
                    openLinkChestPage(contentObject.optString(""),
                            contentObject.optString("storyId"),
                            contentObject.optString(""));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void showPkText(String text) {
        if (pkTextView != null) {
            pkTextView.showText(text);
        }
    }

    public void updateBloodCount(int leftRightFansCount) {
        if (portraitBloodDelegate != null) {
            portraitBloodDelegate.updateFansCount(leftRightFansCount);
        }
        if (horizontalBloodDelegate != null) {
            horizontalBloodDelegate.updateFansCount(leftRightFansCount);
        }
    }

    public void updateBloodValue(int side) {
        if (portraitBloodDelegate != null) {
            portraitBloodDelegate.updateBloodValue(side);
        }
    }

    public void refreshGuildViews() {
        if (pkGuildAdditionDelegate != null) {
            pkGuildAdditionDelegate.refresh();
        }
        if (FactoryProvider.isKugouApp()) {
            if (clanPkTopicDelegate != null) {
                clanPkTopicDelegate.onDetach();
            }
        }
    }

    public void setBloodListener(PkInfoDelegate.BloodListener portraitBloodListener) {
        if (portraitBloodDelegate != null) {
            portraitBloodDelegate.setBloodListener(portraitBloodListener);
        }
    }

    public void hideBloodPanel() {
        if (portraitBloodDelegate != null) {
            portraitBloodDelegate.hideBloodPanel();
        }
    }

    @Override
    public void onShow() {
        if (enterFailLogger != null) {
            enterFailLogger.addTrack("showBlood");
        }
    }

    @Override
    public void onHide() {
        if (enterFailLogger != null) {
            enterFailLogger.addTrack("hideBlood");
        }
    }

    /**
     * 更新PK 布局
     */
    public void applyPkLayout(boolean isMultiScreen, int cores) {
        if (!FAConstant.isMultiScreenLayoutEnabled()) {
            return;
        }
        this.isMultiScreen = isMultiScreen;
        if (portraitBloodDelegate != null) {
            portraitBloodDelegate.updateLayout(isMultiScreen, cores);
        }
        if (opponentDelegate != null) {
            opponentDelegate.updateLayout(isMultiScreen, cores);
        }
        if (resultView != null) {
            resultView.updateLayout(isMultiScreen, cores);
        }
        if (pkBloodDelegate != null) {
            pkBloodDelegate.updateLayout(isMultiScreen);
        }
        if (pkGuildRoleDelegate != null) {
            pkGuildRoleDelegate.updateLayout(isMultiScreen);
        }
        updatePkVideoLayout(isMultiScreen, cores);
    }

    /**
     * 更新横屏PK控件布局
     */
    public void updatePkVideoLayout(boolean isMultiScreen, int cores) {
        // 横屏下偏移量不在屏幕尺寸的 10%~75% 区间内时按非多屏处理
        if (LiveRoomInOneStaticCache.isLandscape() && cores != 0) {
            int screenSize = minScreenSize;
            if (cores <= (int) (screenSize * 0.1F) || cores > (int) (screenSize * 0.75F)) {
                isMultiScreen = false;
            }
        }
        if (horizontalBloodDelegate != null) {
            horizontalBloodDelegate.updateLayout(isMultiScreen, cores);
        }
        if (horizontalResultView != null) {
            horizontalResultView.updateLayout(isMultiScreen, cores);
        }
        if (horizontalPkBloodDelegate != null) {
            horizontalPkBloodDelegate.updateLayout(isMultiScreen);
        }
        if (pkLiveNoticeDelegate != null) {
            pkLiveNoticeDelegate.updateLayout(isMultiScreen, cores);
        }
    }

    public void onEventMainThread(PkStartCompensateEvent event) {
        AppLog.debug("ArtpkAllFunctionDelegate", "PkStartCompensateEvent delayGetArtPkInfo");
        schedulePkInfoRequest(0L, -1, 0);
    }

    public void initCastleDelegate() {
        if (castleStreamDelegate == null) {
            castleStreamDelegate = new CastleStreamDelegate(getHostActivity(), media);
            getDelegates().addDelegate(castleStreamDelegate);
        }
    }

    /**
     * 城堡pk视频流分发
     */
    public void onCastleStream(CastlePkStreamInfo info, Rect rect) {
        if (LiveRoomInOneStaticCache.isLandscape()) {
            return;
        }
        if (castleStreamDelegate != null) {
            castleStreamDelegate.onCastleStream(info, rect);
        }
    }

    /**
     * 打开箱子详情页
     */
    public static void openLinkChestPage(String linkStoryId, String storyId, String boxId) {
        String boxLinkUrl = FxConfigManager.getInstance().getConfigValue(new FxConfigKey("html.mfanxing.talent_pk_box_link_chest_andriod", "show.html.artlink.chest"));
        String linkChestUrl = GuardJumpHepler.appendParams((TextUtils.isEmpty(boxLinkUrl)
                ? "https://m.live.example/cterm/talent_pk_box/m/views/linkChest.html" : boxLinkUrl) + "" + linkStoryId
                + "&storyId=" + storyId + "" + boxId + "&overlay=0.8&type=half&gravity=center&width=100&height=65",
                "", String.valueOf(GlobalUser.getKugouId()));
        WebDialogParams params = WebDialogParams.parseParamsByUrl(linkChestUrl, false);
        params.display = 1;
        EventBus2.getDefault().post(new GetCommonWebUrlEvent(linkChestUrl, params));
    }

    private boolean isCrossPkRunning() {
        return LiveRoomStateHelper.isCrossPlatformPkOn(false) || LiveRoomStateHelper.isCrossPkInnerOn(false);
    }

    @Override
    public void onProgress(long startTime, long endTime) {
    }

    @Override
    public void onCountdownTick(long remaingTime, long totoalTime) {
    }

    /**
     * 进入或退出pk的执行逻辑，播放器有缓存时延迟执行
     */
    private class PkEnterRunnable implements Runnable {
        public ArtPkInfo pkInfo;
        public boolean isEnterRoom;
        public boolean hasRun;
        public boolean isWaiting;
        public boolean needRefresh;
        public boolean isServerDisconnect;
        public boolean isEnterPk;

        @Override
        public void run() {
            LiveRoomInOneStaticCache.setArtPkInfoPreset((ArtPkInfo) null);
            cancelWaiting();
            hasRun = true;
            if (isEnterPk) {
                if (pkInfo != null) {
                    if (LiveRoomInOneStaticCache.getArtPkInfo() != null) {
                        Log.d("ArtpkAllFunctionDelegate", "开始执行进入pk逻辑: getArtPkInfo() != null");
                        endPk(false);
                    }
                    AppLog.debug("ArtpkAllFunctionDelegate", "开始执行进入pk逻辑 stage=" + pkInfo.stage);
                    isRequestingPkInfo = false;
                    hasGetPkInfo = true;
                    ArtPkInfo tempCurInfo = pkInfo;
                    if (tempCurInfo != null && PkScoreHelper.isPkStage(tempCurInfo.stage)) {
                        setPkInfo(pkInfo);
                        enterPk(pkInfo, isEnterRoom);
                    }
                    pkInfo = null;
                    forwardMessage(Delegate.createMessage(3905));
                    ConditionRepoManager.INSTANCE.achieve("get_pk_info_finish");
                } else {
                    AppLog.debug("ArtpkAllFunctionDelegate", "");
                }
            } else {
                AppLog.debug("ArtpkAllFunctionDelegate", "");
                if (LiveRoomInOneStaticCache.getArtPkInfo() != null) {
                    endPk(true);
                }
                if (LiveRoomInOneStaticCache.getLiveRoomMode() == LiveRoomMode.PK) {
                    return;
                }
                LiveRoomInOneStaticCache.setPkEnded(false);
                int roomId = LiveRoomInOneStaticCache.getRoomId();
                AppLifeCycleAgent.getInstance().getRoomService().requestStreamInfo(roomId, true, 2, new StreamInfoCallback() {
                    @Override
                    public void onStreamChanged(long pRoomId, int status, int currentLayout, boolean isFromCache) {
                        AppLog.debug("ArtpkAllFunctionDelegate", "onGetStreamInfoSuccess status == " + status + ",currentLayout == " + currentLayout);
                        if (currentLayout != -1 && pRoomId == LiveRoomInOneStaticCache.getRoomId()) {
                            if (AppLog.isDebug()) {
                                AppLog.debug("pkStream", "ArtpkAllFunctionDelegate InnerPKWaitingLogic 获取到接口流地址 currentLayout=" + currentLayout + "，isFromCache=" + isFromCache);
                            }
                            AppLog.debug("ArtpkAllFunctionDelegate", "++++++++ 退出pk广播ChangeStreamEvent事件，needRefresh = " + !needRefresh);
                            if (needRefresh) {
                                EventBus2.getDefault().post(new StreamLayoutEvent(currentLayout, true, false));
                            } else {
                                int liveSessionStatus = LiveRoomLayoutHelper.getLayout(activity, 2);
                                int streamStatus = AppLifeCycleAgent.getInstance().getRoomService().getStreamCheckResult(pRoomId, 1);
                                if (liveSessionStatus == 1 && streamStatus == 3) {
                                    AppLog.debug("ArtpkAllFunctionDelegate", "++++++++ 退出pk广播ChangeStreamEvent事件， return 2");
                                    return;
                                }
                                if (!LiveRoomInOneStaticCache.isVerticalStream() && currentLayout == 2) {
                                    EventBus2.getDefault().post(new StreamLayoutEvent(currentLayout, true));
                                } else {
                                    AppLog.debug("ArtpkAllFunctionDelegate", "++++++++ 退出pk广播ChangeStreamEvent事件， return 3, currentLayout=" + currentLayout + ", isVerticalStream=" + LiveRoomInOneStaticCache.isVerticalStream());
                                }
                            }
                            return;
                        }
                        AppLog.debug("ArtpkAllFunctionDelegate", "++++++++ 退出pk广播ChangeStreamEvent事件， return 2, currentLayout=" + currentLayout + ",roomId=" + pRoomId + ", getCurrentRoomId=" + LiveRoomInOneStaticCache.getRoomId());
                    }

                    @Override
                    public void onEnter(long pRoomId) {
                    }

                    @Override
                    public void onFailed(long pRoomId, Integer error, String msg) {
                    }
                });
            }
        }

        public void cancelWaiting() {
            if (enterFailLogger != null) {
                ArtPkEnterFailLogger.PkTrack track = new ArtPkEnterFailLogger.PkTrack("cancelRun");
                track.addParam("isEnterRoom", String.valueOf(isEnterRoom));
                track.addParam("artPkInfo == null", String.valueOf(pkInfo == null));
                track.addParam("isRequestingArtPkInfo", String.valueOf(isRequestingPkInfo));
                enterFailLogger.addTrack(track);
            }
            if (isEnterRoom && pkInfo != null) {
                isRequestingPkInfo = false;
            }
            isServerDisconnect = false;
            isWaiting = false;
            mainHandler.removeCallbacks(this);
        }

        public void resetState() {
            needRefresh = false;
            hasRun = false;
            pkInfo = null;
            cancelWaiting();
        }
    }
}
