package com.zaltatro.dorvatia.allinone.watch.liveroominone.multiroom.rank;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;

import androidx.collection.LongSparseArray;

import com.zaltatro.dorvatia.allinone.AppResources;
import com.zaltatro.dorvatia.allinone.common.base.DelegateManager;
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.common.module.liveroom.LiveRoomMode;
import com.zaltatro.dorvatia.allinone.common.socket.entity.SocketMessage;
import com.zaltatro.dorvatia.allinone.common.socket.listener.SocketMessageListener;
import com.zaltatro.dorvatia.allinone.common.user.event.UserStatusEvent;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;
import com.zaltatro.dorvatia.allinone.sdk.main.live.event.GiftTarget;
import com.zaltatro.dorvatia.allinone.watch.common.socket.manager.SocketManager;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.callback.IndexCallback;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.entity.multiroom.TalentShowSocketEntity;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.event.MuteEvent;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.helper.TalentShowConfigHelper;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.FALiveRoomInOneActivity;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.LiveRoomHost;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.dialog.SharedComponentMediaDelegate;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.multiroom.api.TalentShowApi;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.multiroom.entity.TalentShowDetailEntity;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.multiroom.helper.MicStarDetailHelper;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.multiroom.widget.TlsRankContainerLayout;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.multiroom.widget.TlsStartAnimContainer;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.ui.FASlidingSupportContainer;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.user.helper.LiveRoomStateHelper;

public class TalentShowController extends SharedComponentMediaDelegate implements SocketMessageListener, IndexCallback {
    private TalentShowPresenter presenter;
    private MicStarDialog stageController;
    private View talentView;
    private long lastKugouId = 0;
    private long delayStartTime = 0;
    private boolean delaying = false;
    private boolean entered = false;
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    public TalentShowController(Activity activity, DelegateManager delegateManager, LiveRoomHost liveRoomHost, boolean z) {
        super(activity, delegateManager, liveRoomHost);
    }

    public void onEnterRoom() {
        onEnterRoomSuccess();
    }

    public void onEnterRoomSuccess() {
        MicStarDetailHelper.log("onEnterRoomSuccess------------> isPlayBack=" + LiveRoomInOneStaticCache.isReplayMode());
        if (LiveRoomInOneStaticCache.isReplayMode()) {
            MicStarDetailHelper.log("回放中，暂缓拉起多人连麦");
        } else {
            requestTalentShowInfo(true, "");
        }
    }

    private void onChangeToHStream() {
        MicStarDetailHelper.log("onChangeToHStreamSuccess------------>isPlayBack=" + LiveRoomInOneStaticCache.isReplayMode());
        if (LiveRoomInOneStaticCache.isReplayMode()) {
            MicStarDetailHelper.log("回放中，暂缓拉起多人连麦");
            return;
        }
        MicStarDialog micStarDialog = this.stageController;
        if (micStarDialog != null) {
            micStarDialog.dismissDialog();
        }
        if (!LiveRoomInOneStaticCache.isInTalentShow()) {
            enterTalentShow(true);
            if (LiveRoomInOneStaticCache.isInTalentShow() && LiveRoomStateHelper.getTalentShowEntity(false) != null) {
                updateTalentShowStage(LiveRoomStateHelper.getTalentShowEntity(false));
            }
        }
    }

    private void enterTalentShow(boolean z) {
        if (LiveRoomStateHelper.isTalentShowActive() || LiveRoomStateHelper.getTalentShowEntity(false) == null || this.view == null || isActivityUnavailable()) {
            return;
        }
        if (LiveRoomStateHelper.getMicStarDetailMap(false) == null) {
            if (z) {
                requestTalentShowInfo(false, LiveRoomStateHelper.getTalentShowEntity(false).multiId);
                return;
            }
            return;
        }
        bindTalentShowViews();
        LiveRoomInOneStaticCache.setLiveRoomMode(LiveRoomMode.TALENT_SHOW);
        LiveRoomInOneStaticCache.setTalentShowEntered(true);
        getDelegateManager().dispatchRoomModeChanged(LiveRoomInOneStaticCache.getLiveRoomMode());
        sendMessage(createMessage(20204));
    }

