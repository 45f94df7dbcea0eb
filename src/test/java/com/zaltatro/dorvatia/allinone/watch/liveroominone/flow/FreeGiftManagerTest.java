/*
 * Drives FreeGiftManager's watch-time countdown on Robolectric's main looper. The test gives the
 * singleton a target user with total and spent seconds, starts the countdown, advances the
 * looper's clock, and checks the milliseconds left and the progress. It then records gifts and
 * checks how each one resets or ends the round. The manager keeps state between tests, so tearDown
 * resets it, clears its target user and gift count, and clears the config.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.flow;

import static org.junit.Assert.assertEquals;

import com.zaltatro.dorvatia.TestHost;
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.flow.entity.TargetUserEntity;
import com.zaltatro.dorvatia.core.common.base.config.ConfigHelper;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class FreeGiftManagerTest {

    private static void setConfig(JSONObject config) throws Exception {
        Field field = ConfigHelper.class.getDeclaredField("config");
        field.setAccessible(true);
        field.set(null, config);
    }

    @Before
    public void setUp() throws Exception {
        // The server config switches the free gift on.
        TestHost.install();
        setConfig(new JSONObject("{\"fx_free_gift_enable\":1}"));
        // The manager reads the switch once per process: a room of an earlier test may have read it
        // before this config, so its cached value is given this config's answer.
        Field enable = FreeGiftManager.class.getDeclaredField("enable$delegate");
        enable.setAccessible(true);
        Object lazy = enable.get(null);
        Field value = lazy.getClass().getDeclaredField("_value");
        value.setAccessible(true);
        value.set(lazy, FAConstant.isFreeGiftEnabled());
    }

    @After
    public void tearDown() throws Exception {
        FreeGiftManager.INSTANCE.reset();
        FreeGiftManager.INSTANCE.setTargetUser(null);
        FreeGiftManager.INSTANCE.setReceivedGiftCount(0);
        setConfig(null);
    }

    @Test
    public void theFreeGiftBarCountsDownTheWatchTimeLeftAndTheNextGiftStartsAFullRound() {
        TargetUserEntity user = new TargetUserEntity();
        // A total of 60 s with 20 s already spent leaves 40 s, which is the 40000 ms checked
        // below.
        user.totalTime = 60;
        user.costTime = 20;
        user.totalNum = 2;
        user.status = 1;
        FreeGiftManager manager = FreeGiftManager.INSTANCE;
        manager.setTargetUser(user);

        manager.startCountDown();
        assertEquals(40000L, manager.getRemainingTime());
        // After 10 more seconds, progress is (20 + 10) / 60 = 0.5, so it counts spent time against
        // the full total.
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        assertEquals(0.5f, manager.getProgress(), 0.01f);
        // Another 31 s goes past the end (41 s > 40 s), so progress stops at 1 and the time left
        // stops at 0.
        ShadowLooper.idleMainLooper(31, TimeUnit.SECONDS);
        assertEquals(1f, manager.getProgress(), 0f);
        assertEquals(0L, manager.getRemainingTime());

        // A received gift starts a fresh full round: 60 s left, progress back to 0 and a count of
        // 1.
        manager.onGiftReceived();
        assertEquals(1, manager.getReceivedGiftCount());
        assertEquals(60000L, manager.getRemainingTime());
        assertEquals(0f, manager.getProgress(), 0f);

        // The last gift of the target user leaves no time to count.
        manager.onGiftReceived();
        // Both gifts are now counted on the user, which reaches totalNum of 2.
        assertEquals(2, user.receiveNum);
        assertEquals(0L, manager.getRemainingTime());
    }
}
