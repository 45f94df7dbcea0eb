package com.zaltatro.dorvatia.allinone.watch.giftstore.core.helper;

import com.zaltatro.dorvatia.allinone.watch.liveroominone.giftlist.GiftStoreCache;

/**
 * The gift panel's running state for the signed-in user: the picked gift and the pulse of the gift
 * entrance. It is reset when the user changes, so that nothing of the previous user stays shown.
 */
public class GiftStateHelper {

    private static final GiftStateHelper INSTANCE = new GiftStateHelper();

    private GiftStateHelper() {
    }

    public static GiftStateHelper getInstance() {
        return INSTANCE;
    }

    public void clear() {
        GiftStoreCache.getInstance().setSelectedGift(null);
        GiftPulseState.getInstance().setPulsing(false);
    }
}
