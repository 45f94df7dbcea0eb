/*
 * Drives the tips singleton's queue with the main looper's clock and records, through the event
 * bus, each tip type it announces. The test instance itself is the subscriber, and the singleton
 * is reset before each test because its queue outlives test instances.
 */
package com.zaltatro.dorvatia.allinone.watch.partyroom.helper;

import static org.junit.Assert.assertEquals;

import com.zaltatro.dorvatia.allinone.common.viewer.EventBus2;
import com.zaltatro.dorvatia.allinone.watch.partyroom.entity.TipsShowEvent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class PartyTipsManagerTest {

    /**
     * Holds the tip types in the order their show events arrived; it is compared whole, so an
     * extra or repeated show fails the test.
     */
    private final List<Integer> shown = new ArrayList<>();

    public void onEvent(TipsShowEvent event) {
        shown.add(event.getType());
    }

    @Before
    public void setUp() {
        PartyTipsManager.getInstance().reset();
        EventBus2.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus2.getDefault().unregister(this);
    }

    @Test
    public void queuedTipsShowOneAtATimeLowestTypeFirstAndResetDropsTheRest() {
        PartyTipsManager tips = PartyTipsManager.getInstance();
        tips.addTips(2);
        tips.addTips(0);
        tips.addTips(1);
        // Four seconds pass with three tips queued, yet only type 0 shows, although it was added
        // second: the lowest type goes first.
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
        assertEquals(Arrays.asList(0), shown);

        tips.showNextTips();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals(Arrays.asList(0, 1), shown);

        // After reset, showNextTips finds nothing queued, so type 2 never shows.
        tips.reset();
        tips.showNextTips();
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
        assertEquals(Arrays.asList(0, 1), shown);
    }

    @Test
    public void aTipAddedWhileOneShowsWaitsForItsCountdown() {
        PartyTipsManager tips = PartyTipsManager.getInstance();
        tips.addTips(0);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(Arrays.asList(0), shown);

        // Added one second after type 0 showed; it is still held a second later and shows within
        // three more, so its wait follows the running tip's countdown.
        tips.addTips(1);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(Arrays.asList(0), shown);

        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertEquals(Arrays.asList(0, 1), shown);
    }
}
