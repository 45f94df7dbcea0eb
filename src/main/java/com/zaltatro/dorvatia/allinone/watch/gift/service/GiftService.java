/*
 * Declares the gift API of one room: sending single gifts, batches and gift lists with result
 * callbacks, adding and removing gifts to show, switching showing on and off overall or per gift
 * type, capping a type's queue, and binding render views and the render and party listeners. It
 * also gives the renderer of a render id, the render and party states, and a handleMessage entry
 * for Android Messages.
 */
package com.zaltatro.dorvatia.allinone.watch.gift.service;

import android.os.Message;

import com.zaltatro.dorvatia.allinone.sdk.main.live.event.GiftTarget;
import com.zaltatro.dorvatia.allinone.watch.gift.core.render.GiftRenderer;
import com.zaltatro.dorvatia.allinone.watch.gift.core.render.IGiftRenderView;
import com.zaltatro.dorvatia.allinone.watch.gift.core.state.GiftRenderListener;
import com.zaltatro.dorvatia.allinone.watch.gift.core.state.GiftRenderState;
import com.zaltatro.dorvatia.allinone.watch.gift.service.common.entity.GiftBatchInfo;
import com.zaltatro.dorvatia.allinone.watch.gift.service.common.entity.GiftDO;
import com.zaltatro.dorvatia.allinone.watch.gift.service.logic.GiftEventListener;
import com.zaltatro.dorvatia.allinone.watch.gift.service.logic.GiftResultCallback;
import com.zaltatro.dorvatia.allinone.watch.liveroom.entity.GiftListInfo;
import com.zaltatro.dorvatia.allinone.watch.partyroom.core.state.PartyListener;
import com.zaltatro.dorvatia.allinone.watch.partyroom.core.state.PartyState;

/**
 * The gift API of one room: sending and queueing gifts, and binding the views and listeners that
 * render them. GiftServiceProxy is the implementation.
 */
public interface GiftService {

    /**
     * Takes the same arguments as GiftLogic.showGiftToTarget; sendBatchGift and sendGiftList match
     * the two batch methods there.
     */
    void sendGift(GiftDO giftDO, GiftTarget giftTarget, GiftEventListener listener);

    void sendBatchGift(GiftBatchInfo batchInfo, GiftTarget giftTarget, GiftResultCallback callback);

    void sendGiftList(GiftBatchInfo batchInfo, GiftListInfo.GiftList list, GiftResultCallback callback);

    void addGift(GiftDO giftDO);

    void removeGift(GiftDO giftDO);

    void setEnabled(boolean isEnabled);

    boolean isEnabled();

    void release();

    void clearGiftType(int giftType);

    void setGiftTypeEnabled(int giftType, boolean isEnabled);

    /**
     * Takes the same giftType, limit and isLimited as GiftLogic.onGiftProgress.
     */
    void setGiftTypeLimit(int giftType, int limit, boolean isLimited);

    void bindRenderView(IGiftRenderView view, int giftRenderId);

    void setRenderListener(GiftRenderListener renderListener);

    void setPartyListener(PartyListener partyRoomListener);

    GiftRenderer getRenderer(int giftRenderId);

    GiftRenderState getRenderState();

    void handleMessage(Message msg);

    PartyState getPartyState();
}
