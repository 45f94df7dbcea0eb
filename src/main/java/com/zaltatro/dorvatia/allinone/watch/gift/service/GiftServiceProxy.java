/*
 * Implements GiftService by handing each call to one of two delegates: a GiftDefaultLogic for
 * sending, queuing and playback control, and a GiftRenderServiceImpl for render views, listeners
 * and render or party state. Both delegates are built around the same GiftCommon instance, which
 * is the state they share. Several methods rename the operation on the way through, so the
 * delegate method called, not the name of the interface method, shows what a call actually does.
 */
package com.zaltatro.dorvatia.allinone.watch.gift.service;

import android.app.Activity;
import android.os.Message;

import com.zaltatro.dorvatia.allinone.sdk.main.live.event.GiftTarget;
import com.zaltatro.dorvatia.allinone.watch.gift.core.render.GiftRenderer;
import com.zaltatro.dorvatia.allinone.watch.gift.core.render.IGiftRenderView;
import com.zaltatro.dorvatia.allinone.watch.gift.core.state.GiftRenderState;
import com.zaltatro.dorvatia.allinone.watch.gift.core.state.GiftRenderListener;
import com.zaltatro.dorvatia.allinone.watch.gift.service.bridge.GiftRenderService;
import com.zaltatro.dorvatia.allinone.watch.gift.service.common.entity.GiftBatchInfo;
import com.zaltatro.dorvatia.allinone.watch.gift.service.common.entity.GiftDO;
import com.zaltatro.dorvatia.allinone.watch.gift.service.logic.GiftEventListener;
import com.zaltatro.dorvatia.allinone.watch.gift.service.logic.GiftResultCallback;
import com.zaltatro.dorvatia.allinone.watch.liveroom.entity.GiftListInfo;
import com.zaltatro.dorvatia.allinone.watch.partyroom.core.state.PartyListener;
import com.zaltatro.dorvatia.allinone.watch.partyroom.core.state.PartyState;

public class GiftServiceProxy implements GiftService {
    private GiftRenderService bridgeFacade;
    private GiftLogic logicFacade;
    /**
     * Field initialisers run before the constructor body, so this is already set when it is passed
     * to both delegates.
     */
    private com.zaltatro.dorvatia.allinone.watch.gift.service.common.GiftCommon commonAgent = new com.zaltatro.dorvatia.allinone.watch.gift.service.common.GiftCommonImpl();

    /**
     * Package-private; code outside this package gets instances through
     * AnimationDownloadManager.createGiftService.
     */
    GiftServiceProxy(Activity activity) {
        // The logic delegate is built first; each delegate receives the same commonAgent
        // reference.
        this.logicFacade = new GiftDefaultLogic(this.commonAgent, activity);
        this.bridgeFacade = new com.zaltatro.dorvatia.allinone.watch.gift.service.bridge.GiftRenderServiceImpl(this.commonAgent);
    }

    @Override // com.zaltatro.dorvatia.allinone.watch.gift.service.GiftService
    public void sendGift(GiftDO giftDO, GiftTarget giftTarget, GiftEventListener listener) {
        this.logicFacade.showGiftToTarget(giftDO, giftTarget, listener);
    }

    @Override // com.zaltatro.dorvatia.allinone.watch.gift.service.GiftService
    public void sendBatchGift(GiftBatchInfo batchInfo, GiftTarget giftTarget, GiftResultCallback callback) {
        this.logicFacade.showTargetGiftBatch(batchInfo, giftTarget, callback);
    }

    @Override // com.zaltatro.dorvatia.allinone.watch.gift.service.GiftService
    public void sendGiftList(GiftBatchInfo batchInfo, GiftListInfo.GiftList list, GiftResultCallback callback) {
        this.logicFacade.showGiftListBatch(batchInfo, list, callback);
    }

    @Override // com.zaltatro.dorvatia.allinone.watch.gift.service.GiftService
    public void addGift(GiftDO giftDO) {
        this.logicFacade.showGift(giftDO);
    }

    @Override // com.zaltatro.dorvatia.allinone.watch.gift.service.GiftService
    public void removeGift(GiftDO giftDO) {
        this.logicFacade.cancelGift(giftDO);
    }

    @Override // com.zaltatro.dorvatia.allinone.watch.gift.service.GiftService
    public void setEnabled(boolean isEnabled) {
        // Enabling or disabling maps to the logic delegate's auto-play switch.
        this.logicFacade.setAutoPlay(isEnabled);
    }

    @Override // com.zaltatro.dorvatia.allinone.watch.gift.service.GiftService
    public boolean isEnabled() {
        // Reports whether a gift is playing now, not the value last passed to setEnabled.
        return this.logicFacade.isGiftPlaying();
    }

    @Override // com.zaltatro.dorvatia.allinone.watch.gift.service.GiftService
    public void release() {
        // The logic delegate is released before the render bridge.
        this.logicFacade.release();
        this.bridgeFacade.release();
    }

    @Override // com.zaltatro.dorvatia.allinone.watch.gift.service.GiftService
    public void clearGiftType(int giftType) {
        // Forwards the gift type to the logic delegate's onComboCount.
        this.logicFacade.onComboCount(giftType);
    }

    @Override // com.zaltatro.dorvatia.allinone.watch.gift.service.GiftService
    public void setGiftTypeEnabled(int giftType, boolean isEnabled) {
        // Forwards to onGiftVisibility with the same type and flag.
        this.logicFacade.onGiftVisibility(giftType, isEnabled);
    }

    @Override // com.zaltatro.dorvatia.allinone.watch.gift.service.GiftService
    public void setGiftTypeLimit(int giftType, int limit, boolean isLimited) {
        // Forwards to onGiftProgress with the limit and flag unchanged.
        this.logicFacade.onGiftProgress(giftType, limit, isLimited);
    }

    @Override // com.zaltatro.dorvatia.allinone.watch.gift.service.GiftService
    public void bindRenderView(IGiftRenderView view, int giftRenderId) {
        this.bridgeFacade.render(view, giftRenderId);
    }

    @Override // com.zaltatro.dorvatia.allinone.watch.gift.service.GiftService
    public void setRenderListener(GiftRenderListener renderListener) {
        // The render listener is handed to the bridge's handleEvent.
        this.bridgeFacade.handleEvent(renderListener);
    }

    @Override // com.zaltatro.dorvatia.allinone.watch.gift.service.GiftService
    public void setPartyListener(PartyListener partyRoomListener) {
        this.bridgeFacade.setPartyRoom(partyRoomListener);
    }

    @Override // com.zaltatro.dorvatia.allinone.watch.gift.service.GiftService
    public GiftRenderer getRenderer(int giftRenderId) {
        return this.bridgeFacade.getRender(giftRenderId);
    }

    @Override // com.zaltatro.dorvatia.allinone.watch.gift.service.GiftService
    public GiftRenderState getRenderState() {
        // The render state returned is the bridge's combo state.
        return this.bridgeFacade.getComboState();
    }

    /**
     * Messages are ignored here; neither delegate receives them.
     */
    @Override // com.zaltatro.dorvatia.allinone.watch.gift.service.GiftService
    public void handleMessage(Message msg) {
    }

    @Override // com.zaltatro.dorvatia.allinone.watch.gift.service.GiftService
    public PartyState getPartyState() {
        return this.bridgeFacade.getPartyRoom();
    }
}
