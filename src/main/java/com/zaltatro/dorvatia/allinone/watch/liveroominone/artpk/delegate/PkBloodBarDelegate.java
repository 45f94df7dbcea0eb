package com.zaltatro.dorvatia.allinone.watch.liveroominone.artpk.delegate;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;

import com.zaltatro.dorvatia.allinone.adapter.CoreProvider;
import com.zaltatro.dorvatia.allinone.adapter.FactoryProvider;
import com.zaltatro.dorvatia.allinone.common.base.AppLog;
import com.zaltatro.dorvatia.allinone.common.base.Delegate;
import com.zaltatro.dorvatia.allinone.common.base.DorvatiaRouter;
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant;
import com.zaltatro.dorvatia.allinone.common.constant.FAConstantKey;
import com.zaltatro.dorvatia.allinone.common.event.FxEventBus;
import com.zaltatro.dorvatia.allinone.common.helper.ClickThrottle;
import com.zaltatro.dorvatia.allinone.common.module.liveroom.LiveRoomMode;
import com.zaltatro.dorvatia.allinone.common.screen.ScreenSafeHelper;
import com.zaltatro.dorvatia.allinone.common.socket.entity.SocketMessage;
import com.zaltatro.dorvatia.allinone.common.socket.listener.SocketListener;
import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents;
import com.zaltatro.dorvatia.allinone.common.utils.DialogUtils;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.resource.R;
import com.zaltatro.dorvatia.allinone.watch.common.socket.manager.SocketManager;
import com.zaltatro.dorvatia.allinone.watch.gift.core.view.gdxanim.util.JsonUtil;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.artpk.entity.ArtPkConfig;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.artpk.entity.ArtPkInfo;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.artpk.entity.SprintPkConfigEntity;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.artpk.entity.SprintPkConfigInfo;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.artpk.event.PkBloodBarEvent;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.artpk.event.PkLogoEvent;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.artpk.event.ResetGuessEvent;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.artpk.event.StreamInfoHolderEvent;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.artpk.event.StreamInfoPassEvent;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.artpk.helper.ArtPkHelper;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.artpk.helper.ArtPkNameFormatter;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.artpk.helper.PkProgressHelper;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.artpk.helper.PkScoreHelper;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.artpk.listener.ArtPkListener;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.artpk.listener.PkStatusListener;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.artpk.protocol.PkBaseProtocol;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.artpk.protocol.PkStoryInfoProtocol;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.artpk.widget.NewPKBloodBarLayout;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.artpk.widget.PkBloodBarLayout;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.artpk.widget.PkBloodBarListener;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.ArtPkGuessListener;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.event.GiftStoreDialogStatusEvent;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.gamepk.event.WebFlagEvent;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.LiveRoomHost;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.dialog.ResettableMediaDelegate;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.pk.PkFeatureFlags;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.user.helper.LiveRoomStateHelper;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.user.helper.MobileLiveStaticCache;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.MobilePKActionMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.event.LayoutEvent;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.ScrollInterceptorManager;
import com.zaltatro.dorvatia.entity.ArtPkGuessEntity;
import com.zaltatro.dorvatia.entity.ArtPkRealSingVoteEntity;

import java.lang.ref.WeakReference;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;

public class PkBloodBarDelegate extends ResettableMediaDelegate implements SocketListener, PkStatusListener, PkBloodBarLayout.OnStageClickListener, PkBloodBarLayout.OnBloodBarEventListener, ArtPkGuessListener {
    private String stage;
    private String stageState;
    private String punishTopic;
    private int socketCmdId;
    private boolean isMaster;
    private int pkResult;
    private ArtPkInfo.FisrtFansInfo firstFansInfo;
    private long masterVotes;
    private long competitorVotes;
    private long lastSyncTime;
    private long guessStartTime;
    private long guessStartProgress;
    private int guessIndex;
    private int lastStatus;
    private Set<ArtPkListener> listeners;
    private PkBloodBarListener bloodBar;
    private View extraView;
    private String moduleName;
    private LiveRoomMode roomMode;
    private boolean hidden = false;
    private boolean requestingInfo;
    private final boolean isMobile;
    private int[] locationBuffer = new int[2];
    private final View anchorView;
    private int layoutTop;
    private boolean stageInGuessing;
    // Whether the sheep battle panel is showing; it moves the bar near the bottom of the screen.
    private boolean sheepBattle = false;
    private Runnable syncRunnable;
    private volatile long masterTotal;
    private volatile long competitorTotal;
    private final Object masterLock = new Object();
    private final Object competitorLock = new Object();
    private PkMessageHandler handler;
    private final int topOffset;
    private final int screenWidth;
    private final int screenHeight;
    private AtomicInteger receivedVoteCount = new AtomicInteger();
    private AtomicInteger handledCount = new AtomicInteger();
    private static int maxVoteListSize = 5;
    private static double votePercentThreshold = 0.5d;
    private LinkedList<MobilePKActionMsg> masterQueue = new LinkedList<>();
    private LinkedList<MobilePKActionMsg> competitorQueue = new LinkedList<>();
    private volatile boolean masterIdle = true;
    private volatile boolean competitorIdle = true;

    public PkBloodBarDelegate(Activity activity, View anchorView, LiveRoomHost delegateHost, boolean isMobile) {
        super(activity, delegateHost);
        this.listeners = new HashSet<>();
        this.handler = new PkMessageHandler(this);
        this.anchorView = anchorView;
        this.isMobile = isMobile;
        this.topOffset = (isMobile ? MobileLiveStaticCache.getMicDimension() + DisplayUtils.dp2px(DorvatiaRouter.getApplication(), 10.0f) : LiveRoomInOneStaticCache.getPkBarBaseTop()) + DisplayUtils.getScreenWidth((Context) this.activity) * 3 / 4;
        this.screenWidth = DisplayUtils.getScreenWidth((Context) activity);
        this.screenHeight = DisplayUtils.getScreenHeight(activity);
    }

    @Override
    public void bindView(View temp) {
        if (temp instanceof ViewStub) {
            this.view = ((ViewStub) temp).inflate();
        } else {
            this.view = temp;
        }
        initBloodBar();
        int roomId = isMobile ? MobileLiveStaticCache.getSocketRoomId() : LiveRoomInOneStaticCache.getRoomId();
        socketCmdId = roomId;
        SocketManager.register(roomId, this, new int[0]);
        votePercentThreshold = FAConstant.getDoubleConfig(FAConstantKey.art_pk_vote_list_precent);
        if (votePercentThreshold > 1.0d) {
            votePercentThreshold = 1.0d;
        }
        maxVoteListSize = FAConstant.getIntConfig(FAConstantKey.art_pk_vote_list_size);
    }

    public void setExtraView(View extraView) {
        PkBloodBarListener listener = this.bloodBar;
        if (listener instanceof NewPKBloodBarLayout) {
            this.extraView = extraView;
            ((NewPKBloodBarLayout) listener).bindFlashViews(extraView);
            if (extraView != null) {
                extraView.setVisibility(View.VISIBLE);
            }
        }
    }

