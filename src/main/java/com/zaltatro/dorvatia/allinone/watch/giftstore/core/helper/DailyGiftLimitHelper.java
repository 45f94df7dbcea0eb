package com.zaltatro.dorvatia.allinone.watch.giftstore.core.helper;

import com.zaltatro.dorvatia.allinone.watch.giftstore.core.entity.DailyGiftLimitEntity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The daily limits of the special gifts last fetched by SpecialGiftHelper, by gift id. A gift
 * without a known limit (or with limit 0) is not limited here.
 */
public class DailyGiftLimitHelper {

    private static final Map<Integer, DailyGiftLimitEntity.Item> limits = new HashMap<>();

    private DailyGiftLimitHelper() {
    }

    /** Replaces the stored limits with items. */
    public static synchronized void update(List<DailyGiftLimitEntity.Item> items) {
        limits.clear();
        if (items == null) {
            return;
        }
        for (DailyGiftLimitEntity.Item item : items) {
            if (item != null) {
                limits.put(item.giftId, item);
            }
        }
    }

    /** Whether the user has already sent today as many of the gift as its daily limit allows. */
    public static synchronized boolean isLimitReached(int giftId) {
        DailyGiftLimitEntity.Item item = limits.get(giftId);
        return item != null && item.dailyLimit > 0 && item.sentNum >= item.dailyLimit;
    }

    /** The number of the gift the user may send a day; 0 when unknown. */
    public static synchronized int getDailyLimit(int giftId) {
        DailyGiftLimitEntity.Item item = limits.get(giftId);
        return item != null ? item.dailyLimit : 0;
    }

    /** Drops the stored limits (they are stale once the user sent one of these gifts). */
    public static synchronized void clear() {
        limits.clear();
    }
}
