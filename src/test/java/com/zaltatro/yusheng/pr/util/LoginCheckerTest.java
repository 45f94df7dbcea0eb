/*
 * Checks that the static throttles share one last-pass time. Each one compares that time against
 * its own window length, and only a tap let through moves it.
 */
package com.zaltatro.yusheng.pr.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemClock;

import java.lang.reflect.Field;
import java.time.Duration;

/**
 * The click throttles of the party room's buttons: one shared window, so a tap let through by any
 * of them holds back the others for their own length.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginCheckerTest {

    /**
     * Resets the static last-pass time so the next test starts unthrottled.
     */
    @After
    public void tearDown() throws Exception {
        Field last = LoginChecker.class.getDeclaredField("lastCallTime");
        last.setAccessible(true);
        last.set(null, 0L);
    }

    @Test
    public void aTapLetThroughHoldsBackEveryThrottleForItsOwnLength() {
        // Starting 5000 ms in puts the clock past every window measured from a last time of 0.
        ShadowSystemClock.advanceBy(Duration.ofMillis(5000));
        assertTrue(LoginChecker.throttle1s());

        // At 5299 ms, 299 ms after the 5000 pass, the 300 ms throttle is blocked. One more
        // millisecond lets it through and sets the last time to 5300.
        ShadowSystemClock.advanceBy(Duration.ofMillis(299));
        assertFalse(LoginChecker.throttle300ms());
        ShadowSystemClock.advanceBy(Duration.ofMillis(1));
        assertTrue(LoginChecker.throttle300ms());

        // At 6000 ms (700 after 5300), 800 ms blocks and 500 ms passes, making the last time 6000.
        // The 1 s throttle is still blocked at 6999 and passes at 7000, so blocked calls do not
        // restart the window.
        ShadowSystemClock.advanceBy(Duration.ofMillis(700));
        assertFalse(LoginChecker.throttle800ms());
        assertTrue(LoginChecker.throttle500ms());
        ShadowSystemClock.advanceBy(Duration.ofMillis(999));
        assertFalse(LoginChecker.throttle1s());
        ShadowSystemClock.advanceBy(Duration.ofMillis(1));
        assertTrue(LoginChecker.throttle1s());
    }
}
