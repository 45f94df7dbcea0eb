package com.zaltatro.android.kuqun.kuqunchat.gift;

import com.zaltatro.android.kuqun.kuqunchat.gift.model.GiftPlayItem;

/**
 * What GiftAnimAgent tells its owner about the two gift banner slots; each slot is named by its
 * view id.
 */
public interface GiftAnimCallback {

    /** A combo was merged into the gift showing in the slot {@code viewId}. */
    void onGiftViewEnd(int viewId);

    /** The slot {@code viewId} took a new gift, so its pending hide must not run. */
    void cancelHideTimer(int viewId);

    /** The slot {@code viewId} finished its enter animation showing {@code giftItem}. */
    void onGiftViewShown(int viewId, GiftPlayItem giftItem);
}
