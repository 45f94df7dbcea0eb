/*
 * Checks the static state of LuckyGiftManager for a new user's lucky gift, under a server config
 * that enables it with a 90-second watch time. With status 5 the gift can show and counts down.
 * The remaining time is saved and read back, capped at the configured total. markAwardGot ends
 * both the showing and the countdown.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.luckygift;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.zaltatro.dorvatia.TestHost;
import com.zaltatro.dorvatia.core.common.base.config.ConfigHelper;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class LuckyGiftManagerTest {

    /**
     * Writes ConfigHelper's private static config field, so the manager reads the test's switch
     * and watch time.
     */
    private static void setConfig(JSONObject config) throws Exception {
        Field field = ConfigHelper.class.getDeclaredField("config");
        field.setAccessible(true);
        field.set(null, config);
    }

    @Before
    public void setUp() throws Exception {
        // The countdown state is kept in the host's preferences; the server config switches the
        // new user's lucky gift on and sets how long the user must watch.
        TestHost.install();
        setConfig(new JSONObject("{\"fx_new_user_lucky_gift_enable\":1,\"fx_new_user_lucky_gift_watch_time\":90}"));
    }

    @After
    public void tearDown() throws Exception {
        // status is static, so it is set back to 0 for the next test.
        LuckyGiftManager.status = 0;
        setConfig(null);
    }

    @Test
    public void aNewUsersLuckyGiftCountsDownTheWatchTimeResumesWhereItStoppedAndEndsWithTheAward() {
        LuckyGiftManager.status = 5;
        assertTrue(LuckyGiftManager.canShowLuckyGift());
        // No time is saved yet, so the full 90 seconds, 90000 ms, remain.
        assertEquals(90000L, LuckyGiftManager.getLastCountDownTime());
        // 90000 ms is 1 minute and 30 seconds, written as "1分30秒".
        assertEquals("1分30秒", LuckyGiftManager.getCountdownText());
        assertTrue(LuckyGiftManager.isCountingDown());
        assertFalse(LuckyGiftManager.isInProgress());

        LuckyGiftManager.saveCountDownTime(30000L);
        // A saved time within the total reads back unchanged.
        assertEquals(30000L, LuckyGiftManager.getLastCountDownTime());
        // A saved time longer than the configured total starts from the total.
        LuckyGiftManager.saveCountDownTime(420000L);
        assertEquals(90000L, LuckyGiftManager.getLastCountDownTime());

        LuckyGiftManager.markAwardGot();
        // After the award the gift neither shows nor counts down.
        assertFalse(LuckyGiftManager.canShowLuckyGift());
        assertFalse(LuckyGiftManager.isCountingDown());
    }
}
