package com.zaltatro.dorvatia.allinone.watch.liveroominone.musicpk.delegate;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.AccelerateInterpolator;

import com.zaltatro.dorvatia.allinone.adapter.FactoryProvider;
import com.zaltatro.dorvatia.allinone.base.fastream.agent.AppLifeCycleAgent;
import com.zaltatro.dorvatia.allinone.base.fastream.define.StreamLayout;
import com.zaltatro.dorvatia.allinone.base.fastream.service.room.StreamRoomService;
import com.zaltatro.dorvatia.allinone.res.ResourceIds;
import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;
import com.zaltatro.dorvatia.allinone.common.base.Delegate;
import com.zaltatro.dorvatia.allinone.common.base.DelegateManager;
import com.zaltatro.dorvatia.allinone.common.base.AppLog;
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant;
import com.zaltatro.dorvatia.allinone.common.constant.FAConstantKey;
import com.zaltatro.dorvatia.allinone.common.module.liveroom.LiveRoomMode;
import com.zaltatro.dorvatia.allinone.common.screen.ScreenSafeHelper;
import com.zaltatro.dorvatia.allinone.common.socket.listener.SocketMessageListener;
import com.zaltatro.dorvatia.allinone.common.socket.entity.SocketMessage;
import com.zaltatro.dorvatia.allinone.common.thread.ThreadUtils;
import com.zaltatro.dorvatia.allinone.common.utils.AnimUtils;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.common.viewer.EventBus2;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;
import com.zaltatro.dorvatia.allinone.utils.JsonUtils2;
import com.zaltatro.dorvatia.allinone.watch.common.socket.manager.SocketManager;
import com.zaltatro.dorvatia.allinone.watch.gamereport.GameReportConfig;
import com.zaltatro.dorvatia.allinone.watch.gamereport.h5command.H5ReportSession;
import com.zaltatro.dorvatia.allinone.watch.gamereport.h5command.StaticH5ReportCommand;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomModeListener;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.helper.LiveRoomLayoutHelper;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.helper.condition.ConditionRepoManager;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.LiveRoomHost;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.dialog.SharedComponentMediaDelegate;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.musicpk.api.MusicPkApi;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.musicpk.entity.MusicPKNoticeInfo;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.musicpk.entity.MusicPKResultInfo;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.musicpk.entity.MusicPkEndInfo;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.musicpk.entity.MusicPkExcludeErrorNotice;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.musicpk.entity.MusicPkInfo;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.musicpk.entity.MusicPkKitAddNotice;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.musicpk.entity.MusicPkRebornNotice;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.musicpk.entity.MusicPkRemindAnswerNotice;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.musicpk.entity.MusicPkRoundInfo;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.musicpk.entity.MusicPkSendCallMsg;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.musicpk.entity.MusicPkUseKitNotice;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.musicpk.state.CardState;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.musicpk.state.MusicPkBoolParam;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.musicpk.state.MusicPkEmptyParam;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.musicpk.state.MusicPkIntParam;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.musicpk.state.PanelState;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.musicpk.state.PlaceholderState;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.ui.BottomRelativeLayout;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.event.LayoutEvent;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.event.StreamLayoutEvent;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.ScrollInterceptorManager;
import com.zaltatro.dorvatia.allinone.watch.playdelay.FaStreamDelayHelper;
import com.zaltatro.dorvatia.allinone.watch.playermanager.PlayerEvent;
import com.zaltatro.dorvatia.enterproxy.LiveRoomType;

