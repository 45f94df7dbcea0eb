package com.zaltatro.dorvatia.allinone.watch.gift.service.logic.queue;

import com.zaltatro.dorvatia.allinone.watch.gift.service.common.entity.GiftDO;

/**
 * A big-gift animation waiting in the queue: the gift it plays.
 */
public class BigGiftQueueItem {

    private final GiftDO giftDO;

    public BigGiftQueueItem(GiftDO giftDO) {
        this.giftDO = giftDO;
    }

    public GiftDO getGiftDO() {
        return giftDO;
    }
}
