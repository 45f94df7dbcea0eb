package com.zaltatro.dorvatia.allinone.watch.gift.core.sender;

import com.zaltatro.dorvatia.allinone.sdk.main.live.event.GiftTarget;
import com.zaltatro.dorvatia.allinone.watch.gift.service.common.entity.GiftDO;
import com.zaltatro.dorvatia.allinone.watch.gift.service.logic.GiftEventListener;

/**
 * Sends one gift to one receiver and reports the stages of the send to the listener.
 */
public interface GiftSender {

    void send(GiftDO giftDO, GiftTarget giftTarget, GiftEventListener listener);
}