public class MusicPkDelegate extends SharedComponentMediaDelegate implements SocketMessageListener,
        LiveRoomModeListener, PkRoundDelegate.MusicPkListener {
    private MusicQuestionCardDelegate rewardDelegate;
    private PkRoundDelegate roundDelegate;
    private OpponentViewDelegate guestDelegate;
    private View rootView;
    private boolean initialized;
    private MusicPkApi pkInfoApi;
    private boolean requestingPkInfo = false;
    private boolean pkEnabled = false;
    private View pkView;
    private View anchorView;
    private int[] locationOnScreen = new int[2];
    private final int screenHeight;
    private InnerPKWaitingLogic waitingLogic = new InnerPKWaitingLogic();
    private Handler handler;
    private int pendingState = -1;
    private View bottomView;
    private View dividerView;
    private long heartTime = 0;
    private long lastRoundServerTime = 0;
    private Runnable refreshRunnable;
    private MusicPkRoundView noticeDelegate;
    private boolean pkViewHidden = false;
    private int currentHeight = 0;
    private MusicPkBapingDelegate bottomDelegate;
    private View scoreView;
    private ValueAnimator heightAnimator;
    private H5ReportSession gameReporter = null;
    private Runnable delayGetRunnable;
    private boolean pkFeatureEnabled;

    public MusicPkDelegate(Activity context, DelegateManager manager, LiveRoomHost call) {
        super(context, manager, call);
        this.handler = new Handler(Looper.getMainLooper());
        this.screenHeight = DisplayUtils.getScreenHeight(context);
        pkInfoApi = new MusicPkApi();
        currentHeight = DisplayUtils.dip2px(getHostActivity(), 210.0f);
        pkFeatureEnabled = FAConstant.isMusicPkLowDelayOn();
    }

    @Override
    public void onDestroy2() {
        if (roundDelegate != null) {
            roundDelegate.onDestroy2();
        }
        setPkViewShown(false);
        resetPkState();
    }

    public void setBottomView(View view) {
        this.bottomView = view;
    }

    @Override
    public void bindView(View view) {
        super.bindView(view);
        rootView = view;
    }

    @Override
    public void onTimeTick(long time) {
        super.onTimeTick(time);
        SocketManager.register(time, true, this, new int[]{});
    }

    @Override
    public void onSocketMessage(SocketMessage message) {
        if(!FAConstant.isMusicPkUserOn()){
            return;
        }

        if (message == null || LiveRoomInOneStaticCache.isMusicPkSocketIgnored()) {
            return;
        }
        if (isActivityUnavailable()) {
            return;
        }
        switch (message.cmd) {
            case 401601:// pk开始
                AppLog.debug("MusicPkDelegate", "pk start socket");
                if (message.getContent() == null || !(message.getContent() instanceof MusicPkInfo)) {
                    break;
                }
                MusicPkInfo entity1 = (MusicPkInfo) message.getContent();
                if (entity1 != null) {
                    AppLog.debug("MusicPkDelegate", entity1.isInPK() + "");
                    MusicPkRoundInfo roundInfo = entity1.getRoundInfo();
                    if (roundInfo != null) {
                        requestingPkInfo = true;
                        entity1.setRoundInfo(roundInfo);
                        if(LiveRoomInOneStaticCache.isMusicPkBlocked() || LiveRoomInOneStaticCache.isMusicPkExcluded() || !entity1.isInPK()){
                            requestingPkInfo = false;
                            break;
                        }
                        afterGetMusicPkInfo(entity1, false);
                    }
                }
                break;
            case 401602:
                if (message.getContent() != null && message.getContent() instanceof MusicPkRoundInfo) {
                    MusicPkRoundInfo versionInfo = (MusicPkRoundInfo) message.getContent();
                    if (versionInfo == null) {
                        return;
                    }
                    if (versionInfo.getPkVersion() == null || versionInfo.getPkVersion() != 1000) {
                        return;
                    }
                }
                if (LiveRoomInOneStaticCache.getMusicPkInfo() == null || !LiveRoomInOneStaticCache.isMusicPkMode()) {
                    AppLog.debug("MusicPkDelegate", "in music pk, retry get music pk info , isRequestingMusicPkInfo = " + requestingPkInfo);
                    if (requestingPkInfo) {
                        return;
                    }
                    AppLog.debug("MusicPkDelegate", "delayGetMusicPkInfo");
                    delayGetRunnable(1000);
                    return;
                }
                if (message.getContent() == null || !(message.getContent() instanceof MusicPkRoundInfo)) {
                    break;
                }
                final MusicPkRoundInfo roundInfo2 = (MusicPkRoundInfo) message.getContent();
                if (roundInfo2 == null || roundInfo2.getRoundStatus() == null) {
                    return;
                }
                if (lastRoundServerTime >= roundInfo2.getRoundStatus().getServerTime()) {
                    return;
                }
                lastRoundServerTime = roundInfo2.getRoundStatus().getServerTime();
                scheduleRefreshPkInfo();
                updateRoundInfo(roundInfo2);
                break;
            case 401603: // 结束
                handler.removeCallbacks(refreshRunnable);
                if (LiveRoomInOneStaticCache.getMusicPkInfo() == null || !LiveRoomInOneStaticCache.isMusicPkMode()) {
                    return;
                }
                if (LiveRoomInOneStaticCache.getLiveRoomMode() != LiveRoomMode.PK) {
                    break;
                }
                if (message.getContent() == null || !(message.getContent() instanceof MusicPkEndInfo)) {
                    break;
                }
                MusicPkEndInfo endInfo = (MusicPkEndInfo) message.getContent();
                if (endInfo == null || LiveRoomInOneStaticCache.getMusicPkInfo() == null
                        || !LiveRoomInOneStaticCache.getMusicPkInfo().getId().equals(endInfo.getId())) {
                    break;
                }
                handlePkEndSocket();
                break;
            case 401604:
                if (LiveRoomInOneStaticCache.getMusicPkInfo() == null || !LiveRoomInOneStaticCache.isMusicPkMode()) {
                    return;
                }
                if (LiveRoomInOneStaticCache.getLiveRoomMode() != LiveRoomMode.PK) {
                    break;
                }
                if (message.getContent() == null || !(message.getContent() instanceof MusicPKNoticeInfo)) {
                    break;
                }
                final MusicPKNoticeInfo noticeInfo = (MusicPKNoticeInfo) message.getContent();
                if (noticeInfo == null)
                    break;
                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (noticeDelegate != null) {
                            noticeDelegate.onNoticeReceived(noticeInfo);
                        }

                        if (AppLog.isLoggable()) {
                            AppLog.debug("MusicPkDelegate", "noticeInfo:" + JsonUtils2.toJson(noticeInfo));
                        }
                    }
                });
                break;
            case 401605:
                if (LiveRoomInOneStaticCache.getMusicPkInfo() == null || !LiveRoomInOneStaticCache.isMusicPkMode()) {
                    return;
                }
                if (LiveRoomInOneStaticCache.getLiveRoomMode() != LiveRoomMode.PK) {
                    break;
                }
                if (message.getContent() == null || !(message.getContent() instanceof MusicPKResultInfo)) {
                    break;
                }
                final MusicPKResultInfo resultInfo = (MusicPKResultInfo) message.getContent();
                AppLog.isLoggable();

                if (resultInfo == null)
                    break;
                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (LiveRoomInOneStaticCache.getMusicPkInfo() == null || TextUtils.isEmpty(LiveRoomInOneStaticCache.getMusicPkInfo().getId())
                                || !LiveRoomInOneStaticCache.getMusicPkInfo().getId().equalsIgnoreCase(resultInfo.getPkId())) {
                            return;
                        }

                        if (roundDelegate != null) {
                            roundDelegate.onScoreResult(resultInfo, true);
                        }

                        if (noticeDelegate != null) {
                            noticeDelegate.showScoreUpdate(resultInfo);
                        }

                        if (rewardDelegate != null) {
                            if (resultInfo.getKugouId() > 0 && resultInfo.getKugouId() == LiveRoomInOneStaticCache.getKugouId()) {
                                rewardDelegate.onCallReward(resultInfo.getRewardInfo());
                            }
                        }
                    }
                });
                break;
            case 401607:
                if (LiveRoomInOneStaticCache.getMusicPkInfo() == null || !LiveRoomInOneStaticCache.isMusicPkMode()) {
                    return;
                }
                if (LiveRoomInOneStaticCache.getLiveRoomMode() != LiveRoomMode.PK) {
                    return;
                }
                if (message.getContent() == null || !(message.getContent() instanceof MusicPkExcludeErrorNotice)) {
                    break;
                }
                final MusicPkExcludeErrorNotice excludeErrorNotice = (MusicPkExcludeErrorNotice) message.getContent();
                if (excludeErrorNotice == null)
                    break;
                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (rewardDelegate != null) {
                            rewardDelegate.onExcludeError(excludeErrorNotice);
                        }
                    }
                });
                break;
            case 401608:
                if (LiveRoomInOneStaticCache.getMusicPkInfo() == null || !LiveRoomInOneStaticCache.isMusicPkMode()) {
                    return;
                }
                if (LiveRoomInOneStaticCache.getLiveRoomMode() != LiveRoomMode.PK) {
                    return;
                }
                if (message.getContent() == null || !(message.getContent() instanceof MusicPkRebornNotice)) {
                    break;
                }
                final MusicPkRebornNotice rebornNotice = (MusicPkRebornNotice) message.getContent();
                if (rebornNotice == null)
                    break;
                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (noticeDelegate != null) {
                            MusicPKNoticeInfo info = new MusicPKNoticeInfo();
                            info.setDesc(rebornNotice.getDesc());
                            info.setNickName(rebornNotice.getNickName());
                            info.setPicUrl(rebornNotice.getPicUrl());
                            info.setUserLogo(rebornNotice.getUserLogo());
                            info.setStarKugouId(rebornNotice.getStarKugouId());
                            noticeDelegate.onNoticeReceived(info);
                        }
                        if (rewardDelegate != null) {
                            rewardDelegate.onReborn(rebornNotice);
                        }
                        if (roundDelegate != null) {
                            roundDelegate.onRebornNotice(rebornNotice);
                        }
                    }
                });
                break;
            case 401609:
                if (LiveRoomInOneStaticCache.getMusicPkInfo() == null || !LiveRoomInOneStaticCache.isMusicPkMode()) {
                    return;
                }
                if (LiveRoomInOneStaticCache.getLiveRoomMode() != LiveRoomMode.PK) {
                    return;
                }
                if (message.getContent() == null || !(message.getContent() instanceof MusicPkRemindAnswerNotice)) {
                    break;
                }
                final MusicPkRemindAnswerNotice remindAnswerNotice = (MusicPkRemindAnswerNotice) message.getContent();
                if (remindAnswerNotice == null)
                    break;
                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (rewardDelegate != null) {
                            rewardDelegate.onRemindAnswer(remindAnswerNotice);
                        }
                    }
                });
                break;
            case 401610:
                if (LiveRoomInOneStaticCache.getMusicPkInfo() == null || !LiveRoomInOneStaticCache.isMusicPkMode()) {
                    return;
                }
                if (LiveRoomInOneStaticCache.getLiveRoomMode() != LiveRoomMode.PK) {
                    return;
                }
                if (message.getContent() == null || !(message.getContent() instanceof MusicPkUseKitNotice)) {
                    break;
                }
                final MusicPkUseKitNotice useKitNotice = (MusicPkUseKitNotice) message.getContent();
                if (useKitNotice == null)
                    break;
                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (noticeDelegate != null) {
                            noticeDelegate.onUseKitNotice(useKitNotice);
                            if (useKitNotice.getShowTips()) {
                                MusicPKNoticeInfo info = new MusicPKNoticeInfo();
                                info.setDesc(useKitNotice.getDesc());
                                info.setNickName(useKitNotice.getNickName());
                                info.setPicUrl(useKitNotice.getPicUrl());
                                info.setUserLogo(useKitNotice.getUserLogo());
                                info.setStarKugouId(useKitNotice.getStarKugouId());
                                noticeDelegate.onNoticeReceived(info);
                            }
                        }
                    }
                });
                break;
            case 401617:
                if (LiveRoomInOneStaticCache.getMusicPkInfo() == null || !LiveRoomInOneStaticCache.isMusicPkMode()) {
                    return;
                }
                if (LiveRoomInOneStaticCache.getLiveRoomMode() != LiveRoomMode.PK) {
                    return;
                }
                if (message.getContent() == null || !(message.getContent() instanceof MusicPkKitAddNotice)) {
                    break;
                }
                final MusicPkKitAddNotice kitAddNotice = (MusicPkKitAddNotice) message.getContent();
                if (kitAddNotice == null)
                    break;
                AppLog.isLoggable();
                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (rewardDelegate != null) {
                            rewardDelegate.onKitAdd(kitAddNotice);
                        }
                    }
                });
                break;
            case 401618:
                if (LiveRoomInOneStaticCache.getMusicPkInfo() == null || !LiveRoomInOneStaticCache.isMusicPkMode()) {
                    return;
                }
                if (LiveRoomInOneStaticCache.getLiveRoomMode() != LiveRoomMode.PK) {
                    return;
                }
                if (message.getContent() == null || !(message.getContent() instanceof MusicPkSendCallMsg)) {
                    break;
                }
                final MusicPkSendCallMsg sendCallMsg = (MusicPkSendCallMsg) message.getContent();
                if (sendCallMsg == null)
                    break;
                AppLog.isLoggable();
                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (rewardDelegate != null) {
                            rewardDelegate.onSendCall(sendCallMsg);
                        }
                    }
                });
                break;
        }
    }

    public boolean isPkViewVisible() {
        if (rootView != null) {
            return rootView.getVisibility() == View.VISIBLE;
        }

        return false;
    }

    public void onEventMainThread(LayoutEvent event) {
        if (isActivityUnavailable()) {// 页面不可用
            return;
        }

        if (view != null && isPkViewVisible()) {
            showPkLayout();
        }
    }

    public void applyPkVisibility(boolean remove, int state) {
        if (remove) {// 需要移除不可见
            pkViewHidden = true;
            if (roomMode == LiveRoomMode.PK) {
                if (pkView != null && pkView.getVisibility() == View.VISIBLE) {
                    pkView.setVisibility(View.INVISIBLE);
                }
            }
        } else {
            pkViewHidden = false;
            if (roomMode == LiveRoomMode.PK && pkView != null && LiveRoomInOneStaticCache.isMusicPkMode()) {
                pkView.setVisibility(View.VISIBLE);
            }
        }
    }


    private void showPkLayout() {
        if (ScrollInterceptorManager.getInstance().isScrolling()) {
            ScrollInterceptorManager.getInstance().addCallback(new ScrollInterceptorManager.ViewerScrollCallback() {
                @Override
                public void onCancelSwitchRoom(boolean cancel) {
                    super.onCancelSwitchRoom(cancel);
                    if (cancel)
                        return;
                    ScrollInterceptorManager.getInstance().removeCallback(this);
                    updatePkViewPosition();
                }
            });
        } else {
            updatePkViewPosition();
        }
    }

    private void handlePkEndSocket() {
        doCheckVideoCache(false);
    }

    public void initPkDelegates() {
        if (initialized) {
            return;
        }

        View pkViewStub = rootView.findViewById(ResourceIds.IdRes.aEI);
        if (pkViewStub == null) {
            pkViewStub = rootView.findViewById(ResourceIds.IdRes.aHj);
        }

        if (media != null && media.getVideoSurface() != null && media.getVideoSurface().getStreamController() != null) {
            anchorView = media.getVideoSurface().getStreamController().getVideoView();
        }
        if (pkViewStub instanceof ViewStub) {
            pkView = ((ViewStub) pkViewStub).inflate();
        } else {
            pkView = pkViewStub;
        }

        if (!isRightSlideClearScreenEnabled()) {
            if (pkView != null && pkView instanceof BottomRelativeLayout && bottomView != null) {
                ((BottomRelativeLayout) pkView).setTouchTarget(bottomView);
            }
        }

        if (pkView != null) {
            scoreView = pkView.findViewById(ResourceIds.IdRes.aHL);
        }
        rewardDelegate = new MusicQuestionCardDelegate(getHostActivity(), media);
        rewardDelegate.bindView(rootView);

        bottomDelegate = new MusicPkBapingDelegate(getHostActivity(), media);
        bottomDelegate.bindView(rootView);
        bottomDelegate.startSubViewPlay();

        roundDelegate = new PkRoundDelegate(getHostActivity(), media);
        roundDelegate.attachViews(rootView, pkView, bottomDelegate);

        noticeDelegate = new MusicPkRoundView(getHostActivity(), media);
        noticeDelegate.bind(rootView, pkView, bottomDelegate);

        guestDelegate = new OpponentViewDelegate(getHostActivity(), media);
        View guestLayout = rootView.findViewById(ResourceIds.IdRes.bT);
        if (guestLayout == null) {
            guestLayout = rootView.findViewById(ResourceIds.IdRes.cb);
        }
        guestDelegate.bindView(guestLayout);

        addDelegate(rewardDelegate);
        addDelegate(roundDelegate);
        addDelegate(noticeDelegate);
        addDelegate(guestDelegate);

        initialized = true;
    }

    private boolean isRightSlideClearScreenEnabled() {
        return FAConstant.getInt(FAConstantKey.fx_liveroom_rightSlide_clearScreen_enable) == 1;
    }

    private void delayGetRunnable(long delay) {
        if (delayGetRunnable == null) {
            delayGetRunnable = new Runnable() {
                @Override
                public void run() {
                    requestMusicPkInfo(false);
                }
            };
        }
        if (handler != null) {
            handler.removeCallbacks(delayGetRunnable);
            handler.postDelayed(delayGetRunnable, delay);
        }
    }

    public void requestMusicPkInfo(final boolean enterRoom) {
        if (LiveRoomInOneStaticCache.isMusicPkRequestBlocked()) {
            return;
        }
        if (LiveRoomInOneStaticCache.isMusicPkRequestSkipped()) {
            return;
        }
        if (!FAConstant.isMusicPkUserOn()) {
            ConditionRepoManager.INSTANCE.achieve("get_music_pk_info_finish");
            return;
        }
        if (LiveRoomInOneStaticCache.isMusicPkInfoSkipped()) {
            ConditionRepoManager.INSTANCE.achieve("get_music_pk_info_finish");
            return;
        }
        AppLog.debug("MusicPkDelegate", "getMusicPkInfo , isEnterRoom = " + enterRoom);
        final int roomId = LiveRoomInOneStaticCache.getRoomId();
        final long kugouId = LiveRoomInOneStaticCache.getKugouId();
        if (kugouId <= 0 || requestingPkInfo) {
            return;
        }
        requestingPkInfo = true;
        pkInfoApi.loadStatus(roomId, new NetworkCallbacks.ObjectCallback<MusicPkInfo>() {
            @Override
            public void onSuccess(MusicPkInfo entity) {
                handleMusicPkInfo(entity);
            }

            public void handleMusicPkInfo(MusicPkInfo musicPkInfo) {
                if (isActivityUnavailable()) {
                    requestingPkInfo = false;
                    return;
                }
                if (kugouId != LiveRoomInOneStaticCache.getKugouId()) {
                    requestingPkInfo = false;
                    return;
                }
                if (musicPkInfo == null) {
                    ConditionRepoManager.INSTANCE.achieve("get_music_pk_info_finish");
                    requestingPkInfo = false;
                    return;
                }
                if(LiveRoomInOneStaticCache.isMusicPkBlocked() || LiveRoomInOneStaticCache.isMusicPkExcluded()){
                    ConditionRepoManager.INSTANCE.achieve("get_music_pk_info_finish");
                    requestingPkInfo = false;
                    return;
                }

                if (enterRoom && !musicPkInfo.isInPK()) {
                    ConditionRepoManager.INSTANCE.achieve("get_music_pk_info_finish");
                    requestingPkInfo = false;
                    return;
                }

                if (enterRoom) {
                    LiveRoomInOneStaticCache.setMusicPkPreset(musicPkInfo);
                }

                afterGetMusicPkInfo(musicPkInfo, enterRoom);
            }

            @Override
            public void onFail(Integer code, String message) {
                requestingPkInfo = false;
                if (isActivityUnavailable()) {
                    return;
                }
                ConditionRepoManager.INSTANCE.achieve("get_music_pk_info_finish");
            }

            @Override
            public void onNetworkError() {
                onFail(600001, "当前没有网络,请检查网络设置");

            }
        });
    }

    private void updatePkViewPosition() {
        if (anchorView == null || pkView == null) {
            return;
        }
        if (FactoryProvider.useWindowLocation()) {
            anchorView.getLocationInWindow(locationOnScreen);
        } else {
            anchorView.getLocationOnScreen(locationOnScreen);
        }
        int anchorViewBottom = locationOnScreen[1] + anchorView.getHeight();
        AppLog.isLoggable();
        if (locationOnScreen[1] <= 0 || anchorView.getHeight() <= 0) {// 宽高异常
            anchorViewBottom = maxPkHeight;
        }
        int height = 0;
        if (anchorView.getHeight() > 0) {
            height = anchorView.getHeight() + DisplayUtils.dip2px(activity, 120);
        } else {
            height = anchorViewBottom + DisplayUtils.dip2px(activity, 120) - LiveRoomInOneStaticCache.getContentTop();
        }
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) pkView.getLayoutParams();
        int topMargin = anchorViewBottom - height + DisplayUtils.dip2px(activity, 120);
        topMargin = LiveRoomInOneStaticCache.isScreenSafeAdapted() ? topMargin - ScreenSafeHelper.getInstance().getTopInset() : topMargin;
        AppLog.isLoggable();
        params.topMargin = topMargin;
        params.height = height;
        pkView.requestLayout();

    }

    private final int maxPkHeight = LiveRoomInOneStaticCache.getContentTop() + DisplayUtils.getScreenWidth(activity) * 3 / 4;

    private void scheduleRefreshPkInfo() {
        if (refreshRunnable == null) {
            refreshRunnable = new Runnable() {
                @Override
                public void run() {
                    refreshMusicPkInfo();
                }
            };
        }
        handler.removeCallbacks(refreshRunnable);
        if (heartTime < 5) {
            heartTime = 5;
        }

        handler.postDelayed(refreshRunnable, heartTime * 1000L);
    }

    private boolean refreshing = false;

    private void refreshMusicPkInfo() {
        if (refreshing)
            return;
        if (AppLog.isLoggable()) {
            AppLog.debug("MusicPkDelegate", "refreshMusicPkInfo");
        }
        refreshing = true;
        pkInfoApi.loadStatus(LiveRoomInOneStaticCache.getRoomId(), new NetworkCallbacks.ObjectCallback<MusicPkInfo>() {
            @Override
            public void onSuccess(MusicPkInfo entity) {
                handleMusicPkInfo(entity);
            }

            public void handleMusicPkInfo(MusicPkInfo musicPkInfo) {
                refreshing = false;
                if (isActivityUnavailable()) {
                    return;
                }
                if (LiveRoomInOneStaticCache.getMusicPkInfo() == null || !LiveRoomInOneStaticCache.isMusicPkMode()) {
                    return;
                }
                if (musicPkInfo == null || !musicPkInfo.isInPK() || (musicPkInfo != null && musicPkInfo.getRoundInfo() == null)
                        || (musicPkInfo != null && musicPkInfo.getRoundInfo() != null && musicPkInfo.getRoundInfo().getRoundStatus() == null)) {
                    musicPkEnd(true);
                    return;
                }

                if (lastRoundServerTime > musicPkInfo.getRoundInfo().getRoundStatus().getServerTime()) {
                    return;
                }
                lastRoundServerTime = musicPkInfo.getRoundInfo().getRoundStatus().getServerTime();

                LiveRoomInOneStaticCache.setMusicPkInfo(musicPkInfo);
                if (roundDelegate != null) {
                    roundDelegate.updateRoundInfo(musicPkInfo.getRoundInfo());
                    if (musicPkInfo.getScoreInfo() != null && musicPkInfo.getScoreInfo().size() > 0) {
                        for (MusicPKResultInfo resultInfo : musicPkInfo.getScoreInfo()) {
                            roundDelegate.onScoreResult(resultInfo, true);
                        }
                    }
                }
                if (noticeDelegate != null) {
                    noticeDelegate.updateRound(musicPkInfo.getRoundInfo());
                    if (musicPkInfo.getScoreInfo() != null && musicPkInfo.getScoreInfo().size() > 0) {
                        for (MusicPKResultInfo resultInfo : musicPkInfo.getScoreInfo()) {
                            noticeDelegate.showScoreUpdate(resultInfo);
                        }
                    }
                }
                if (rewardDelegate != null) {
                    rewardDelegate.updateRound(musicPkInfo.getRoundInfo());
                    rewardDelegate.onCallReward(musicPkInfo.getCallRewardInfoVO());
                }
                scheduleRefreshPkInfo();
            }

            @Override
            public void onFail(Integer code, String message) {
                refreshing = false;
                if (isActivityUnavailable()) {
                    return;
                }
                AppLog.error("MusicPkDelegate", message);
                musicPkEnd(true);
            }

            @Override
            public void onNetworkError() {
                onFail(100000, "当前没有网络,请检查网络设置");
            }
        });
    }

    private void updateRoundInfo(final MusicPkRoundInfo roundInfo) {
        AppLog.isLoggable();
        LiveRoomInOneStaticCache.getMusicPkInfo().getRoundInfo().setRoundStatus(roundInfo.getRoundStatus());
        LiveRoomInOneStaticCache.getMusicPkInfo().getRoundInfo().setMusicPKAnswerVO(roundInfo.getMusicPKAnswerVO());
        LiveRoomInOneStaticCache.getMusicPkInfo().getRoundInfo().setCurrentQuestion(roundInfo.getCurrentQuestion());
        if (roundInfo.getQuestionList() != null && roundInfo.getQuestionList().size() > 0) {
            LiveRoomInOneStaticCache.getMusicPkInfo().getRoundInfo().setQuestionList(roundInfo.getQuestionList());
        }
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (roundDelegate != null) {
                    roundDelegate.updateRoundInfo(roundInfo);
                }
                if (noticeDelegate != null) {
                    noticeDelegate.updateRound(roundInfo);
                }
                if (rewardDelegate != null) {
                    rewardDelegate.updateRound(roundInfo);
                }
            }
        });
    }

    private void applyPkInfo(MusicPkInfo pkInfo) {

        LiveRoomInOneStaticCache.setMusicPkInfo(pkInfo);
        sendMessage(createMessage(205464));

        if (pkInfo == null) {
            waitingLogic.cancelRun();
            if (pkFeatureEnabled) {
                if (media != null && media.getLiveStream() != null) {
                    FaStreamDelayHelper.setPlayDelay(media.getLiveStream(), false, 0, false);
                }
            }
        } else if (pkFeatureEnabled && media != null && media.getLiveStream() != null) {
            FaStreamDelayHelper.setPlayDelay(media.getLiveStream(), true, FAConstant.getMusicPkLowStreamDelayTime(), FAConstant.isMusicPkLowStreamDelayOn());
        }
    }

    private void startMusicPk(MusicPkInfo entity, boolean enterRoom) {
        AppLog.debug("MusicPkDelegate", "============ musicPkStart(" + entity + ", " + enterRoom + ")");
        if (entity == null) {
            return;
        }
        if (LiveRoomInOneStaticCache.isPkStartNoticeEnabled() && entity.isInPK()) {
            sendMessage(createMessage(205257));
        }
        waitingLogic.cancelRun();
        applyPkInfo(entity);

        if (checkMusicPk(LiveRoomInOneStaticCache.getRoomId(), enterRoom)) {
            return;
        }

        enterPk(entity, enterRoom);
    }

    public void onEventMainThread(PlayerEvent event) {
        if(!FAConstant.isMusicPkUserOn()){
            return;
        }
        if (event == null || isActivityUnavailable()) {
            return;
        }
        if (LiveRoomInOneStaticCache.isMusicPkBlocked()) {
            return;
        }

        AppLog.isLoggable();
        if (event.type == 1001) {
            AppLog.debug("MusicPkDelegate", waitingLogic.pending + ", isWaiting=" + waitingLogic.waiting);
            if (waitingLogic.waiting) {
                onExecutePkWaitingLogic(waitingLogic.isEnterPk, false, 0, false);
            }
        } else if (event.type == 1005) {// 断开
            if (event.what == 27) {
                waitingLogic.pending = true;
                AppLog.debug("MusicPkDelegate", "=============播放器断链事件 isServerDisconnect=" + waitingLogic.pending + ", isWaiting=" + waitingLogic.waiting);
                onCheckPreSource(waitingLogic.isEnterPk);
            }
        } else if (event.type == 1002) {// 播放器报错
            AppLog.debug("MusicPkDelegate", "=============播放器错误 isServerDisconnect=" + waitingLogic.pending + ", isWaiting=" + waitingLogic.waiting
                    + ", what=" + event.what + ", extra=" + event.extra);
            if (waitingLogic.waiting) {
                onExecutePkWaitingLogic(waitingLogic.isEnterPk, false, 0, false);
            }
        } else if (event.type == 1004) {
            if (noticeDelegate != null) {
                noticeDelegate.updateHelpState();
            }
        }
    }

    private boolean checkMusicPk(long roomId1, final boolean enterRoom) {
        boolean needSwitchStream = needSwitchStream(1);
        AppLog.debug("MusicPkDelegate", "=============checkMusicPk(" + roomId1 + ", " + enterRoom + ") needSwitchStream=" + needSwitchStream);
        if (needSwitchStream) {
            final long roomId = roomId1;
            AppLifeCycleAgent.getInstance().getRoomService().requestStreamInfo(roomId1, true, 1, new StreamRoomService.RoomEventAdapter(){
                @Override
                public void onStreamChanged(long streamRoomId, int status, @StreamLayout int currentLayout, boolean host) {
                    if (LiveRoomInOneStaticCache.getRoomId() != streamRoomId || rootView == null) {
                        AppLog.debug("MusicPkDelegate", "++++++++checkMusicPk(） return 1" +
                                ", currentLayout=" + currentLayout + ",rootLayout=" + rootView + ", CurrentRoomId=" + LiveRoomInOneStaticCache.getRoomId());
                        return;
                    }
                    if (currentLayout != 1) {
                        applyPkInfo(null);
                        AppLog.debug("MusicPkDelegate", "++++++++checkMusicPk(） return 2 , currentLayout=" + currentLayout);
                        return;
                    }
                    AppLog.debug("MusicPkDelegate", "++++++++ checkMusicPk() 进入pk广播ChangeStreamEvent事件，triggerPreload = " + waitingLogic.needRefresh);
                    EventBus2.getDefault().post(new StreamLayoutEvent(currentLayout, true, !waitingLogic.needRefresh));
                    enterPk(LiveRoomInOneStaticCache.getMusicPkInfo(), enterRoom);
                }

                @Override
                public void onEnter(long enteredRoomId) {
                    if (LiveRoomInOneStaticCache.getRoomId() != roomId || rootView == null) {
                        return;
                    }
                    applyPkInfo(null);
                }

                @Override
                public void onFailed(long failedRoomId, Integer failedType, String msg) {
                    if (LiveRoomInOneStaticCache.getRoomId() != roomId || rootView == null) {
                        return;
                    }
                    applyPkInfo(null);
                }
            });
            return true;
        }
        return false;
    }

    public void enterPk(MusicPkInfo musicPkInfo, boolean isEnterRoom) {
        LiveRoomMode pkMode;
        if (musicPkInfo == null || rootView == null || isActivityUnavailable()) {
            return;
        }
        this.heartTime = musicPkInfo.getHeartTime();
        waitingLogic.cancelRun();
        pkMode = LiveRoomInOneStaticCache.getLiveRoomMode();
        LiveRoomInOneStaticCache.setLiveRoomMode(LiveRoomMode.PK);
        LiveRoomInOneStaticCache.setStreamLayoutReset(false);
        initPkDelegates();
        getDelegates().dispatchRoomModeChanged(LiveRoomInOneStaticCache.getLiveRoomMode());
        sendMessage(createMessage(20204));
        pkMode = LiveRoomMode.PK;
        if (ScrollInterceptorManager.getInstance().isScrolling()) {
            setPkViewShown(false);
            ScrollInterceptorManager.getInstance().addCallback(new ScrollInterceptorManager.ViewerScrollCallback() {
                @Override
                public void onViewAutoScrollEnd() {
                    super.onViewAutoScrollEnd();
                    ScrollInterceptorManager.getInstance().removeCallback(this);
                    if (handler != null) {
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (LiveRoomInOneStaticCache.isMusicPkMode() && LiveRoomInOneStaticCache.getMusicPkInfo() != null) {
                                    enterPkLayout(LiveRoomInOneStaticCache.getMusicPkInfo(), isEnterRoom, false);
                                }
                            }
                        }, 100);
                    }
                }
            });
        } else {
            enterPkLayout(musicPkInfo, isEnterRoom, true);
        }
    }

    private void enterPkLayout(MusicPkInfo musicPkInfo, boolean isEnterRoom, boolean updateRound) {
        setPkViewShown(true);
        scheduleRefreshPkInfo();
        updatePkViewPosition();
        hidePkView();
        if (roundDelegate != null && musicPkInfo != null) {
            roundDelegate.resetPkView();
            roundDelegate.updateRoundInfo(musicPkInfo.getRoundInfo());
            roundDelegate.setOnMusicPkListener(this);
        }
        if (noticeDelegate != null && musicPkInfo != null) {
            noticeDelegate.showFinalScores();
            noticeDelegate.updateRound(musicPkInfo.getRoundInfo());
        }
        if (rewardDelegate != null) {
            rewardDelegate.onMusicPkStart(musicPkInfo);
        }
        if (guestDelegate != null && LiveRoomInOneStaticCache.getMusicPkInfo() != null && LiveRoomInOneStaticCache.getMusicPkInfo().getGuestUserInfo() != null) {
            guestDelegate.bindUserInfo(LiveRoomInOneStaticCache.getMusicPkInfo().getGuestUserInfo());
        }
        if (!isActivityUnavailable() && !stopped) {
            if (GameReportConfig.isStatisticsEnabled()) {
                if (gameReporter == null) {
                    gameReporter = new H5ReportSession();
                }

                gameReporter.startGameReport("music_pk", new StaticH5ReportCommand());
            }
        }
    }

    private boolean needSwitchStream(int type) {
        boolean needSwitchStream = true;
        if (waitingLogic.needRefresh) {
            return true;
        }
        if (type == 1) {
            needSwitchStream = LiveRoomInOneStaticCache.isPkStreamMerged() && LiveRoomInOneStaticCache.isVerticalStream()
                    && LiveRoomInOneStaticCache.getLiveRoomType() == LiveRoomType.PC
                    && LiveRoomInOneStaticCache.getMusicPkInfo() != null;
        } else if (type == 2 && (!LiveRoomInOneStaticCache.isPkStreamMerged() || LiveRoomInOneStaticCache.isVerticalStream()
                || LiveRoomInOneStaticCache.getLiveRoomType() != LiveRoomType.PC
                || LiveRoomInOneStaticCache.getMusicPkInfo() == null)) {
            needSwitchStream = false;
        }
        return needSwitchStream;
    }

    private void afterGetMusicPkInfo(MusicPkInfo musicPkInfo, boolean isEnterPk) {

        if (AppLog.isLoggable()) {
            AppLog.debug("MusicPkDelegate", "afterGetMusicPkInfo");
        }
        if (musicPkInfo.getPkVersion() != null && musicPkInfo.getPkVersion() == 1000) {
            waitingLogic.pkInfo = musicPkInfo;
            waitingLogic.enterRoom = isEnterPk;
            doCheckVideoCache(true);
        } else {
            if (AppLog.isLoggable()) {
                AppLog.debug("MusicPkDelegate", "don't support the pkversion : " + musicPkInfo.getPkVersion());
            }
            if (isEnterPk) {
                ConditionRepoManager.INSTANCE.achieve("get_music_pk_info_finish");
            }
            requestingPkInfo = false;
        }

    }

    private void doCheckVideoCache(boolean isEnterPk) {
        AppLog.debug("MusicPkDelegate", "doCheckVideoCache");
        waitingLogic.waiting = false;
        boolean inPkRoom = (waitingLogic.pkInfo != null && waitingLogic.pkInfo.isInPK());
        waitingLogic.pending = (media != null && media.getLiveStream() != null)
                ? !media.getLiveStream().isStreamConnecting()
                : false;
        int vCache = getVideoCacheCount();
        waitingLogic.waiting = vCache > 0;
        AppLog.debug("MusicPkDelegate", "=============doCheckVideoCache() 当前流连接 isStreamConnecting=" + waitingLogic.pending + ",vCache=" + vCache);

        if (isEnterPk) {
            if (waitingLogic.enterRoom || !inPkRoom) {
                if (!inPkRoom) {
                    waitingLogic.needRefresh = false;
                }
                waitingLogic.waiting = false;
            }
            AppLog.debug("MusicPkDelegate", "=============触发请求pk信息 afterGetChaosPkInfo() isEnterRoom=" + waitingLogic.enterRoom + ", isWaiting=" + waitingLogic.waiting + "" + inPkRoom);
        } else {
            AppLog.debug("MusicPkDelegate", "=============结束pk socket到达 afterReceivePKEndSocket() isWaiting=" + waitingLogic.waiting);
        }

        onCheckPreSource(isEnterPk);
        onExecutePkWaitingLogic(isEnterPk, waitingLogic.waiting, vCache, true);
    }

    private void onCheckPreSource(final boolean isEnterPK) {
        final int targetLayout = isEnterPK ? 1 : 2;
        AppLog.debug("MusicPkDelegate", "============= begin onCheckPreSource() isEnterPK = " + isEnterPK + ", targetLayout = " + targetLayout + ", isServerDisconnect=" + waitingLogic.pending + ", isWaiting=" + waitingLogic.waiting);
        if (waitingLogic.waiting && waitingLogic.pending) {
            boolean findTargetSource = doFindPreSource(targetLayout);
            if (!findTargetSource) {
                waitingLogic.needRefresh = false;
                int delay = getVideoCacheCount();
                delay = delay / 3 >= 500 ? delay / 3 : delay;
                AppLog.debug("MusicPkDelegate", ">>>>>>>>>>>>> onCheckPreSource() 找不到目标layout, 延迟" + delay + "");
                if (delay > 500) {
                    final int capturedLayout = targetLayout;
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Refresh the stream info first, then retry finding the preloaded source
                            AppLifeCycleAgent.getInstance().getRoomService().requestStreamInfo(LiveRoomInOneStaticCache.getRoomId(), true, capturedLayout, new StreamRoomService.RoomEventAdapter() {
                                @Override
                                public void onStreamChanged(long roomId, int status, @StreamLayout int currentLayout, boolean host) {
                                    boolean same = isEnterPK == waitingLogic.isEnterPk && waitingLogic.waiting && waitingLogic.pending && capturedLayout == currentLayout;
                                    AppLog.debug("MusicPkDelegate", ">>>>>>>>>>>>> onCheckPreSource() 强制刷新流信息完毕，是否继续执行 doFindPreSource ? " + same
                                            + ", roomId=" + roomId + ",targetLayout=" + capturedLayout + ", currentLayout=" + currentLayout);
                                    if (same) {
                                        doFindPreSource(capturedLayout);
                                    }
                                }

                                @Override
                                public void onEnter(long roomId) {

                                }

                                @Override
                                public void onFailed(long roomId, Integer failedType, String msg) {

                                }
                            });
                        }
                    }, delay);
                }
            }
        }
    }

    private boolean doFindPreSource(@StreamLayout int targetLayout) {
        boolean have = false;
        int vCache = getVideoCacheCount();
        int offset = vCache + 2000;
        int result = 1;
        if (media != null
                && media.getLiveStream() != null) {
            result = media.getLiveStream().triggerPreloadStreamForLayout(targetLayout);
        }
        AppLog.debug("MusicPkDelegate", "============= doFindPreSource() targetLayout=" + targetLayout + ", result=" + result);
        if (result == 3) {
            have = true;
            if (waitingLogic.waiting) {
                onExecutePkWaitingLogic(waitingLogic.isEnterPk, true, offset, true);
            }
            waitingLogic.needRefresh = true;
        }
        return have;
    }

    public void onEventMainThread(MusicPkIntParam param) {
        if (isActivityUnavailable()) {
            return;
        }
        if (param != null && pkView != null && pkView.getVisibility() != View.GONE) {
            int dividerHeight = DisplayUtils.dip2px(getHostActivity(), 242);
            updateDividerHeight(dividerHeight);
        }
    }

    private void setPkViewShown(boolean shown) {
        if (pkView != null) {
            pkView.setVisibility(shown ? View.VISIBLE : View.GONE);
            if (shown) {
                int dividerHeight = DisplayUtils.dip2px(getHostActivity(), 242);
                updateDividerHeight(dividerHeight);
                EventBus2.getDefault().post(new MusicPkBoolParam(true));
            } else {
                applyDividerHeight(0);
                if (heightAnimator != null && heightAnimator.isRunning()) {
                    heightAnimator.cancel();
                }
                EventBus2.getDefault().post(new MusicPkBoolParam(false));
            }
            animatePkHeight(DisplayUtils.dip2px(getHostActivity(), 210), false);
        }
    }

    private int lastPkState = -1;

    public void onEventMainThread(CardState state) {
        if (isActivityUnavailable()) {
            return;
        }
        if (state != null && state.getStage() != null && LiveRoomInOneStaticCache.isMusicPkMode() && lastPkState != state.getStage()) {
            adjustPkHeight(Boolean.TRUE.equals(state.getCardShow()), state.getStage());
            lastPkState = state.getStage();
        }
    }

    public void onEventMainThread(PlaceholderState state) {
        if (isActivityUnavailable()) {
            return;
        }
        if (state != null) {
            int dividerHeight = DisplayUtils.dip2px(getHostActivity(), 242);
            updateDividerHeight(dividerHeight);
        }
    }


    private void adjustPkHeight(boolean cPanelShown, int cardState) {
        boolean dragCPanel = cardState == 8;
        if (pkView == null || pkView.getVisibility() != View.VISIBLE) {
            return;
        }
        int deltaHeight = 0;
        if (media != null && media.getVideoSurface() != null && media.getVideoSurface().getStreamController() != null && scoreView != null && media.getVideoSurface().getStreamController().getVideoView() != null) {
            int[] cScreen = new int[2];
            int[] sScreen = new int[2];
            media.getVideoSurface().getStreamController().getVideoView().getLocationInWindow(cScreen);
            scoreView.getLocationInWindow(sScreen);
            deltaHeight = cScreen[1] + media.getVideoSurface().getStreamController().getVideoView().getMeasuredHeight() - sScreen[1];
        }
        if (cPanelShown) {
            int dividerHeight = DisplayUtils.dip2px(getHostActivity(), 242);
            updateDividerHeight(dividerHeight);
            animatePkHeight(DisplayUtils.dip2px(getHostActivity(), 210), false);
        } else {
            if (deltaHeight > 0) {
                final int dividerHeight = DisplayUtils.dip2px(getHostActivity(), 60);
                int pkHeight = DisplayUtils.dip2px(getHostActivity(), 120);
                updateDividerHeight(dividerHeight);
                animatePkHeight(pkHeight, dragCPanel);
            }
        }
    }

    private void animatePkHeight(final int height, boolean b) {
        AppLog.isLoggable();
        if (scoreView != null && height > 0) {
            if (b) {
                if (heightAnimator != null && heightAnimator.isRunning()) {
                    heightAnimator.cancel();
                    ViewGroup.LayoutParams params = scoreView.getLayoutParams();
                    params.height = height;
                    scoreView.setLayoutParams(params);
                    currentHeight = height;
                    return;
                }
                heightAnimator = ValueAnimator.ofInt(currentHeight, height);
                heightAnimator.setDuration(500);
                heightAnimator.setInterpolator(new AccelerateInterpolator());
                heightAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        if (animation.getAnimatedValue() instanceof Integer) {
                            if (scoreView == null) {
                                return;
                            }
                            ViewGroup.LayoutParams params = scoreView.getLayoutParams();
                            params.height = (Integer) animation.getAnimatedValue();
                            scoreView.setLayoutParams(params);
                        }
                    }
                });
                heightAnimator.addListener(new AnimUtils.SimpleAnimatorListener() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        currentHeight = height;
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                        super.onAnimationCancel(animation);
                    }
                });
                heightAnimator.start();
            } else {
                ViewGroup.LayoutParams params = scoreView.getLayoutParams();
                params.height = height;
                scoreView.setLayoutParams(params);
                currentHeight = height;
            }
        }
    }

    public void musicPkEnd(boolean needRefresh) {
        AppLog.debug("MusicPkDelegate", "============ musicPkEnd(" + needRefresh + ")");
        if (needRefresh && LiveRoomInOneStaticCache.getLiveRoomMode() == LiveRoomMode.PK) {
            AppLifeCycleAgent.getInstance().getRoomService().requestStreamInfo(LiveRoomInOneStaticCache.getRoomId(), true, 2, null);
            LiveRoomInOneStaticCache.setStreamLayoutReset(true);
        }
        applyPkInfo(null);
        LiveRoomInOneStaticCache.setLiveRoomMode(LiveRoomMode.NORMAL);
        sendMessage(createMessage(205324));
        setPkViewShown(false);
        if (guestDelegate != null) {
            guestDelegate.resetView();
        }
        if (roundDelegate != null) {
            roundDelegate.clearPkState();
            roundDelegate.setOnMusicPkListener(null);
        }
        if (noticeDelegate != null) {
            noticeDelegate.clearAll();
        }
        if (rewardDelegate != null) {
            rewardDelegate.resetState();
        }
        handler.removeCallbacks(delayGetRunnable);
        handler.removeCallbacks(refreshRunnable);
        this.heartTime = 0;
        this.lastRoundServerTime = 0;

        if (gameReporter != null) {
            gameReporter.stopGameReport();
            gameReporter = null;
        }
    }


    private void updateDividerHeight(int dividerHeight) {
        if (LiveRoomInOneStaticCache.getMusicPkInfo() != null && roundDelegate != null && roundDelegate.isShowing()) {
            applyDividerHeight(dividerHeight);
        } else {
            applyDividerHeight(0);
        }
    }

    private void applyDividerHeight(int dividerHeight) {
        AppLog.isLoggable();
        if (dividerView == null) {
            dividerView = rootView.findViewById(ResourceIds.IdRes.awK);
        }
        if (dividerView != null) {
            ViewGroup.LayoutParams layoutParams = dividerView.getLayoutParams();
            layoutParams.height = Math.max(DisplayUtils.dip2px(getHostContext(), FactoryProvider.isHostApp() ? 18 : 8), dividerHeight);
            dividerView.setLayoutParams(layoutParams);
        }
    }

    private void onExecutePkWaitingLogic(final boolean isEnterPK, boolean checkVideoCache, int vCache, boolean patchTime) {
        AppLog.debug("MusicPkDelegate", "============= onExecutePKWaitingLogic() isEnterPK=" + isEnterPK
                + ", checkWaiting=" + checkVideoCache + ", isServerDisconnect=" + waitingLogic.pending + ", isWaiting=" + waitingLogic.waiting);

        if (!isEnterPK && !waitingLogic.isEnterPk && waitingLogic.running) {
            AppLog.debug("MusicPkDelegate", (isEnterPK ? ">>>>>>>>>>>>> onExecutePKWaitingLogic() 已经完成了进入pk逻辑，不再重复执行" : ""));
            LiveRoomInOneStaticCache.setMusicPkPreset((MusicPkInfo) null);
            return;
        }

        if (waitingLogic.isEnterPk != isEnterPK) {
            waitingLogic.running = false;
        }
        waitingLogic.isEnterPk = isEnterPK;
        handler.removeCallbacks(waitingLogic);
        if (!isEnterPK) {
            musicPkEnd(true);
        }
        if (checkVideoCache && waitingLogic.waiting) {
            if (patchTime) {
                vCache += 3000;
                vCache = 6000 > vCache ? 6000 : vCache;
            }
            AppLog.debug("MusicPkDelegate", ">>>>>>>>>>>>> onExecutePKWaitingLogic() 延迟执行进入或退出pk逻辑 delay=" + vCache);
            handler.postDelayed(waitingLogic, vCache);
        } else {
            waitingLogic.run();
        }
    }


    private int getVideoCacheCount() {
        int vCache = 0;
        if (media != null && media.getLiveStream() != null) {
            int[] bufferSize = media.getLiveStream().getCacheDataDuration();
            if (bufferSize != null && bufferSize.length > 1) {
                vCache = bufferSize[1];
            }
        }
        return vCache;
    }


    @Override
    public void onRoomModeChanged(LiveRoomMode roomMode) {
        if (roomMode == LiveRoomMode.PK && !LiveRoomInOneStaticCache.isMusicPkMode()) {
            setPkViewShown(false);
            resetPkState();
            if (rewardDelegate != null) {
                rewardDelegate.resetState();
            }
            EventBus2.getDefault().post(new PanelState(false, 0));
        }
        this.roomMode = roomMode;

    }

    private void resetPkState() {
        handler.removeCallbacksAndMessages(null);
        handler.removeCallbacks(delayGetRunnable);
        handler.removeCallbacks(refreshRunnable);
        this.heartTime = 0;
        this.lastRoundServerTime = 0;
        roomMode = null;
    }

    public void hidePkView() {
        if (pkViewHidden && pkView != null) {
            pkView.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void destroy() {
        super.destroy();
        handler.removeCallbacks(refreshRunnable);
        LiveRoomInOneStaticCache.setMusicPkPreset((MusicPkInfo) null);
    }

    public void destroyPkDelegates() {
        initialized = false;
        requestingPkInfo = false;

        rewardDelegate = null;
        roundDelegate = null;
        LiveRoomInOneStaticCache.setLiveRoomMode(LiveRoomMode.NORMAL);
        if (dividerView != null) {
            applyDividerHeight(0);
        }
        AppLog.debug("MusicPkDelegate", "============= destoryPKDelegates");
        waitingLogic.resetState();
        LiveRoomInOneStaticCache.setMusicPkPreset((MusicPkInfo) null);
    }

    /** ===================================== PkRoundDelegate callback start ============================================== */
    @Override
    public void onCountdownTick(MusicPkRoundInfo roundInfo, int countDownMs) {
        if(rewardDelegate != null){
            rewardDelegate.updateCountdown(roundInfo, countDownMs);
        }
        if(noticeDelegate != null){
            noticeDelegate.refreshPanelLayout(roundInfo, countDownMs);
        }
    }

    @Override
    public void onStateChanged(boolean inPausedState) {
        super.onStateChanged(inPausedState);
        if(noticeDelegate != null){
            noticeDelegate.onStateChanged(inPausedState);
        }
    }

    @Override
    public void onRoundStart(MusicPkRoundInfo roundInfo) {

    }

    @Override
    public void onRoundEnd(MusicPkRoundInfo roundInfo) {

    }
    /** ===================================== PkRoundDelegate callback end ============================================== */


    private LiveRoomMode roomMode;

    private class InnerPKWaitingLogic implements Runnable {
        public boolean running;

        public boolean enterRoom;
        public boolean isEnterPk;
        public boolean pending;
        public boolean waiting;
        public boolean needRefresh;

        public MusicPkInfo pkInfo;

        @Override
        public void run() {
            LiveRoomInOneStaticCache.setMusicPkPreset((MusicPkInfo) null);
            cancelRun();
            running = true;
            AppLog.debug("MusicPkDelegate", "InnerPKWaitingLogic run : isEnterPK =  " + isEnterPk);
            if (isEnterPk) {
                if (pkInfo != null) {
                    requestingPkInfo = false;
                    if (pkInfo.isInPK()) {
                        applyPkInfo(pkInfo);
                        startMusicPk(pkInfo, enterRoom);
                    }
                    pkInfo = null;
                    sendMessage(Delegate.createMessage(205255));
                    ConditionRepoManager.INSTANCE.achieve("get_music_pk_info_finish");
                } else {
                    AppLog.debug("MusicPkDelegate", "开始执行进入pk逻辑 但musicPkEntity为null");
                }
            } else {
                AppLog.debug("MusicPkDelegate", "");
                if (LiveRoomInOneStaticCache.getLiveRoomMode() == LiveRoomMode.PK) {
                    return;
                }
                LiveRoomInOneStaticCache.setStreamLayoutReset(false);
                final int roomId = LiveRoomInOneStaticCache.getRoomId();
                AppLifeCycleAgent.getInstance().getRoomService().requestStreamInfo(roomId, true, 2, new StreamRoomService.RoomEventAdapter(){
                    @Override
                    public void onStreamChanged(long roomId0, int status, @StreamLayout int currentLayout, boolean host) {
                        AppLog.debug("MusicPkDelegate", "onGetStreamInfoSuccess status == " + status + ",currentLayout == " + currentLayout);
                        if(currentLayout == -1 || roomId0 != LiveRoomInOneStaticCache.getRoomId()) {
                            AppLog.debug("MusicPkDelegate", "++++++++ 退出pk广播ChangeStreamEvent事件，" +
                                    " return 2, currentLayout=" + currentLayout + ",roomId=" + roomId0 + ", getCurrentRoomId=" + LiveRoomInOneStaticCache.getRoomId());
                            return;
                        }
                        AppLog.debug("MusicPkDelegate", "++++++++ 退出pk广播ChangeStreamEvent事件，needRefresh = " + !needRefresh);
                        if(needRefresh){
                            EventBus2.getDefault().post(new StreamLayoutEvent(currentLayout, true, false));
                        }else{
                            int result = LiveRoomLayoutHelper.getLayout(activity, 2);
                            int linkStatus = AppLifeCycleAgent.getInstance().getRoomService().getStreamCheckResult(roomId0, 1);
                            if (result == 1 && linkStatus == 3) {
                                AppLog.debug("MusicPkDelegate", "++++++++ 退出pk广播ChangeStreamEvent事件，" +
                                        " return 2");
                                return;
                            }
                            if(!LiveRoomInOneStaticCache.isVerticalStream() && currentLayout == 2){
                                EventBus2.getDefault().post(new StreamLayoutEvent(currentLayout, true));
                            } else {
                                AppLog.debug("MusicPkDelegate", "++++++++ 退出pk广播ChangeStreamEvent事件，" +
                                        " return 3, currentLayout="+currentLayout + ", isVerticalStream="+LiveRoomInOneStaticCache.isVerticalStream());
                            }
                        }
                    }

                    @Override
                    public void onEnter(long roomId0) {

                    }

                    @Override
                    public void onFailed(long roomId0, Integer failedType, String msg) {

                    }
                });
            }
        }

        public void cancelRun() {
            AppLog.debug("MusicPkDelegate", "cancelRun ： InnerPKWaitingLogic");
            if (enterRoom && pkInfo != null) {
                requestingPkInfo = false;
            }
            pending = false;
            waiting = false;
            handler.removeCallbacks(this);
        }

        public void resetState() {
            needRefresh = false;
            running = false;
            pkInfo = null;
            cancelRun();
        }
    }

    public void onEventMainThread(MusicPkEmptyParam param){
    }
}
