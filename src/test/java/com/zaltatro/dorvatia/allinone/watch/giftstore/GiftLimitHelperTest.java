/*
 * Checks the gift limit helper once its option table has loaded in the background. It maps a gift
 * price to the number-panel options of that price's range, and it reports the top coin limit.
 */
package com.zaltatro.dorvatia.allinone.watch.giftstore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class GiftLimitHelperTest {

    @Test
    public void theNumberPanelOffersTheOptionsOfThePriceRangeOfTheGift() throws Exception {
        GiftLimitHelper helper = GiftLimitHelper.getInstance();
        // Polls up to 500 times at 10 ms each, about five seconds. Each pass idles the main looper
        // so the load's posted result is delivered; until then getNumOptions(0) stays null.
        for (int i = 0; i < 500 && helper.getNumOptions(0) == null; i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        // A negative price still gets options, the same five shown for price 0 in
        // GiftNumPanelTest.
        assertEquals("[1, 10, 100, 1314, 更多]", String.valueOf(helper.getNumOptions(-5)));
        assertEquals("[1, 10, 100, 520, 自定义]", String.valueOf(helper.getNumOptions(500)));
        assertEquals("[1, 自定义]", String.valueOf(helper.getNumOptions(100000)));
        // A price beyond every range gets no options at all, rather than an empty list.
        assertNull(helper.getNumOptions(999999999));
        assertEquals(500000L, helper.getMaxLimitCoin());
    }
}