    public void exitTalentShow() {
        TalentShowPresenter talentShowPresenter = this.presenter;
        if (talentShowPresenter != null) {
            talentShowPresenter.resetPanels();
        }
        this.entered = false;
        this.delaying = false;
        this.delayStartTime = 0L;
        this.mainHandler.removeCallbacksAndMessages(null);
        LiveRoomInOneStaticCache.setTalentShowEntered(false);
        resetTalentShowState();
        LiveRoomInOneStaticCache.setLiveRoomMode(LiveRoomMode.NORMAL);
        sendMessage(createMessage(205281));
    }

    private void resetTalentShowState() {
        LiveRoomInOneStaticCache.setTalentShowSocketEntity((TalentShowSocketEntity) null);
        LiveRoomInOneStaticCache.setMicStarDetails((LongSparseArray) null);
        LiveRoomInOneStaticCache.setGiftTarget((GiftTarget) null);
        TalentShowConfigHelper.clear();
    }

    private void requestTalentShowInfo(boolean z, String str) {
        com.zaltatro.dorvatia.allinone.network.callback.ResponseCallback<TalentShowDetailEntity> responseCallback = new com.zaltatro.dorvatia.allinone.network.callback.ResponseCallback<TalentShowDetailEntity>() {
            @Override
            public void onSuccess(TalentShowDetailEntity talentShowDetailEntity) {
                handleDetail(talentShowDetailEntity);
            }

            public void handleDetail(TalentShowDetailEntity talentShowDetailEntity) {
                if (!TalentShowController.this.isActivityUnavailable() && talentShowDetailEntity != null && !talentShowDetailEntity.isAlreadyOver()) {
                    TalentShowConfigHelper.setConfig(talentShowDetailEntity.config);
                    MicStarDetailHelper.cacheMicStars(false, talentShowDetailEntity.micStarList);
                    TalentShowController.this.applyTalentShowEntity(talentShowDetailEntity.toSocketEntity(), false);
                }
            }

            @Override
            public void onFail(Integer num, String str2) {
                MicStarDetailHelper.log("getTalentShowInfo------------onFail" + str2 + "  " + num);
            }

            @Override
            public void onNetworkError() {
            }
        };
        if (GlobalUser.isLoggedIn()) {
            TalentShowApi.fetchLinkMicDetail(str, FALiveRoomInOneActivity.class, responseCallback);
        } else {
            TalentShowApi.fetchGuestLinkMicDetail(str, FALiveRoomInOneActivity.class, responseCallback);
        }
    }

    @Override
    public void onTimeTick(long j) {
        SocketManager.register(j, this, new int[0]);
    }

    @Override
    public void onSocketMessage(SocketMessage socketMessage) {
        if (socketMessage == null || isActivityUnavailable() || TextUtils.isEmpty(socketMessage.content)) {
            return;
        }
        String str = socketMessage.content;
        int i = socketMessage.cmd;
        if (i == 304104) {
            handleTalentShowMessage(str);
        } else if (i == 304106 && LiveRoomInOneStaticCache.isInTalentShow()) {
            TalentShowPresenter talentShowPresenter = this.presenter;
            if (talentShowPresenter != null) {
                talentShowPresenter.handleVoteMessage(str);
            }
        }
    }

    private void handleTalentShowMessage(String str) {
        if (LiveRoomInOneStaticCache.isReplayMode()) {
            MicStarDetailHelper.log("回放中，暂缓拉起多人连麦");
            return;
        }
        if (this.stageController == null) {
            this.stageController = new MicStarDialog(getHostActivity(), this.media, false);
            addDelegate(this.stageController);
        }
        applyTalentShowEntity(MicStarDetailHelper.parseContent(str, TalentShowSocketEntity.class), true);
    }

