package com.zaltatro.dorvatia.allinone.watch.liveroominone.ui;

import android.view.View;

@com.zaltatro.common.base.page.PageInfoAnnotation(id = 414461144)
public class LiveRoomGiftComponent extends com.zaltatro.dorvatia.allinone.watch.liveroominone.media.dialog.DialogMediaDelegate implements com.zaltatro.dorvatia.allinone.common.socket.listener.SocketListener, com.zaltatro.dorvatia.allinone.watch.liveroominone.callback.GiftPanelCallback {
    private View anchorView;
    private com.zaltatro.dorvatia.allinone.watch.giftstore.GiftStoreCallback giftStore;
    private boolean mobileLive;

    public LiveRoomGiftComponent(android.app.Activity fragment, boolean isMobileLive, com.zaltatro.dorvatia.allinone.watch.liveroominone.media.LiveRoomHost host) {
        super(fragment, host);
        this.mobileLive = isMobileLive;
        this.giftStore = new com.zaltatro.dorvatia.allinone.watch.giftstore.GiftStoreDialogDelegate(fragment, isMobileLive, host, new com.zaltatro.dorvatia.allinone.watch.giftstore.GiftStoreCallback.DialogFactory() {
            @Override
            public android.app.Dialog createDialog(View anchorView, int tabIndex, int timeOut, boolean showStarAn, boolean isCanceledOnTouchOutside) {
                LiveRoomGiftComponent.this.anchorView = anchorView;
                return LiveRoomGiftComponent.this.createBottomDialog(tabIndex, timeOut, showStarAn, isCanceledOnTouchOutside);
            }
        });
        com.zaltatro.dorvatia.allinone.watch.jademaster.protocol.JadeDataManager.INSTANCE.resetCounts();
        com.zaltatro.dorvatia.allinone.watch.jademaster.protocol.JadeDataManager.INSTANCE.fetchRewardPercents();
    }

    @Override
    public void onGiftStateChanged(com.zaltatro.dorvatia.allinone.watch.giftstore.core.entity.GiftSendConfig sendConfig) {
        this.giftStore.showGiftEntry(sendConfig);
        com.zaltatro.dorvatia.allinone.common.viewer.EventBus2.getInstance().post(new com.zaltatro.dorvatia.allinone.watch.liveroominone.event.DiversionSourceEvent(3));
    }

    @Override
    public void onTimeTick(long tick) {
        super.onTimeTick(tick);
        com.zaltatro.dorvatia.allinone.watch.common.socket.manager.SocketManager.register(tick, this, new int[0]);
    }

    @Override
    public void onSocketMessage(com.zaltatro.dorvatia.allinone.common.socket.entity.SocketMessage socketMessage) {
        // jade master task progress update
        if (socketMessage != null && socketMessage.cmd == 305905) {
            try {
                com.zaltatro.dorvatia.allinone.watch.jademaster.protocol.JadeProgressUpdateData data = com.zaltatro.dorvatia.allinone.utils.JsonUtils.fromJson(socketMessage.content, com.zaltatro.dorvatia.allinone.watch.jademaster.protocol.JadeProgressUpdateData.class);
                if (data == null || data.getContent() == null) {
                    return;
                }
                com.zaltatro.dorvatia.allinone.watch.jademaster.protocol.JadeProgressUpdateContent content = data.getContent();
                com.zaltatro.dorvatia.allinone.watch.jademaster.protocol.JadeDataManager.INSTANCE.updatePercent(content.getTaskType() == 1, content.getPercent());
            } catch (Throwable ex) {
                ex.printStackTrace();
            }
        }
    }

    @Override
    protected void onDialogDismissed() {
        super.onDialogDismissed();
        this.giftStore.onStart();
        if (!this.mobileLive) {
            com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache.addBackListKey(com.zaltatro.dorvatia.allinone.watch.liveroominone.ui.FastGiftBtnDialog.BACK_LIST_KEY_GIFT_LIST);
            forwardMessage(createMessage(205297));
        }
    }

    @Override
    protected void onDialogShown() {
        super.onDialogShown();
        this.giftStore.onStop();
    }

    @Override
    protected android.view.View getContentView() {
        return this.anchorView;
    }

    @Override
    public void onSongState(boolean isPlay, com.zaltatro.dorvatia.allinone.watch.song.entity.SongEntity song) {
        this.giftStore.onSongChanged(isPlay, song);
    }

    @Override
    public void onGiftSent(com.zaltatro.dorvatia.allinone.watch.liveroom.entity.GiftListInfo.GiftList gift, int count, int sumCount) {
        this.giftStore.showGiftDialog(new com.zaltatro.dorvatia.allinone.watch.giftstore.core.entity.GiftStoreDto.GiftStoreDtoBuilder(gift, count, sumCount).withSendFrom(2).withSendPosition(1).withSendIndex(3).build());
    }

