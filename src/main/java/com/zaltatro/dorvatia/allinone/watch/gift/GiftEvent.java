/*
 * Wraps one gift posted on the event bus for GiftRenderManager to send.
 */
package com.zaltatro.dorvatia.allinone.watch.gift;

import com.zaltatro.dorvatia.allinone.watch.gift.service.common.entity.GiftDO;

public class GiftEvent {

    public GiftDO gift;

    public GiftEvent(GiftDO gift) {
        this.gift = gift;
    }
}
