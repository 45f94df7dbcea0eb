package com.zaltatro.dorvatia.allinone.watch.gift.service.logic;

import com.zaltatro.dorvatia.allinone.watch.gift.service.common.entity.GiftDO;

/**
 * The stages of sending one gift.
 */
public interface GiftEventListener {

    /** The gift passed the checks and is being sent. */
    void onCheckLegalSuccess(GiftDO giftDO);

    void onSendGiftSuccess(GiftDO giftDO);

    void onSendGiftFail(GiftDO giftDO);

    /** The send ended, after success or failure. */
    void onSendGiftFinish(GiftDO giftDO);
}
