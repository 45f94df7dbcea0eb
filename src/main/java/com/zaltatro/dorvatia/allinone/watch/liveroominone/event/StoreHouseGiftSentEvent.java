package com.zaltatro.dorvatia.allinone.watch.liveroominone.event;

import com.zaltatro.dorvatia.allinone.watch.gift.service.common.entity.GiftDO;

/**
 * A gift from the store house was sent.
 */
public class StoreHouseGiftSentEvent {
    public final GiftDO gift;

    public StoreHouseGiftSentEvent(GiftDO gift) {
        this.gift = gift;
    }
}