    @Override
    public void addGift(com.zaltatro.dorvatia.allinone.watch.giftstore.core.entity.GiftStoreDto gs) {
        this.giftStore.showGiftDialog(gs);
    }

    @Override
    public void onGiftSelected(com.zaltatro.dorvatia.allinone.watch.giftstore.core.entity.GiftStoreDto gs) {
        this.giftStore.showGiftDialog(gs);
    }

    @Override
    public void onPendantState(boolean isPlay, int type) {
        this.giftStore.updateTab(0, false);
    }

    @Override
    public void showPanel() {
        this.giftStore.onReset();
    }

    @Override
    public void onGiftTarget(com.zaltatro.dorvatia.allinone.sdk.main.live.event.GiftTarget target) {
        if (target == null) {
            return;
        }
        boolean isPkOther = false;
        boolean isDoubleOther = false;
        if (this.mobileLive) {
            boolean inPk;
            if (com.zaltatro.dorvatia.allinone.watch.mobilelive.user.helper.MobileLiveStaticCache.getRoomMode() != com.zaltatro.dorvatia.allinone.common.module.liveroom.LiveRoomMode.PK || !com.zaltatro.dorvatia.allinone.watch.mobilelive.user.helper.MobileLiveStaticCache.hasPkOpponent()) {
                inPk = false;
            } else {
                inPk = true;
            }
            isPkOther = inPk;
            if (isPkOther && target.kugouId == com.zaltatro.dorvatia.allinone.watch.mobilelive.user.helper.MobileLiveStaticCache.getPkKugouId()) {
                if (target.userId == 0) {
                    target.userId = com.zaltatro.dorvatia.allinone.watch.mobilelive.user.helper.MobileLiveStaticCache.getPkUserId();
                }
                if (android.text.TextUtils.isEmpty(target.userName)) {
                    target.userName = com.zaltatro.dorvatia.allinone.watch.mobilelive.user.helper.MobileLiveStaticCache.getPkNickName();
                }
                if (android.text.TextUtils.isEmpty(target.logoUrl)) {
                    target.logoUrl = com.zaltatro.dorvatia.allinone.watch.mobilelive.user.helper.MobileLiveStaticCache.getPkUserLogo();
                }
                target.isSendToPkOthers = true;
            } else if (com.zaltatro.dorvatia.allinone.watch.mobilelive.user.helper.MobileLiveStaticCache.isTaskPkMode() && com.zaltatro.dorvatia.allinone.watch.mobilelive.user.helper.MobileLiveStaticCache.getTaskPkInfo() != null && target.kugouId == com.zaltatro.dorvatia.allinone.watch.mobilelive.user.helper.MobileLiveStaticCache.getTaskPkOpponentKid()) {
                if (target.userId == 0) {
                    target.userId = com.zaltatro.dorvatia.allinone.watch.mobilelive.user.helper.MobileLiveStaticCache.getTaskPkOpponentUid();
                }
                if (android.text.TextUtils.isEmpty(target.userName)) {
                    target.userName = com.zaltatro.dorvatia.allinone.watch.mobilelive.user.helper.MobileLiveStaticCache.getTaskPkOpponentNickName();
                }
                if (android.text.TextUtils.isEmpty(target.logoUrl)) {
                    target.logoUrl = com.zaltatro.dorvatia.allinone.watch.mobilelive.user.helper.MobileLiveStaticCache.getTaskPkOpponentLogo();
                }
                target.isSendToPkOthers = true;
            } else {
                target.isSendToOthers = true;
            }
        } else {
            boolean inPk;
            if (com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache.getLiveRoomMode() != com.zaltatro.dorvatia.allinone.common.module.liveroom.LiveRoomMode.PK || com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache.getArtPkInfo() == null) {
                inPk = false;
            } else {
                inPk = true;
            }
            isPkOther = inPk;
            if (com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache.getLiveRoomMode() != com.zaltatro.dorvatia.allinone.common.module.liveroom.LiveRoomMode.PK || com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache.getSecondPkKugouId() == 0) {
                inPk = false;
            } else {
                inPk = true;
            }
            isDoubleOther = inPk;
            if (isPkOther && target.kugouId == com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache.getPkOpponentKugouId()) {
                if (target.userId == 0) {
                    target.userId = com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache.getPkOpponentUserId();
                }
                if (android.text.TextUtils.isEmpty(target.userName)) {
                    target.userName = com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache.getPkOpponentNickName();
                }
                if (android.text.TextUtils.isEmpty(target.logoUrl)) {
                    target.logoUrl = com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache.getPkOpponentLogo();
                }
                target.isSendToPkOthers = true;
            } else if (com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache.isTaskPkOn() && com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache.getTaskPkInfo() != null && target.kugouId == com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache.getTaskPkKugouId()) {
                if (target.userId == 0) {
                    target.userId = com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache.getTaskPkUserId();
                }
                if (android.text.TextUtils.isEmpty(target.userName)) {
                    target.userName = com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache.getTaskPkNickName();
                }
                if (android.text.TextUtils.isEmpty(target.logoUrl)) {
                    target.logoUrl = com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache.getTaskPkLogo();
                }
                target.isSendToPkOthers = true;
            } else if (isDoubleOther && target.kugouId == com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache.getSecondPkKugouId()) {
                if (target.userId == 0) {
                    target.userId = com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache.getSecondPkUserId();
                }
                if (android.text.TextUtils.isEmpty(target.userName)) {
                    target.userName = com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache.getSecondPkNickName();
                }
                if (android.text.TextUtils.isEmpty(target.logoUrl)) {
                    target.logoUrl = com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache.getSecondPkLogo();
                }
                target.isSendToPkOthers = true;
            } else if (target.kugouId != com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache.getKugouId2()) {
                target.isSendToOthers = true;
            }
        }
    }