    private void applyTalentShowEntity(TalentShowSocketEntity talentShowSocketEntity, boolean z) {
        if (talentShowSocketEntity == null || !LiveRoomInOneStaticCache.canEnterTalentShow() || LiveRoomInOneStaticCache.isReplayMode()) {
            return;
        }
        if (LiveRoomInOneStaticCache.isInTalentShow() && !TextUtils.isEmpty(talentShowSocketEntity.multiId) && LiveRoomInOneStaticCache.getTalentShowSocketEntity() != null && !talentShowSocketEntity.multiId.equals(LiveRoomInOneStaticCache.getTalentShowSocketEntity().multiId)) {
            return;
        }
        if (talentShowSocketEntity != null) {
            if (!talentShowSocketEntity.isAlreadyOver() || LiveRoomInOneStaticCache.isInTalentShow()) {
                if (!this.delaying || !talentShowSocketEntity.isWillNext() || !LiveRoomStateHelper.getTalentShowEntity(false).isWillNext()) {
                    LiveRoomInOneStaticCache.setTalentShowSocketEntity(talentShowSocketEntity);
                } else {
                    LiveRoomStateHelper.getTalentShowEntity(false).appendWillNext(talentShowSocketEntity);
                }
                if (talentShowSocketEntity.isEntering()) {
                    this.stageController.showDetail(talentShowSocketEntity.multiId, FALiveRoomInOneActivity.class);
                }
                if (LiveRoomInOneStaticCache.isTalentShowBlocked()) {
                    return;
                }
                enterTalentShow(z);
                if (LiveRoomInOneStaticCache.isInTalentShow()) {
                    updateTalentShowStage(talentShowSocketEntity);
                }
            }
        }
    }

    private void updateTalentShowStage(TalentShowSocketEntity talentShowSocketEntity) {
        if (this.presenter == null) {
            return;
        }
        if (!this.entered) {
            this.presenter.updateStage(talentShowSocketEntity);
            if (!talentShowSocketEntity.isAfterMvp()) {
                this.presenter.refreshRankPanel();
            }
            this.lastKugouId = talentShowSocketEntity.kugouId;
            this.entered = true;
            return;
        }
        // a stage change for another performer is held back by the entity's delay, at most 7 seconds
        int min = Math.min(7, Math.max(0, talentShowSocketEntity.delay));
        if (talentShowSocketEntity.isVoteClosing() && this.lastKugouId == talentShowSocketEntity.kugouId) {
            this.presenter.updateStage(talentShowSocketEntity);
            cancelDelay(false);
        } else if (talentShowSocketEntity.kugouId != this.lastKugouId || talentShowSocketEntity.isReady() || talentShowSocketEntity.isWillNext() || talentShowSocketEntity.isAlreadyOver()) {
            if (!this.delaying) {
                this.delayStartTime = System.currentTimeMillis();
                this.delaying = true;
                scheduleDelay(min);
            }
            if (System.currentTimeMillis() - this.delayStartTime >= min * 1000) {
                this.lastKugouId = talentShowSocketEntity.kugouId;
                talentShowSocketEntity.alreadyDelay = true;
                if (talentShowSocketEntity.isAlreadyOver()) {
                    exitTalentShow();
                    return;
                }
                this.presenter.updateStage(talentShowSocketEntity);
                cancelDelay(true);
                return;
            } else if (talentShowSocketEntity.isAlreadyOver()) {
                return;
            } else {
                this.presenter.updateCountdown(talentShowSocketEntity);
            }
        } else {
            this.lastKugouId = talentShowSocketEntity.kugouId;
            this.presenter.updateStage(talentShowSocketEntity);
            cancelDelay(false);
        }
    }