    private void initBloodBar() {
        if (this.view != null) {
            this.bloodBar = (PkBloodBarListener) this.view.findViewById(R.id.are);
            this.bloodBar.setOnStageClickListener((PkBloodBarLayout.OnStageClickListener) this);
            this.bloodBar.setOnBloodBarEventListener((PkBloodBarLayout.OnBloodBarEventListener) this);
            this.bloodBar.setMobileLive(this.isMobile);
            if (this.isMobile) {
                ArtPkInfo pkInfo = LiveRoomStateHelper.getArtPkInfo(this.isMobile);
                String cancelText = "";
                String okText = "";
                String message;
                if (pkInfo != null && pkInfo.matchType == 6) {
                    message = "是否提前结束酷暑冲刺赛PK？";
                } else if (ArtPkInfo.isStarCeremonyPK(pkInfo)) {
                    message = "是否提前结束盛典助力PK？";
                } else if (pkInfo != null && (pkInfo.isCrossPlatfromPk() || pkInfo.isCrossPkInnerPk())) {
                    message = "是否提前结束跨服PK？";
                } else {
                    message = "是否提前结束才艺PK？";
                    okText = "";
                    cancelText = "";
                }
                final String defaultMessage = message;
                final String defaultCancelText = cancelText;
                final String defaultOkText = okText;
                this.bloodBar.setOnFinishClickListener(new PkBloodBarLayout.OnFinishClickListener() {
                    @Override
                    public void onFinishClick() {
                        if (ClickThrottle.canClick()) {
                            StatisticsEvents.onEvent(PkBloodBarDelegate.this.activity, "fx_mobile_pk_end_punish_btn_click", MobileLiveStaticCache.getRoomId());
                            final boolean punishOrChoose = PkBloodBarDelegate.this.isPunishOrChoose();
                            boolean isCanEarlyType = LiveRoomStateHelper.getArtPkConfig(PkBloodBarDelegate.this.isMobile) != null && LiveRoomStateHelper.getArtPkConfig(PkBloodBarDelegate.this.isMobile).canShowBeforeEnd();
                            boolean isCrossPk = LiveRoomStateHelper.isCrossPk(PkBloodBarDelegate.this.isMobile);
                            String title = "";
                            String cancel = "";
                            String ok = "";
                            String content;
                            if (isCrossPk) {
                                if (PkBloodBarDelegate.this.isPunishOrChoose()) {
                                    content = "是否提前结束跨服PK？";
                                    cancel = "";
                                } else {
                                    title = "是否提前结束PK？";
                                    content = "";
                                }
                            } else if (LiveRoomStateHelper.canFinishEarly(PkBloodBarDelegate.this.isMobile) && LiveRoomStateHelper.getArtPkConfig(PkBloodBarDelegate.this.isMobile) != null && LiveRoomStateHelper.getArtPkConfig(PkBloodBarDelegate.this.isMobile).canShowBeforeEnd() || LiveRoomStateHelper.isLinkPk(PkBloodBarDelegate.this.isMobile)) {
                                String linkMessage = "是否提前结束连线？";
                                if (PkBloodBarDelegate.this.isPunishOrChoose()) {
                                    if (LiveRoomStateHelper.isLinkPk(PkBloodBarDelegate.this.isMobile)) {
                                        title = null;
                                    }
                                    content = LiveRoomStateHelper.isMicLink(PkBloodBarDelegate.this.isMobile) ? "是否断开连麦？" : !LiveRoomStateHelper.isLinkPk(PkBloodBarDelegate.this.isMobile) ? "是否提前结束PK" : linkMessage;
                                    if (!LiveRoomStateHelper.isLinkPk(PkBloodBarDelegate.this.isMobile)) {
                                        cancel = "";
                                    }
                                    if (!LiveRoomStateHelper.isLinkPk(PkBloodBarDelegate.this.isMobile)) {
                                        ok = "";
                                    }
                                } else {
                                    title = LiveRoomStateHelper.isLinkPk(PkBloodBarDelegate.this.isMobile) ? null : "";
                                    content = LiveRoomStateHelper.isLinkPk(PkBloodBarDelegate.this.isMobile) ? "是否提前结束连线？" : "";
                                    if (!LiveRoomStateHelper.isLinkPk(PkBloodBarDelegate.this.isMobile)) {
                                        ok = "";
                                    }
                                }
                            } else {
                                content = defaultMessage;
                                cancel = defaultCancelText;
                                ok = defaultOkText;
                            }
                            final boolean canEarlyEnd = isCanEarlyType;
                            DialogUtils.showCustomDialog(PkBloodBarDelegate.this.activity, title, content, ok, cancel, new DialogUtils.DialogClickListener() {
                                @Override
                                public void onCancelClick(DialogInterface dialog) {
                                    ArtPkInfo currentInfo = LiveRoomStateHelper.getArtPkInfo(PkBloodBarDelegate.this.isMobile);
                                    if ((currentInfo == null || currentInfo.matchType != 6 && !ArtPkInfo.isStarCeremonyPK(currentInfo) && !LiveRoomStateHelper.isCrossPk(PkBloodBarDelegate.this.isMobile) && LiveRoomStateHelper.canFinishEarly(PkBloodBarDelegate.this.isMobile) && punishOrChoose) && (!PkBloodBarDelegate.this.isPunishOrChoose() || !LiveRoomStateHelper.isLinkPk(PkBloodBarDelegate.this.isMobile))) {
                                        PkBloodBarDelegate.this.sendMessage(Delegate.createMessageWithObject(12107, Boolean.valueOf(punishOrChoose)));
                                        StatisticsEvents.onEvent(PkBloodBarDelegate.this.activity, "fx_mobile_pk_end_punish_now_click", MobileLiveStaticCache.getRoomId());
                                    }
                                    dialog.dismiss();
                                }

                                @Override
                                public void onOKClick(DialogInterface dialog) {
                                    ArtPkInfo currentInfo = LiveRoomStateHelper.getArtPkInfo(PkBloodBarDelegate.this.isMobile);
                                    if (currentInfo != null && (currentInfo.matchType == 6 || ArtPkInfo.isStarCeremonyPK(currentInfo) || LiveRoomStateHelper.isCrossPk(PkBloodBarDelegate.this.isMobile) || LiveRoomStateHelper.canFinishEarly(PkBloodBarDelegate.this.isMobile) && canEarlyEnd && !punishOrChoose)) {
                                        PkBloodBarDelegate.this.sendMessage(Delegate.createMessageWithObject(12107, Boolean.valueOf(punishOrChoose)));
                                    } else if (PkBloodBarDelegate.this.isPunishOrChoose() && LiveRoomStateHelper.isLinkPk(PkBloodBarDelegate.this.isMobile)) {
                                        PkBloodBarDelegate.this.sendMessage(Delegate.createMessageWithObject(12107, Boolean.valueOf(punishOrChoose)));
                                    } else {
                                        if (currentInfo != null) {
                                            currentInfo.setClickFinishPkStartAgain(true);
                                        }
                                        PkBloodBarDelegate.this.sendMessage(Delegate.createMessageWithObject(12108, Boolean.valueOf(punishOrChoose)));
                                        StatisticsEvents.onEvent(PkBloodBarDelegate.this.activity, "fx_mobile_pk_end_punish_pk_again_click", MobileLiveStaticCache.getRoomId());
                                    }
                                    dialog.dismiss();
                                }
                            });
                        }
                    }
                });
            }
        }
    }

    @Override
    protected boolean shouldRegisterFold() {
        return true;
    }

    @Override
    protected void onFoldChanged() {
        refreshLayout();
    }

    public void show() {
        if (ArtPkHelper.isBloodBarEnabled(this.isMobile)) {
            refreshLayout();
            showViews(this.view);
            PkBloodBarListener pkBloodBarListener = this.bloodBar;
            if (pkBloodBarListener != null) {
                pkBloodBarListener.onShow();
            }
            Set<ArtPkListener> set = this.listeners;
            if (set != null) {
                for (ArtPkListener next : set) {
                    next.onShow();
                }
            }
            if (LiveRoomInOneStaticCache.isPkBarForceHidden() && this.view != null) {
                this.view.setVisibility(View.INVISIBLE);
            }
        }
    }

    public void onEventMainThread(StreamInfoPassEvent event) {
        if (!isActivityUnavailable() && event != null && this.view != null) {
            this.view.setVisibility(View.INVISIBLE);
        }
    }

    public void onEventMainThread(StreamInfoHolderEvent event) {
        if (!isActivityUnavailable() && event != null && this.view != null && this.roomMode == LiveRoomMode.PK) {
            this.view.setVisibility(View.VISIBLE);
        }
    }

    public void hide() {
        hideViews(this.view);
        PkBloodBarListener pkBloodBarListener = this.bloodBar;
        if (pkBloodBarListener != null) {
            pkBloodBarListener.onHide();
        }
        Set<ArtPkListener> set = this.listeners;
        if (set != null) {
            for (ArtPkListener next : set) {
                next.onHide();
            }
        }
    }

