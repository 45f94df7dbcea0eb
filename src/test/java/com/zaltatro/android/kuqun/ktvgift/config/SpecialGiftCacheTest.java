/*
 * Checks how the shared SpecialGiftCache filters the banners of a served answer. It also checks
 * how findBanner finds a banner for a GiftItem, and how a pushed level changes a cached banner.
 * The gift helper puts the gift id into the item's position, which findBanner matches against.
 * tearDown empties the cache because the instance is shared.
 */
package com.zaltatro.android.kuqun.ktvgift.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.zaltatro.android.kuqun.ktvgift.bean.GiftItem;
import com.zaltatro.android.kuqun.ktvgift.bean.SpecialGiftEntity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class SpecialGiftCacheTest {

    private static SpecialGiftEntity.Banner banner(int giftId, String type, int level) {
        SpecialGiftEntity.Banner banner = new SpecialGiftEntity.Banner().setGiftId(giftId).setCurrentLevel(level);
        banner.setBannerBizType(type);
        return banner;
    }

    private static SpecialGiftEntity answer(SpecialGiftEntity.Banner... banners) {
        SpecialGiftEntity entity = new SpecialGiftEntity();
        entity.banner = new ArrayList<>(Arrays.asList(banners));
        return entity;
    }

    /**
     * Only the position is set. It carries the gift id that findBanner is expected to match.
     */
    private static GiftItem gift(int giftId) {
        GiftItem item = new GiftItem();
        item.setPosition(giftId);
        return item;
    }

    @After
    public void tearDown() {
        SpecialGiftCache.INSTANCE.clearAll();
    }

    @Test
    public void theGiftPanelKeepsTheServedUpgradeAndRainGiftsDropsTheOnesNoLongerServedAndTakesLevelPushes() throws Exception {
        SpecialGiftCache cache = SpecialGiftCache.INSTANCE;
        // Four banners are served: 11 as upgradeGift, 12 as themeRain, one upgradeGift with id 0,
        // and 13 with type "other". The sync returns true, 11 and 12 are found, and 13 is not.
        assertTrue(cache.syncGifts(answer(banner(11, "upgradeGift", 1), banner(12, "themeRain", 0),
                banner(0, "upgradeGift", 1), banner(13, "other", 0))));
        assertEquals(1, cache.findBanner(gift(11)).getCurrentLevel());
        assertEquals("themeRain", cache.findBanner(gift(12)).getBannerBizType());
        assertNull(cache.findBanner(gift(13)));
        assertFalse(cache.isConfessionGift(gift(11)));

        // A level pushed by the gift store page changes the cached banner.
        cache.updateGiftLevel(new JSONObject("{\"giftId\":11,\"level\":3,\"giftName\":\"crown\"}"));
        assertEquals(3, cache.findBanner(gift(11)).getCurrentLevel());
        assertEquals("crown", cache.findBanner(gift(11)).getGiftStyleInfo().getGiftName());

        // The next answer no longer serves gift 12.
        assertTrue(cache.syncGifts(answer(banner(11, "upgradeGift", 3))));
        assertNull(cache.findBanner(gift(12)));
        assertEquals(3, cache.findBanner(gift(11)).getCurrentLevel());
        // A null answer makes syncGifts return false.
        assertFalse(cache.syncGifts(null));
    }
}
