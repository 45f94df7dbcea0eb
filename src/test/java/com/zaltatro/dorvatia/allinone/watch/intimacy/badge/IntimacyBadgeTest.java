/*
 * Exercises IntimacyBadge's static helpers. formatCount turns a count into badge text, and
 * buildBadge wraps that text in a SpannableString with one span. canShow decides from an int
 * argument and two static flags in LiveRoomInOneStaticCache whether the badge appears. Those flags
 * are static, so tearDown clears both and later tests start with the badge allowed.
 */
package com.zaltatro.dorvatia.allinone.watch.intimacy.badge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.text.SpannableString;

import com.zaltatro.dorvatia.TestHost;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The intimacy badge a viewer's enter-room line carries on the public screen: its count, shown in
 * 万 from ten thousand, and the rooms where it may show.
 */
@RunWith(RobolectricTestRunner.class)
public class IntimacyBadgeTest {

    @Before
    public void setUp() {
        TestHost.install();
    }

    @After
    public void tearDown() {
        LiveRoomInOneStaticCache.setRoomWithoutIntimacy(false);
        LiveRoomInOneStaticCache.setModeWithoutIntimacy(false);
    }

    @Test
    public void theBadgeShowsTheCountAndLargeCountsInTenThousands() {
        assertEquals("9999", IntimacyBadge.formatCount(9999));
        // 10,000 is the first count shown in 万: 10000 / 10000 gives 1.0.
        assertEquals("1.0万", IntimacyBadge.formatCount(10000));
        // Floored to one decimal: 12,999 is still 1.2万.
        assertEquals("1.2万", IntimacyBadge.formatCount(12999));
        // A negative count gives empty text rather than a number.
        assertEquals("", IntimacyBadge.formatCount(-1));

        // 23,456 floors to 2.3万, and the badge carries exactly one span of any kind.
        SpannableString badge = IntimacyBadge.buildBadge(23456, RuntimeEnvironment.getApplication(), 14);
        assertEquals("2.3万", badge.toString());
        assertEquals(1, badge.getSpans(0, badge.length(), Object.class).length);
    }

    @Test
    public void aRoomOrModeWithoutIntimacyHidesTheRoomBadge() {
        // With both flags off, argument 0 shows the badge; either flag on its own hides it.
        assertTrue(IntimacyBadge.canShow(0));
        LiveRoomInOneStaticCache.setModeWithoutIntimacy(true);
        assertFalse(IntimacyBadge.canShow(0));
        LiveRoomInOneStaticCache.setModeWithoutIntimacy(false);
        LiveRoomInOneStaticCache.setRoomWithoutIntimacy(true);
        assertFalse(IntimacyBadge.canShow(0));

        // With the room flag still set, argument 1 still answers true and argument 2 answers
        // false.
        assertTrue(IntimacyBadge.canShow(1));
        assertFalse(IntimacyBadge.canShow(2));
    }
}