    @Override
    public void onViewReset() {
        release();
    }

    private void release() {
        hide();
        resetState();
        cancelHandler();
        PkBloodBarListener pkBloodBarListener = this.bloodBar;
        if (pkBloodBarListener != null) {
            pkBloodBarListener.release();
            this.bloodBar = null;
        }
        Set<ArtPkListener> set = this.listeners;
        if (set != null) {
            set.clear();
        }
        View view = this.extraView;
        if (view != null) {
            view.setVisibility(View.GONE);
        }
    }

    private void cancelHandler() {
        PkMessageHandler pkMessageHandler = this.handler;
        if (pkMessageHandler != null) {
            pkMessageHandler.removeCallbacksAndMessages((Object) null);
        }
    }

    private void resetState() {
        this.firstFansInfo = null;
        this.stage = null;
        this.masterVotes = 0;
        this.competitorVotes = 0;
        this.masterTotal = 0;
        this.competitorTotal = 0;
        this.receivedVoteCount.set(0);
        this.handledCount.set(0);
        this.moduleName = "";
        this.punishTopic = "";
        this.roomMode = null;
        this.lastSyncTime = 0;
        this.stageState = "";
        this.guessIndex = 0;
        this.guessStartTime = 0;
        this.guessStartProgress = 0;
        this.lastStatus = 0;
        PkBloodBarListener pkBloodBarListener = this.bloodBar;
        if (pkBloodBarListener != null) {
            pkBloodBarListener.clearState();
        }
        LinkedList<MobilePKActionMsg> linkedList = this.masterQueue;
        if (linkedList != null) {
            linkedList.clear();
        }
        LinkedList<MobilePKActionMsg> linkedList2 = this.competitorQueue;
        if (linkedList2 != null) {
            linkedList2.clear();
        }
        this.handler.removeCallbacksAndMessages((Object) null);
    }

    private void showViews(View... vs) {
        for (View v : vs) {
            if (v != null) {
                v.setVisibility(View.VISIBLE);
            }
        }
    }

    private void hideViews(View... vs) {
        for (View v : vs) {
            if (v != null) {
                v.setVisibility(View.GONE);
            }
        }
    }

    public void onEventMainThread(PkLogoEvent event) {
        if (!isActivityUnavailable() && event != null && event.info != null) {
            updateLogo(event.info.logoMobile);
            PkBloodBarListener pkBloodBarListener = this.bloodBar;
            if (pkBloodBarListener != null) {
                pkBloodBarListener.refreshLayout();
            }
        }
    }

    private void updateLogo(String logo) {
        if (!TextUtils.isEmpty(logo) && this.bloodBar != null) {
            ArtPkInfo pkInfo = this.isMobile ? MobileLiveStaticCache.getArtPk() : LiveRoomInOneStaticCache.getArtPkInfo();
            this.bloodBar.setRankBadge(2, logo, pkInfo != null ? pkInfo.matchType : 0);
        }
    }

    public void onEventMainThread(WebFlagEvent event) {
        AppLog.debug("quartz", "SheepBattleShowEvent: ========");
        if (!isActivityUnavailable() && event != null) {
            this.sheepBattle = event.enabled;
            if (isBloodBarVisible()) {
                refreshLayout();
            }
        }
    }

    public void onEventMainThread(GiftStoreDialogStatusEvent event) {
        AppLog.debug("quartz", "GiftStoreDialogStatusEvent: ========");
        if (!isActivityUnavailable() && event != null && isBloodBarVisible()) {
            if (!DisplayUtils.isPadDevice() || !CoreProvider.getProvider().getScreenConfig().isLandscape()) {
                refreshLayout();
                onStageChanged();
                PkBloodBarListener pkBloodBarListener = this.bloodBar;
                if (pkBloodBarListener instanceof NewPKBloodBarLayout) {
                    ((NewPKBloodBarLayout) pkBloodBarListener).onGiftStoreDialogStatus(event);
                }
            }
        }
    }

    public void onEventMainThread(LayoutEvent event) {
        AppLog.debug("quartz", "VideoSizeChangeEvent: ========");
        if (!isActivityUnavailable() && this.view != null && isBloodBarVisible()) {
            refreshLayout();
        }
    }

    private void refreshLayout() {
        if (ScrollInterceptorManager.getInstance().isScrolling()) {
            ScrollInterceptorManager.getInstance().addCallback(new ScrollInterceptorManager.ViewerScrollCallback() {
                @Override
                public void onCancelSwitchRoom(boolean cancel) {
                    super.onCancelSwitchRoom(cancel);
                    if (!cancel) {
                        ScrollInterceptorManager.getInstance().removeCallback(this);
                        if (PkBloodBarDelegate.this.handler != null) {
                            PkBloodBarDelegate.this.layoutBloodBar();
                        }
                    }
                }
            });
        } else {
            layoutBloodBar();
        }
    }

