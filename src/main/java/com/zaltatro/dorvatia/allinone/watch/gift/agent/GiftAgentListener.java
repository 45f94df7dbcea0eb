package com.zaltatro.dorvatia.allinone.watch.gift.agent;

import com.zaltatro.dorvatia.allinone.sdk.main.live.event.GiftTarget;
import com.zaltatro.dorvatia.allinone.watch.gift.service.logic.GiftEventListener;
import com.zaltatro.dorvatia.allinone.watch.gift.service.logic.GiftResultCallback;
import com.zaltatro.dorvatia.allinone.watch.liveroom.entity.GiftListInfo;

/**
 * What the gift store asks of the gift agent of the room: sending one gift or a batch.
 */
public interface GiftAgentListener {

    void sendGift(GiftDto giftDto, GiftEventListener listener);

    /** Sends every gift of the batch to target. */
    void sendBatchGift(GiftAgentRequest giftBatch, GiftTarget target, GiftResultCallback listener);

    /** Sends the batch, each gift to its own target, together with luckyGift. */
    void sendBatchMultiGift(GiftAgentRequest giftBatch, GiftListInfo.GiftList luckyGift, GiftResultCallback listener);
}