    private void cancelDelay(boolean z) {
        if (this.delaying || z) {
            this.delayStartTime = 0L;
            this.delaying = false;
            this.mainHandler.removeCallbacksAndMessages(null);
        }
    }

    private void scheduleDelay(int i) {
        this.mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (TalentShowController.this.delaying) {
                    TalentShowController.this.delayStartTime = 0L;
                    TalentShowController.this.applyTalentShowEntity(LiveRoomStateHelper.getTalentShowEntity(false), true);
                }
            }
        }, i * 1000);
    }

    @Override
    public void bindView(View view) {
        super.bindView(view);
        if (this.presenter == null) {
            this.presenter = new TalentShowPresenter(getHostActivity(), getDelegateManager(), this.media, false);
            addDelegate(this.presenter);
        }
    }

    private void bindTalentShowViews() {
        if (this.presenter == null || this.view == null || this.presenter.isActive()) {
            return;
        }
        ViewStub viewStub = (ViewStub) this.view.findViewById(AppResources.id.tls_rank_container_stub);
        TlsRankContainerLayout tlsRankContainerLayout = viewStub != null ? (TlsRankContainerLayout) viewStub.inflate() : (TlsRankContainerLayout) this.view.findViewById(AppResources.id.tls_rank_container);
        ViewStub viewStub2 = (ViewStub) this.view.findViewById(AppResources.id.tls_start_anim_stub);
        TlsStartAnimContainer tlsStartAnimContainer = viewStub2 != null ? (TlsStartAnimContainer) viewStub2.inflate() : (TlsStartAnimContainer) this.view.findViewById(AppResources.id.tls_start_anim_container);
        FASlidingSupportContainer fASlidingSupportContainer = (FASlidingSupportContainer) this.view.findViewById(AppResources.id.sliding_support_container);
        View view = this.talentView;
        if (view != null) {
            fASlidingSupportContainer.setSlidingTarget(view, "TalentShowPk");
        }
        this.presenter.attachViews(fASlidingSupportContainer, tlsStartAnimContainer, tlsRankContainerLayout);
    }

    public void onEventMainThread(MuteEvent muteEvent) {
        if (isActivityUnavailable() || muteEvent == null || !muteEvent.muted || !LiveRoomInOneStaticCache.isInTalentShow()) {
            return;
        }
        MicStarDetailHelper.log("onEventMainThread RoomInOfflineEvent----");
        exitTalentShow();
    }

    @Override
    public void onEventMainThread(UserStatusEvent userStatusEvent) {
        if (userStatusEvent != null && !isActivityUnavailable() && LiveRoomStateHelper.isTalentShowActive() && 257 == userStatusEvent.code && LiveRoomInOneStaticCache.isInTalentShow() && LiveRoomInOneStaticCache.getTalentShowSocketEntity() != null) {
            requestTalentShowInfo(false, LiveRoomInOneStaticCache.getTalentShowSocketEntity().multiId);
        }
    }

    @Override
    public void onReset() {
        if (LiveRoomStateHelper.isTalentShowActive() || LiveRoomInOneStaticCache.getLiveRoomMode() == LiveRoomMode.TALENT_SHOW) {
            exitTalentShow();
        }
        resetTalentShowState();
    }

    @Override
    public void destroy() {
        super.destroy();
        if (LiveRoomStateHelper.isTalentShowActive() || LiveRoomInOneStaticCache.getLiveRoomMode() == LiveRoomMode.TALENT_SHOW) {
            exitTalentShow();
        }
        resetTalentShowState();
    }

    @Override
    public void onIndexChanged2(int i) {
        if (i == 2) {
            if (LiveRoomStateHelper.isTalentShowActive() || LiveRoomInOneStaticCache.getLiveRoomMode() == LiveRoomMode.TALENT_SHOW) {
                exitTalentShow();
                return;
            }
            return;
        }
        onChangeToHStream();
    }

    public void setTalentShowView(View view) {
        this.talentView = view;
    }
}