    private void layoutBloodBar() {
        if (this.anchorView != null && this.view != null) {
            if (FactoryProvider.isInWindowMode()) {
                this.anchorView.getLocationInWindow(this.locationBuffer);
            } else if (LiveRoomInOneStaticCache.useWindowLocation()) {
                this.anchorView.getLocationInWindow(this.locationBuffer);
            } else {
                this.anchorView.getLocationOnScreen(this.locationBuffer);
            }
            int top = this.locationBuffer[1] + this.anchorView.getHeight();
            if (this.locationBuffer[1] <= 0 || this.anchorView.getHeight() <= 0 || this.isMobile) {
                top = this.topOffset;
            }
            int bottomHeight = this.isMobile ? 0 : LiveRoomInOneStaticCache.getBottomAreaHeight();
            if (bottomHeight > 0 && (!DisplayUtils.isPadDevice() || !CoreProvider.getProvider().getScreenConfig().isLandscape())) {
                int maxTop = this.screenHeight - bottomHeight;
                if (top > maxTop) {
                    top -= top - maxTop;
                }
                LiveRoomInOneStaticCache.setPkBarBottomSpace(Math.max(0, maxTop - top));
            }
            int barBottom = PkFeatureFlags.hasBarOffset(this.isMobile) ? top + PkFeatureFlags.getBarOffset() : top;
            int bottom = this.sheepBattle ? this.screenHeight - DisplayUtils.dp2px(this.activity, 93.0f) - DisplayUtils.getStatusBarHeight(this.activity) : barBottom;
            int barHeight = DisplayUtils.dp2px(this.activity, (LiveRoomStateHelper.isCrossPk(this.isMobile) ? 39.0f : 38.0f) + 42.5f);
            int topMargin = bottom - barHeight;
            this.layoutTop = topMargin;
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) this.view.getLayoutParams();
            if (LiveRoomInOneStaticCache.isNotchAdapted()) {
                topMargin -= ScreenSafeHelper.getInstance().getTopInset();
            }
            int oldTopMargin = layoutParams.topMargin;
            int oldHeight = layoutParams.height;
            layoutParams.topMargin = 0;
            layoutParams.height = barHeight;
            PkBloodBarListener pkBloodBarListener = this.bloodBar;
            if (pkBloodBarListener != null) {
                pkBloodBarListener.onLayoutOffsetChanged(layoutParams.topMargin - oldTopMargin + layoutParams.height - oldHeight);
            }
            if (this.view.getParent() != null && (this.view.getParent() instanceof FrameLayout)) {
                ViewGroup.MarginLayoutParams parentParams = (ViewGroup.MarginLayoutParams) ((FrameLayout) this.view.getParent()).getLayoutParams();
                parentParams.topMargin = topMargin;
                parentParams.height = barHeight;
                this.view.getParent().requestLayout();
            }
            if (LiveRoomStateHelper.isCrossPk(this.isMobile)) {
                View extra = this.extraView;
                if (extra != null) {
                    ((ViewGroup.MarginLayoutParams) extra.getLayoutParams()).topMargin = topMargin + barHeight - DisplayUtils.dp2px(getHostContext(), 33.5f);
                }
            }
            this.view.requestLayout();
        }
    }

    private boolean isPunishOrChoose() {
        String str = this.stage;
        return str != null && (TextUtils.equals(str, "choose") || TextUtils.equals(this.stage, "punish"));
    }

    @Override
    public void addListener(ArtPkListener listener) {
        Set<ArtPkListener> set = this.listeners;
        if (set != null && listener != null) {
            set.add(listener);
        }
    }

    @Override
    public void onStatusChanged(int status) {
        PkBloodBarListener pkBloodBarListener = this.bloodBar;
        if (pkBloodBarListener != null) {
            pkBloodBarListener.setStageTitle(buildStageText(), isFinishable());
            if (this.lastStatus != status) {
                if (status == 2) {
                    this.bloodBar.expand();
                } else {
                    this.bloodBar.collapse();
                }
                this.lastStatus = status;
                refreshLayout();
            }
        }
    }

    @Override
    public void onSocketMessage(SocketMessage msg) {
        if (!isActivityUnavailable() && msg != null && this.roomMode == LiveRoomMode.PK && 613 == msg.cmd) {
            try {
                String str = msg.body;
                JSONObject jSONObject = new JSONObject(str);
                if (TextUtils.equals(jSONObject.optString("roomid"), this.isMobile ? String.valueOf(MobileLiveStaticCache.getRoomId()) : String.valueOf(LiveRoomInOneStaticCache.getRoomId()))) {
                    JSONObject content = jSONObject.optJSONObject("content");
                    if (content != null && "PK_VOTES".equals(content.optString("actionId"))) {
                        MobilePKActionMsg actionMsg = JsonUtil.fromJson(str, MobilePKActionMsg.class);
                        if (actionMsg != null) {
                            if (this.isMaster) {
                                if (actionMsg.content.master) {
                                    this.masterTotal = Math.max(actionMsg.content.total, this.masterTotal);
                                } else {
                                    this.competitorTotal = Math.max(actionMsg.content.total, this.competitorTotal);
                                }
                            } else if (actionMsg.content.master) {
                                this.competitorTotal = Math.max(actionMsg.content.total, this.competitorTotal);
                            } else {
                                this.masterTotal = Math.max(actionMsg.content.total, this.masterTotal);
                            }
                            if (actionMsg.content.isRealSingOrGuessSong()) {
                                this.receivedVoteCount.incrementAndGet();
                            } else if (actionMsg.content.votes > 0) {
                                enqueueMsg(actionMsg);
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void enqueueMsg(MobilePKActionMsg msg) {
        if (msg != null && msg.content != null) {
            if (msg.content.master) {
                insertMsg(msg, this.masterQueue, true);
                if (this.masterIdle) {
                    this.masterIdle = false;
                    if (this.handler != null) {
                        long delay = 600;
                        this.handler.sendEmptyMessageDelayed(1, this.masterQueue.size() == 1 ? 0 : delay);
                    }
                }
            } else {
                insertMsg(msg, this.competitorQueue, false);
                if (this.competitorIdle) {
                    this.competitorIdle = false;
                    if (this.handler != null) {
                        long delay2 = 600;
                        this.handler.sendEmptyMessageDelayed(7, this.competitorQueue.size() == 1 ? 0 : delay2);
                    }
                }
            }
        }
    }

    private void insertMsg(MobilePKActionMsg msg, LinkedList<MobilePKActionMsg> queue, boolean isMaster2) {
        if (queue == null) {
            queue = new LinkedList<>();
        }
        synchronized (isMaster2 ? this.masterLock : this.competitorLock) {
            if (queue.isEmpty() || msg == null || msg.content == null || !msg.content.isRealSingOrGuessSong()) {
                queue.offer(msg);
            } else {
                // Real-sing and guess-song votes go in front of the ordinary votes.
                boolean isInsert = false;
                int i = 0;
                while (true) {
                    if (i >= queue.size()) {
                        break;
                    } else if (!queue.get(i).content.isRealSingOrGuessSong()) {
                        queue.add(i, msg);
                        isInsert = true;
                        break;
                    } else {
                        i++;
                    }
                }
                if (!isInsert) {
                    queue.offer(msg);
                }
            }
        }
    }

    @Override
    public void onStageUpdate(MobilePKActionMsg.Content content, long timestamp) {
        if (content != null) {
            this.pkResult = content.result;
            this.stage = content.stage;
            this.punishTopic = content.topic;
            if (this.isMaster) {
                this.masterVotes = Math.max(this.masterVotes, content.masterVotes);
                this.competitorVotes = Math.max(this.competitorVotes, content.competitorVotes);
            } else {
                this.masterVotes = Math.max(this.masterVotes, content.competitorVotes);
                this.competitorVotes = Math.max(this.competitorVotes, content.masterVotes);
            }
            if (isPunishOrChoose()) {
                this.firstFansInfo = MobilePKActionMsg.parseFisrtFansInfo(content);
                if (!"ticket".equals(this.stageState) && !"".equals(content.stage)) {
                    this.stageState = "ticket";
                }
            }
            onStageChanged();
            refreshLayout();
            refreshBloodBar(content.earlyStopMicInfo != null && content.earlyStopMicInfo.earlyType == 1 && (content.matchType == 3 || content.matchType == 1 || content.matchType == 2));
            if (this.bloodBar != null) {
                setBloodBarProgress(content.duration, content.progress);
            }
            setCountdown(false);
            PkMessageHandler pkMessageHandler = this.handler;
            if (pkMessageHandler != null) {
                pkMessageHandler.removeMessages(3);
                this.handler.removeMessages(4);
            }
            PkBloodBarListener pkBloodBarListener = this.bloodBar;
            if (pkBloodBarListener != null) {
                pkBloodBarListener.refreshStage();
            }
            PkProgressHelper.updateVotes(this.masterVotes, this.competitorVotes);
        }
    }

    private void refreshBloodBar(boolean isResetStageText) {
        ArtPkInfo pkInfo;
        CharSequence stageDesc;
        PkBloodBarListener pkBloodBarListener = this.bloodBar;
        if (pkBloodBarListener != null) {
            pkBloodBarListener.setScores(this.masterVotes, this.competitorVotes, false);
            CharSequence stageText = buildStageText();
            boolean z = false;
            if (isResetStageText) {
                if (this.moduleName == null) {
                    this.moduleName = "";
                }
                stageDesc = this.moduleName;
            } else {
                stageDesc = stageText;
            }
            this.bloodBar.setStageTitle(stageDesc, isFinishable());
            this.bloodBar.setResult(this.pkResult);
            if (this.isMobile) {
                pkInfo = MobileLiveStaticCache.getArtPk();
            } else {
                pkInfo = LiveRoomInOneStaticCache.getArtPkInfo();
            }
            this.bloodBar.setFirstFansInfo(this.firstFansInfo, pkInfo != null && FAConstant.isClanPkOpen() ? pkInfo.matchType : 0);
            if (!(pkInfo != null && pkInfo.matchType == 4 && FAConstant.isClanPkOpen())) {
                PkBloodBarListener pkBloodBarListener2 = this.bloodBar;
                if (this.isMobile && MobileLiveStaticCache.isPkWin()) {
                    z = true;
                }
                pkBloodBarListener2.showWin(z);
            } else {
                this.bloodBar.showWin(false);
            }
            this.bloodBar.setStage(this.stage);
        }
    }

    @Override
    public void markStarted() {
        super.markStarted();
        PkBloodBarListener pkBloodBarListener = this.bloodBar;
        if (pkBloodBarListener instanceof NewPKBloodBarLayout) {
            ((NewPKBloodBarLayout) pkBloodBarListener).onDelegateStarted();
        }
    }

    @Override
    public void syncTimer(MobilePKActionMsg.Content content, long timestamp) {
        if (content != null && timestamp > this.lastSyncTime) {
            this.lastSyncTime = ArtPkNameFormatter.normalizeTime(timestamp);
            String stage2 = content.stage;
            int progress = content.progress;
            int duration = content.duration;
            if (!TextUtils.equals(stage2, this.stage)) {
                AppLog.error("fennel", "syncTimer fail, because cur stage is changed");
            } else if ("guessing".equals(this.stageState) || "end".equals(this.stageState)) {
            } else {
                if (this.bloodBar == null) {
                    return;
                }
                if (Math.abs(this.bloodBar.getTotalTime() - this.bloodBar.getElapsedTime() - (duration - progress)) > 1) {
                    setBloodBarProgress(duration, progress);
                    sendMessage(Delegate.createMessage(12016));
                }
            }
        }
    }

    @Override
    public void updateCount(int count) {
        if (count > 0 && this.bloodBar != null) {
            this.bloodBar.setRoundSpecialCount(count);
        }
    }

    @Override
    public void onRealSingVote(ArtPkRealSingVoteEntity entity) {
        if (entity != null && LiveRoomInOneStaticCache.getArtPkInfo() != null) {
            if (entity.userId == LiveRoomInOneStaticCache.getStarUserId()) {
                if (entity.isShowGuest == 0 && this.handledCount.get() < this.receivedVoteCount.get()) {
                    this.handledCount.incrementAndGet();
                    addVoteMsg(entity, true);
                }
            } else if (entity.userId == LiveRoomInOneStaticCache.getCompetitorUserId() && entity.isShowGuest != 0 && this.handledCount.get() < this.receivedVoteCount.get()) {
                this.handledCount.incrementAndGet();
                addVoteMsg(entity, false);
            }
        }
    }

    private void addVoteMsg(ArtPkRealSingVoteEntity entity, boolean isMaster2) {
        if (entity != null) {
            long imgTotal = isMaster2 ? this.masterTotal : this.competitorTotal;
            long localTotal = isMaster2 ? this.masterVotes : this.competitorVotes;
            long votes = PkScoreHelper.getTrueSingVotes(entity.trueSingLevel);
            ArtPkInfo pkInfo = this.isMobile ? MobileLiveStaticCache.getArtPk() : LiveRoomInOneStaticCache.getArtPkInfo();
            if (votes > 0 && localTotal + votes <= imgTotal && pkInfo != null) {
                MobilePKActionMsg msg = new MobilePKActionMsg();
                msg.content = new MobilePKActionMsg.Content();
                if (isMaster2) {
                    msg.content.master = this.isMobile ? MobileLiveStaticCache.isPkMaster() : LiveRoomInOneStaticCache.isPkMaster();
                } else {
                    msg.content.master = this.isMobile ? !MobileLiveStaticCache.isPkMaster() : !LiveRoomInOneStaticCache.isPkMaster();
                }
                msg.content.votes = votes;
                msg.content.total = localTotal + votes;
                msg.content.type = 1;
                msg.content.magicTrueSingLevel = entity.trueSingLevel;
                enqueueMsg(msg);
            }
        }
    }

    @Override
    public boolean isBloodBarVisible() {
        View view = this.view;
        return view != null && view.getVisibility() == View.VISIBLE;
    }

    private CharSequence buildStageText() {
        String stageDesc;
        ArtPkInfo pkInfo;
        if (this.isMobile) {
            pkInfo = MobileLiveStaticCache.getArtPk();
        } else {
            pkInfo = LiveRoomInOneStaticCache.getArtPkInfo();
        }
        if (this.moduleName == null) {
            this.moduleName = "";
        }
        if (TextUtils.equals(this.stage, "")) {
            if (!LiveRoomStateHelper.hasStageConfig(this.isMobile) || pkInfo.progress < pkInfo.duration || pkInfo.duration == 0) {
                if (LiveRoomStateHelper.isLinkPk(this.isMobile) || LiveRoomStateHelper.isMicLink(this.isMobile)) {
                    stageDesc = (pkInfo.stageDetailDto == null || TextUtils.isEmpty(pkInfo.stageDetailDto.pkStageName)) ? this.moduleName : pkInfo.stageDetailDto.pkStageName;
                } else {
                    stageDesc = this.moduleName;
                }
            } else {
                ArtPkConfig artPkConfig = LiveRoomStateHelper.getArtPkConfig(this.isMobile);
                if (artPkConfig == null || artPkConfig.stageDetailDto == null || TextUtils.isEmpty(artPkConfig.stageDetailDto.chooseStageName)) {
                    stageDesc = "结算中，请稍后";
                } else {
                    stageDesc = artPkConfig.stageDetailDto.chooseStageName;
                }
            }
        } else if (!TextUtils.equals(this.stage, "choose")) {
            if (!TextUtils.equals(this.stage, "punish")) {
                stageDesc = "";
            } else if (pkInfo != null && pkInfo.matchType == 6) {
                boolean isReverse = false;
                if (pkInfo.result == 102) {
                    isReverse = true;
                }
                SprintPkConfigInfo sprintPkConfigInfo = this.isMobile ? MobileLiveStaticCache.getSprintPkConfig() : LiveRoomInOneStaticCache.getSprintPkConfig();
                if (sprintPkConfigInfo == null || sprintPkConfigInfo.list == null || sprintPkConfigInfo.list.isEmpty()) {
                    sendMessage(Delegate.createMessage(12132));
                    stageDesc = null;
                } else {
                    stageDesc = buildPunishText(pkInfo, sprintPkConfigInfo);
                }
                if (!TextUtils.isEmpty(stageDesc)) {
                    return stageDesc;
                }
                if (isReverse) {
                    return "";
                }
                return "";
            } else if (pkInfo != null && pkInfo.matchType == 7 && (this.isMobile ? FAConstant.isStarCeremonyPkEnabled() : FAConstant.isCeremonyPkEnabled())) {
                stageDesc = "";
            } else if (pkInfo != null && LiveRoomStateHelper.hasStageConfig(this.isMobile)) {
                ArtPkConfig artPkConfig2 = LiveRoomStateHelper.getArtPkConfig(this.isMobile);
                if (artPkConfig2 == null || artPkConfig2.stageDetailDto == null || TextUtils.isEmpty(artPkConfig2.stageDetailDto.punishStageName)) {
                    stageDesc = !LiveRoomStateHelper.isMicLink(this.isMobile) ? "" : "";
                } else {
                    stageDesc = artPkConfig2.stageDetailDto.punishStageName;
                }
            } else if (!PkFeatureFlags.isPunishTextEnabled(this.isMobile)) {
                stageDesc = "";
            } else if (LiveRoomStateHelper.isLinkPk(this.isMobile) || LiveRoomStateHelper.isMicLink(this.isMobile)) {
                stageDesc = (pkInfo.stageDetailDto == null || TextUtils.isEmpty(pkInfo.stageDetailDto.punishStageName)) ? "" : pkInfo.stageDetailDto.punishStageName;
            } else {
                stageDesc = this.moduleName + "";
            }
        } else if (!LiveRoomStateHelper.isLinkPk(this.isMobile) && !LiveRoomStateHelper.isMicLink(this.isMobile)) {
            stageDesc = this.moduleName + "";
        } else if (pkInfo.stageDetailDto == null || TextUtils.isEmpty(pkInfo.stageDetailDto.chooseStageName)) {
            stageDesc = "";
        } else {
            stageDesc = pkInfo.stageDetailDto.chooseStageName;
        }
        return stageDesc;
    }

    private boolean isFinishable() {
        if (LiveRoomStateHelper.hasStageConfig(this.isMobile) && PkScoreHelper.isStageConfigEnabled(this.isMobile)) {
            ArtPkInfo pkInfo = LiveRoomStateHelper.getArtPkInfo(this.isMobile);
            if (pkInfo.progress >= pkInfo.duration && pkInfo.duration != 0) {
                return true;
            }
        }
        return false;
    }

    private String buildPunishText(ArtPkInfo artPkInfo, SprintPkConfigInfo sprintPkConfigInfo) {
        if (artPkInfo == null) {
            return "";
        }
        String text = null;
        boolean succ = artPkInfo.result == 102;
        if (!(sprintPkConfigInfo == null || sprintPkConfigInfo.list == null)) {
            for (SprintPkConfigEntity config : sprintPkConfigInfo.list) {
                if (config != null && ((succ && config.type == 2) || (!succ && config.type == 1))) {
                    if (this.masterVotes + this.competitorVotes >= config.votesThreshold) {
                        text = config.message;
                    } else {
                        text = config.thresholdMessage;
                    }
                }
            }
        }
        if (!TextUtils.isEmpty(text)) {
            return text;
        }
        if (succ) {
            return "";
        }
        return "";
    }

    @Override
    public void onPkStart() {
        refreshLayout();
        PkBloodBarListener pkBloodBarListener = this.bloodBar;
        if (pkBloodBarListener != null) {
            pkBloodBarListener.onPkStart();
        }
    }

    @Override
    public void refreshPunishText() {
        ArtPkInfo pkInfo = LiveRoomStateHelper.getArtPkInfo(this.isMobile);
        SprintPkConfigInfo sprintPkConfigInfo = this.isMobile ? MobileLiveStaticCache.getSprintPkConfig() : LiveRoomInOneStaticCache.getSprintPkConfig();
        if (pkInfo != null && this.bloodBar != null) {
            String text = buildPunishText(pkInfo, sprintPkConfigInfo);
            this.bloodBar.setStageTitle((CharSequence) text);
        }
    }

    @Override
    public void onPlayStateChanged(boolean isOffline, int errorCode) {
        if (isOffline) {
            this.hidden = true;
            if (this.roomMode == LiveRoomMode.PK) {
                this.view.setVisibility(View.INVISIBLE);
                return;
            }
            return;
        }
        this.hidden = false;
        if (this.roomMode != LiveRoomMode.PK || !ArtPkHelper.isBloodBarEnabled(this.isMobile)) {
            return;
        }
        if (!LiveRoomInOneStaticCache.isPkBarForceHidden()) {
            this.view.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onTick(long millisUntilFinished) {
        Set<ArtPkListener> set = this.listeners;
        if (set != null) {
            for (ArtPkListener next : set) {
                next.onTick(millisUntilFinished, this.masterVotes);
            }
        }
        if ("end".equals(this.stageState) || "guessing".equals(this.stageState)) {
            if (millisUntilFinished <= 0) {
                AppLog.debug("fennel", "onTick, send guess timeout msg");
                this.handler.removeMessages(4);
                this.handler.sendEmptyMessageDelayed(4, 15000);
            }
        } else if (millisUntilFinished <= 0) {
            AppLog.debug("fennel", "onTick, send request pk info msg");
            this.handler.removeMessages(3);
            this.handler.sendEmptyMessageDelayed(3, 10000);
            if (LiveRoomStateHelper.hasStageConfig(this.isMobile) && PkScoreHelper.isStageConfigEnabled(this.isMobile)) {
                ArtPkConfig artPkConfig = LiveRoomStateHelper.getArtPkConfig(this.isMobile);
                if (!(artPkConfig == null || artPkConfig.stageDetailDto == null || TextUtils.isEmpty(artPkConfig.stageDetailDto.chooseStageName) || this.bloodBar == null)) {
                    this.bloodBar.setStageTitle(artPkConfig.stageDetailDto.chooseStageName, true);
                }
                PkBloodBarListener pkBloodBarListener = this.bloodBar;
                if (pkBloodBarListener != null) {
                    pkBloodBarListener.refreshLayout();
                }
            }
        }
    }

    @Override
    public void showStageName(boolean isChoose) {
        ArtPkConfig artPkConfig = LiveRoomStateHelper.getArtPkConfig(this.isMobile);
        if (artPkConfig != null && artPkConfig.stageDetailDto != null) {
            if (isChoose) {
                if (!TextUtils.isEmpty(artPkConfig.stageDetailDto.chooseStageName) && this.bloodBar != null) {
                    this.bloodBar.setStageTitle(artPkConfig.stageDetailDto.chooseStageName, true);
                }
            } else if (!TextUtils.isEmpty(artPkConfig.stageDetailDto.punishStageName) && this.bloodBar != null) {
                this.bloodBar.setStageTitle(artPkConfig.stageDetailDto.punishStageName, false);
            }
        }
    }

    @Override
    public void onGuessStart(ArtPkGuessEntity entity) {
        AppLog.debug("fennel", "new inner, onReceiveReadyMsg");
        this.stageState = "ready";
        PkBloodBarListener pkBloodBarListener = this.bloodBar;
        if (pkBloodBarListener != null) {
            pkBloodBarListener.setStageTitle((CharSequence) LiveRoomInOneStaticCache.getGuessReadyText());
        }
    }

    @Override
    public void onGuessFinish(ArtPkGuessEntity entity) {
        if (entity != null) {
            if (entity.index < this.guessIndex) {
                AppLog.error("fennel", "onReceiveGuessingMsg invalid, received index < cur index");
            } else if (entity.index != this.guessIndex || !TextUtils.equals("end", this.stageState)) {
                boolean isGuessTextChanged = !this.stageInGuessing || this.guessIndex != entity.index;
                this.stageState = "guessing";
                this.guessIndex = entity.index;
                AppLog.verboseFormat("fennel", "onReceiveGuessingMsg, mStageInGuessing = %s", new Object[]{Boolean.valueOf(this.stageInGuessing)});
                if (this.guessStartTime <= 0 && this.bloodBar != null) {
                    this.guessStartTime = DisplayUtils.currentTime();
                    this.guessStartProgress = this.bloodBar.getElapsedTime();
                    this.bloodBar.getTotalTime();
                }
                if (isGuessTextChanged) {
                    if (this.bloodBar != null) {
                        this.bloodBar.setStageTitle((CharSequence) entity.title);
                        this.bloodBar.setGuessResult(ArtPkNameFormatter.formatGuessResult(entity, this.isMaster));
                    }
                    if (entity.remainTime > 4) {
                        setCountdown(true);
                        this.handler.removeMessages(5);
                        this.handler.sendEmptyMessageDelayed(5, 3000);
                    } else {
                        this.handler.removeMessages(5);
                        setGuessVisible(false);
                    }
                    if (this.bloodBar != null) {
                        AppLog.verboseFormat("fennel", "setTimer(onReceiveGuessingMsg), duration = %s, progress = %s", new Object[]{Long.valueOf(entity.totalTime), Long.valueOf(entity.totalTime - entity.remainTime)});
                        this.bloodBar.setTimes(entity.totalTime, entity.totalTime - entity.remainTime);
                    }
                }
                this.handler.removeMessages(4);
                this.stageInGuessing = true;
            } else {
                AppLog.error("fennel", "onReceiveGuessingMsg invalid, received end msg");
            }
        }
    }

    @Override
    public void onGuessUpdate(ArtPkGuessEntity entity) {
        if (entity != null) {
            if (this.guessIndex <= 0 || entity.index == this.guessIndex) {
                this.stageState = "end";
                this.stageInGuessing = false;
                PkBloodBarListener pkBloodBarListener = this.bloodBar;
                if (pkBloodBarListener != null) {
                    pkBloodBarListener.setGuessResult(ArtPkNameFormatter.formatGuessResult(entity, this.isMaster));
                }
                if (this.handledCount.get() < this.receivedVoteCount.get()) {
                    addTickets(entity.masterAddTickets, this.isMaster);
                }
                if (this.handledCount.get() < this.receivedVoteCount.get()) {
                    addTickets(entity.competitorAddTickets, !this.isMaster);
                }
                this.handler.removeMessages(4);
                return;
            }
            AppLog.error("fennel", "onReceiveEndMsg invalid msg , different index");
        }
    }

    private void addTickets(long tickets, boolean isMaster2) {
        this.handledCount.incrementAndGet();
        long imgTotal = isMaster2 ? this.masterTotal : this.competitorTotal;
        long localTotal = isMaster2 ? this.masterVotes : this.competitorVotes;
        if (LiveRoomInOneStaticCache.getArtPkInfo() != null && tickets > 0) {
            long total = localTotal + tickets;
            if (total > imgTotal) {
                return;
            }
            MobilePKActionMsg msg = new MobilePKActionMsg();
            msg.content = new MobilePKActionMsg.Content();
            if (isMaster2) {
                msg.content.master = LiveRoomInOneStaticCache.isPkMaster();
            } else {
                msg.content.master = !LiveRoomInOneStaticCache.isPkMaster();
            }
            msg.content.votes = tickets;
            msg.content.total = total;
            msg.content.type = 2;
            enqueueMsg(msg);
        }
    }

    @Override
    public void onGuessStateChanged(int gameStatus) {
        this.stageState = "ticket";
        this.guessIndex = 0;
        if (this.bloodBar != null) {
            this.handler.removeMessages(5);
            this.handler.removeMessages(6);
            this.handler.removeMessages(4);
            setCountdown(true);
            ArtPkInfo pkInfo = LiveRoomInOneStaticCache.getArtPkInfo();
            if ("".equals(LiveRoomInOneStaticCache.getGuessStage())) {
                this.bloodBar.setStageTitle((CharSequence) pkInfo.moduleName);
            }
            long progress = this.guessStartProgress + (DisplayUtils.currentTime() - this.guessStartTime);
            if (pkInfo != null) {
                if (progress < pkInfo.duration) {
                    this.bloodBar.setTimes(pkInfo.duration, progress);
                } else {
                    AppLog.debug("fennel", "setTimer(onGuessStageFinish) fail, because progress > duration");
                }
            }
            this.guessStartTime = 0;
            this.guessStartProgress = 0;
        }
    }

    @Override
    public void onRoomModeChanged(LiveRoomMode roomMode2) {
        if (roomMode2 != LiveRoomMode.PK || LiveRoomInOneStaticCache.isGamePkRoom() || LiveRoomInOneStaticCache.isMultiPkRoom()) {
            hide();
            resetState();
        } else {
            if (ScrollInterceptorManager.getInstance().isScrolling()) {
                hide();
                resetState();
                ScrollInterceptorManager.getInstance().addCallback(new ScrollInterceptorManager.ViewerScrollCallback() {
                    @Override
                    public void onViewAutoScrollEnd() {
                        super.onViewAutoScrollEnd();
                        ScrollInterceptorManager.getInstance().removeCallback(this);
                        if (PkBloodBarDelegate.this.handler != null) {
                            PkBloodBarDelegate.this.handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (PkBloodBarDelegate.this.roomMode == LiveRoomMode.PK) {
                                        PkBloodBarDelegate.this.show();
                                        PkBloodBarDelegate.this.refreshFromInfo();
                                        PkBloodBarDelegate.this.refreshLayout();
                                    }
                                }
                            }, 100);
                        }
                    }
                });
            } else {
                show();
                refreshFromInfo();
                refreshLayout();
            }
            updateHiddenState();
        }
        this.roomMode = roomMode2;
    }

    public void updateHiddenState() {
        if (FAConstant.isHideAllWhenPopKeyboard() && this.hidden && this.view != null) {
            this.view.setVisibility(View.INVISIBLE);
        }
    }

    private void refreshFromInfo() {
        ArtPkInfo pkInfo = LiveRoomStateHelper.getArtPkInfo(this.isMobile);
        boolean z = false;
        if (pkInfo != null) {
            this.receivedVoteCount.set(0);
            this.handledCount.set(0);
            this.stage = pkInfo.stage;
            this.moduleName = pkInfo.moduleName;
            this.punishTopic = pkInfo.punishTopic;
            this.pkResult = pkInfo.result;
            this.isMaster = pkInfo.isMaster == 1;
            this.firstFansInfo = pkInfo.cloneFisrFans();
            if (this.isMaster) {
                this.masterVotes = pkInfo.masterVotes;
                this.competitorVotes = pkInfo.competitorVotes;
            } else {
                this.masterVotes = pkInfo.competitorVotes;
                this.competitorVotes = pkInfo.masterVotes;
            }
            PkProgressHelper.updateVotes(this.masterVotes, this.competitorVotes);
            PkBloodBarListener pkBloodBarListener = this.bloodBar;
            if (pkBloodBarListener != null) {
                pkBloodBarListener.setMaster(this.isMaster);
                this.bloodBar.setResult(this.pkResult);
                this.bloodBar.setScores(this.masterVotes, this.competitorVotes, true);
                this.bloodBar.setStageTitle(buildStageText(), isFinishable());
                this.bloodBar.setFirstFansInfo(this.firstFansInfo, FAConstant.isClanPkOpen() ? pkInfo.matchType : 0);
                this.bloodBar.setResult(this.pkResult);
                if (pkInfo == null || pkInfo.matchType != 4 || !FAConstant.isClanPkOpen()) {
                    PkBloodBarListener pkBloodBarListener2 = this.bloodBar;
                    if (this.isMobile && MobileLiveStaticCache.isPkWin()) {
                        z = true;
                    }
                    pkBloodBarListener2.showWin(z);
                } else {
                    this.bloodBar.showWin(false);
                }
                this.bloodBar.setStage(this.stage);
                if (!TextUtils.equals(this.stage, "") || (!"guessing".equals(this.stageState) && !"end".equals(this.stageState))) {
                    setBloodBarProgress(pkInfo.duration, pkInfo.progress);
                }
                this.handler.removeMessages(5);
                this.handler.removeMessages(6);
                setCountdown(false);
                this.bloodBar.setRankBadge(2, "", pkInfo.matchType);
            }
            onStageChanged();
        }
    }

    private void setBloodBarProgress(int duration, int progress) {
        if (TextUtils.equals(this.stage, "punish") && progress < PKGuildRoleDelegate.CLAN_PUNISH_DURATION && FAConstant.isClanPkOpen()) {
            ArtPkInfo pkInfo = this.isMobile ? MobileLiveStaticCache.getArtPk() : LiveRoomInOneStaticCache.getArtPkInfo();
            if (pkInfo != null && pkInfo.matchType == 4) {
                this.bloodBar.setTimes(PKGuildRoleDelegate.CLAN_PUNISH_DURATION, progress);
                return;
            }
        }
        this.bloodBar.setTimes(duration, progress);
    }

    @Override
    public Delegate getDelegate() {
        return this;
    }

    @Override
    public void onAnchorView(View anchorView2) {
    }

    @Override
    public void destroy() {
        super.destroy();
        release();
        try {
            if (this.socketCmdId != 0) {
                SocketManager.unregister(this.socketCmdId, this);
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void onFlagChanged(boolean flag) {
    }

    @Override
    public void onPanelChanged(PkPanelDelegate.Panel panel) {
    }

    @Override
    public void onProgress(long position, long playerDuration) {
        Set<ArtPkListener> set = this.listeners;
        if (set != null) {
            for (ArtPkListener next : set) {
                next.onProgress(position, playerDuration);
            }
        }
    }

    private void resetAndNotify() {
        FxEventBus.getDefault().post(new ResetGuessEvent());
        onGuessStateChanged(0);
    }

    private void applyFlag(boolean isReport) {
    }

    private void setGuessVisible(boolean visible) {
        PkBloodBarListener pkBloodBarListener = this.bloodBar;
        if (pkBloodBarListener != null) {
            pkBloodBarListener.showGuessProgress(visible);
        }
    }

    private void setCountdown(boolean show) {
        PkBloodBarListener pkBloodBarListener = this.bloodBar;
        if (pkBloodBarListener != null) {
            pkBloodBarListener.setCountdownVisible(show);
        }
    }

    private void scheduleSync(long delay) {
        if (this.syncRunnable == null) {
            this.syncRunnable = new Runnable() {
                @Override
                public void run() {
                    PkBloodBarDelegate.this.requestPkInfo();
                }
            };
        }
        if (this.handler != null) {
            this.handler.removeCallbacks(this.syncRunnable);
            this.handler.postDelayed(this.syncRunnable, delay);
        }
    }

    private void onStageChanged() {
    }

    private void consumeQueue(LinkedList<MobilePKActionMsg> queue, boolean isMasterQueue) {
        Object lock = isMasterQueue ? this.masterLock : this.competitorLock;
        synchronized (lock) {
            if (queue == null || queue.isEmpty()) {
                if (isMasterQueue) {
                    this.masterIdle = true;
                } else {
                    this.competitorIdle = true;
                }
                return;
            }
        }
        MobilePKActionMsg msg = null;
        synchronized (lock) {
            int size = queue.size();
            if (size > maxVoteListSize) {
                // A long queue is drained in one step: a share of it is polled and the biggest vote is shown.
                int count = Math.min((int) (size * votePercentThreshold), size);
                for (int i = 0; i < count; i++) {
                    if (msg == null) {
                        msg = queue.poll();
                    } else {
                        MobilePKActionMsg next = queue.poll();
                        if (next != null && next.content != null && next.content.votes >= msg.content.votes) {
                            msg = next;
                        }
                    }
                }
            } else {
                msg = queue.poll();
            }
        }
        if (msg != null) {
            applyMsg(msg, queue, isMasterQueue);
        }
        if (this.handler != null) {
            this.handler.sendEmptyMessageDelayed(isMasterQueue ? 1 : 7, 600L);
        }
    }

    private void applyMsg(MobilePKActionMsg msg, LinkedList<MobilePKActionMsg> queue, boolean queueMaster) {
        if (isActivityUnavailable()) {
            return;
        }
        MobilePKActionMsg.Content content = msg.content;
        if (content != null) {
            long votes = content.votes;
            long total = content.total;
            boolean isOwnSide = (this.isMobile ? MobileLiveStaticCache.isPkMaster() : LiveRoomInOneStaticCache.isPkMaster()) ? content.master : !content.master;
            synchronized (queueMaster ? this.masterLock : this.competitorLock) {
                if (queue.isEmpty()) {
                    total = isOwnSide ? this.masterTotal : this.competitorTotal;
                }
            }
            if (isOwnSide) {
                this.masterVotes = Math.max(this.masterVotes, total);
            } else {
                this.competitorVotes = Math.max(this.competitorVotes, total);
            }
            PkProgressHelper.updateVotes(this.masterVotes, this.competitorVotes);
            if (this.bloodBar != null && (this.bloodBar instanceof NewPKBloodBarLayout)) {
                boolean isShowFireThrottle = votes >= 1000 && !isPunishOrChoose();
                if (LiveRoomStateHelper.isCrossPk(this.isMobile) && LiveRoomStateHelper.getArtPkInfo(this.isMobile).pkConfig != null && LiveRoomStateHelper.getArtPkInfo(this.isMobile).pkConfig.exchangeRate > 0.0d) {
                    isShowFireThrottle = votes * LiveRoomStateHelper.getArtPkInfo(this.isMobile).pkConfig.exchangeRate >= 1000.0d && !isPunishOrChoose();
                }
                boolean isShowExtra = true;
                boolean hasExtra = !content.isRealSingOrGuessSong() && content.extraShow == 1;
                if (isPunishOrChoose() || !hasExtra || content.extraPercent <= 0) {
                    isShowExtra = false;
                }
                ((NewPKBloodBarLayout) this.bloodBar).addScore(votes, total, isOwnSide, isShowFireThrottle, isShowExtra, content.extraPercent, null, content.messageType, content.ext);
                if (isOwnSide) {
                    this.bloodBar.onPkActionMsg(msg);
                }
            }
        }
    }

    private void requestPkInfo() {
        long roomId;
        AppLog.debug("fennel", "requestPkInfo");
        if (this.isMobile) {
            roomId = MobileLiveStaticCache.getBeginKugouId();
        } else {
            roomId = LiveRoomInOneStaticCache.getStarKugouId();
        }
        if (roomId > 0 && !this.requestingInfo) {
            this.requestingInfo = true;
            new PkStoryInfoProtocol(this.activity, false).requestPkStoryInfo(roomId, new PkBaseProtocol.EntityListener<ArtPkInfo>() {
                @Override
                public void onParsed(ArtPkInfo artPkInfo) {
                    PkBloodBarDelegate.this.requestingInfo = false;
                    if (!PkBloodBarDelegate.this.isActivityUnavailable()) {
                        if (artPkInfo != null && PkScoreHelper.isValidStage(artPkInfo.stage)) {
                            if (!TextUtils.equals(PkBloodBarDelegate.this.stage, artPkInfo.stage)) {
                                PkBloodBarDelegate.this.sendMessage(Delegate.createMessageWithObject(12003, artPkInfo));
                            } else if (PkBloodBarDelegate.this.isMobile && (LiveRoomStateHelper.isCrossPk(PkBloodBarDelegate.this.isMobile) || LiveRoomStateHelper.canFinishEarly(PkBloodBarDelegate.this.isMobile))) {
                                PkBloodBarDelegate.this.scheduleSync(10000);
                            }
                        } else {
                            PkBloodBarDelegate.this.sendMessage(Delegate.createMessage(12001));
                        }
                    }
                }

                @Override
                public void onFailure(int code, String msg) {
                    PkBloodBarDelegate.this.requestingInfo = false;
                    if (!PkBloodBarDelegate.this.isActivityUnavailable()) {
                        AppLog.error("fennel", msg);
                        PkBloodBarDelegate.this.sendMessage(Delegate.createMessage(12001));
                    }
                }

                @Override
                public void onNetworkUnavailable() {
                    onFailure(100000, "当前没有网络,请检查网络设置");
                }
            });
        }
    }

    public void onEventMainThread(PkBloodBarEvent barEvent) {
        if (barEvent != null) {
            PkBloodBarListener pkBloodBarListener = this.bloodBar;
            if (pkBloodBarListener instanceof NewPKBloodBarLayout) {
                ((NewPKBloodBarLayout) pkBloodBarListener).setBarVisible(!barEvent.hidden);
            }
        }
    }

    public void setTitle(String stageTitle) {
        PkBloodBarListener pkBloodBarListener = this.bloodBar;
        if (pkBloodBarListener instanceof NewPKBloodBarLayout) {
            ((NewPKBloodBarLayout) pkBloodBarListener).setStageTitle(stageTitle);
        }
    }

    @Override
    public void onVisibilityChanged(boolean visible) {
        if (ArtPkHelper.isBloodBarToggleEnabled(this.isMobile)) {
            if (!visible) {
                AppLog.debug("", "showBloodBar");
                refreshBloodBar(false);
                show();
                return;
            }
            AppLog.debug("", "hideBloodBar");
            hide();
        }
    }

    private static class PkMessageHandler extends Handler {
        private WeakReference<PkBloodBarDelegate> delegateRef;

        public PkMessageHandler(PkBloodBarDelegate delegate) {
            this.delegateRef = new WeakReference<>(delegate);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (this.delegateRef != null && this.delegateRef.get() != null) {
                PkBloodBarDelegate delegate = this.delegateRef.get();
                switch (msg.what) {
                    case 1:
                        delegate.consumeQueue(delegate.masterQueue, true);
                        return;
                    case 2:
                        delegate.applyFlag(((Boolean) msg.obj).booleanValue());
                        return;
                    case 3:
                        delegate.scheduleSync(0);
                        return;
                    case 4:
                        delegate.resetAndNotify();
                        return;
                    case 5:
                        delegate.setGuessVisible(true);
                        return;
                    case 6:
                        delegate.setCountdown(true);
                        return;
                    case 7:
                        delegate.consumeQueue(delegate.competitorQueue, false);
                        return;
                    default:
                        return;
                }
            }
        }
    }
}