    @Override
    public void clearGifts() {
        this.giftStore.updateTab(2, false);
    }

    @Override
    public void setLoading(boolean loading) {
        this.giftStore.setMenuVisible(loading);
    }

    @Override
    public void setExpanded(boolean expand) {
        this.giftStore.setLoading(expand);
    }

    @Override
    public void setEnabled(boolean isCanRefresh) {
        this.giftStore.setRefreshing(isCanRefresh);
    }

    @Override
    public void setShowing(boolean showing) {
        this.giftStore.setPlaying(showing);
    }

    @Override
    public void onGiftAgent(com.zaltatro.dorvatia.allinone.watch.gift.agent.AllInOneGiftAgent agent) {
        this.giftStore.showGiftAgent(agent);
    }

    @Override
    public void updateCount(int viewType, int position) {
        this.giftStore.onGiftCountChanged(viewType, position);
    }

    @Override
    public com.zaltatro.dorvatia.allinone.redloading.ui.FACommonLoadingView getLoadingView() {
        return this.giftStore.getLoadingView();
    }

    @Override
    public boolean isAutoShowEnabled() {
        return this.giftStore.isShowing();
    }

    @Override
    public void onDestroy2() {
    }

    @Override
    protected android.view.View getRootView2() {
        return this.anchorView;
    }

    public void onEventMainThread(com.zaltatro.dorvatia.allinone.watch.liveroom.event.PanelAlphaEvent e) {
        if (e != null) {
            if (e.type == 2 && this.anchorView != null && this.anchorView.getAlpha() < 1.0f) {
                fadeIn();
            } else if (e.type == 1 && this.anchorView != null && this.anchorView.getAlpha() > 0.0f) {
                fadeOut();
            }
        }
    }

    @Override
    public void onEventMainThread(com.zaltatro.dorvatia.allinone.common.user.event.UserStatusEvent e) {
        super.onEventMainThread(e);
        this.giftStore.onPause();
        boolean isPKClear = false;
        if (com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache.getLiveRoomMode() != com.zaltatro.dorvatia.allinone.common.module.liveroom.LiveRoomMode.PK || com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache.getArtPkInfo() == null) {
            isPKClear = false;
        } else {
            isPKClear = true;
        }
        if (com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache.getPkStatus() != 0) {
            isPKClear = true;
        }
        if (isPKClear) {
            clearGifts();
        }
    }

    public void onEventMainThread(com.zaltatro.dorvatia.allinone.sdk.recharge.model.RechargeEvent event) {
        if (event != null && !isPanelOpen()) {
        }
    }

    @Override
    public void markStopped() {
        super.markStopped();
        this.giftStore.onDestroy();
    }

    @Override
    public void markStarted() {
        super.markStarted();
        this.giftStore.onClose();
    }

    @Override
    public void destroy() {
        this.giftStore.onResume();
        com.zaltatro.dorvatia.allinone.watch.common.socket.manager.SocketManager.unregister(this);
        super.destroy();
    }

    @Override
    public void hidePanelContent() {
        this.giftStore.release();
    }

    @Override
    public void showUpgradeOver(com.zaltatro.dorvatia.allinone.watch.giftstore.core.entity.GiftUpgradeOverEntity.GiftUpgradeOverContent content) {
        this.giftStore.showUpgradeOver(content);
    }

    @Override
    public void onStateChanged(boolean isVisible) {
        super.onStateChanged(isVisible);
        if (this.giftStore != null) {
            this.giftStore.refresh();
        }
    }

    @Override
    protected boolean isExclusiveDialog() {
        return true;
    }

    @Override
    public com.zaltatro.dorvatia.allinone.common.base.Delegate getDelegate() {
        return this;
    }
}
