package com.zaltatro.dorvatia.allinone.watch.gift.service.logic;

import com.zaltatro.dorvatia.allinone.watch.gift.service.common.entity.GiftBatchInfo;

/**
 * The stages of sending a batch of gifts.
 */
public interface GiftResultCallback {

    /** A gift of the batch may not be sent (limit, guard level, count) and is left out. */
    void addIllegalGift(int giftId);

    /**
     * The gifts left after the checks are being sent. Optional for implementers: does nothing
     * unless overridden.
     */
    default void onCheckLegalSuccess(GiftBatchInfo giftBatchInfo) {
    }

    void onSendGiftSuccess(GiftBatchInfo giftBatchInfo);

    void onSendGiftFail(GiftBatchInfo giftBatchInfo);

    /**
     * The send ended, after success or failure. Optional for implementers: does nothing unless
     * overridden.
     */
    default void onSendGiftFinish(GiftBatchInfo giftBatchInfo) {
    }
}
