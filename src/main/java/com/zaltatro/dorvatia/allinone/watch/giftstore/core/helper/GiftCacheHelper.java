package com.zaltatro.dorvatia.allinone.watch.giftstore.core.helper;

import com.zaltatro.dorvatia.allinone.watch.liveroominone.giftlist.GiftStoreCache;

/**
 * The gift lists kept between openings of the gift panel. They belong to the signed-in user, so
 * they are dropped when the user changes and loaded again on the next request.
 */
public class GiftCacheHelper {

    private GiftCacheHelper() {
    }

    /** Drops the cached pages, categories, storehouse and recent gifts and the daily limits. */
    public static void clear() {
        GiftStoreCache.getInstance().reset();
        DailyGiftLimitHelper.clear();
    }
}
