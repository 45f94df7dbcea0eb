package com.zaltatro.dorvatia.allinone.watch.partyroom.core.state;

import com.zaltatro.dorvatia.allinone.watch.gift.service.common.entity.GiftDO;

import java.util.List;

/**
 * The party room's side of gift rendering: it flies a gift to the mic seat of a receiver.
 */
public interface PartyListener {

    /** Shows the gift animation towards the seat of userId. */
    void showGiftAnimation(GiftDO giftDO, int userId);

    /** The user ids that sit on the mics of the room. */
    List<Long> getUserIds();
}
