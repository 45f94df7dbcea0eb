/*
 * Checks LoginTimeLockCache, which keeps a time-lock progress for each signed-in account and calls
 * its listener once that progress reaches 40 minutes. The tests move Robolectric's system clock,
 * call onTick by hand, and build new caches for the current session user to read what was saved.
 */
package com.zaltatro.dorvatia.core.modul.user.youngmode.cache;

import static org.junit.Assert.assertEquals;

import com.zaltatro.dorvatia.TestHost;
import com.zaltatro.dorvatia.core.common.session.SessionState;
import com.zaltatro.dorvatia.core.modul.user.youngmode.TimeLock;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

/**
 * The young mode's usage count of a signed-in account (YoungModeTimer ticks it once a second):
 * the progress is kept per account across restarts and locks the app after 40 minutes.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginTimeLockCacheTest {

    /**
     * Counts how often the listener fired, that is, how many lock pages were asked for.
     */
    private int lockPages;
    private final TimeLock.TimeLockListener listener = () -> lockPages++;

    @Before
    public void setUp() {
        TestHost.install();
    }

    @After
    public void tearDown() {
        SessionState.setUserId(0);
    }

    private static void advance(long millis) {
        ShadowSystemClock.advanceBy(Duration.ofMillis(millis));
    }

    @Test
    public void theProgressOfEachAccountIsStoredAndLocksTheAppAfterFortyMinutes() {
        SessionState.setUserId(501);
        LoginTimeLockCache cache = new LoginTimeLockCache(listener);
        // onTick after 8 s saves 8,000 ms for account 501, and a later cache for 501 reads that
        // value back.
        advance(8_000);
        cache.onTick();
        cache.clear();

        // Another account starts from nothing; its own progress is stored beside the first one's.
        SessionState.setUserId(502);
        LoginTimeLockCache other = new LoginTimeLockCache(listener);
        assertEquals(0L, other.info.timeLockProgress);
        advance(4_000);
        other.onTick();

        SessionState.setUserId(501);
        LoginTimeLockCache again = new LoginTimeLockCache(listener);
        assertEquals(8_000L, again.info.timeLockProgress);
        // 2,400,000 ms is 40 minutes. From the saved 8,000, this advance brings the progress to
        // 2,399,999, one millisecond short, so no lock yet. The next 1 ms reaches exactly
        // 2,400,000 and fires the listener once.
        advance(2_400_000L - 8_000 - 1);
        again.onTick();
        assertEquals(0, lockPages);
        advance(1);
        again.onTick();
        assertEquals(1, lockPages);

        SessionState.setUserId(502);
        // Account 502's 4,000 ms is still saved after account 501 was used and locked.
        assertEquals(4_000L, new LoginTimeLockCache(listener).info.timeLockProgress);
    }

    @Test
    public void aNewDayEmptiesTheStoreAndAClearedCacheNoLongerCounts() {
        SessionState.setUserId(601);
        LoginTimeLockCache cache = new LoginTimeLockCache(listener);
        advance(4_000);
        cache.onTick();
        // onDayChange zeroes the in-memory progress, and a new cache for the same user also starts
        // from 0, so the saved copy is emptied too.
        cache.onDayChange();
        assertEquals(0L, cache.info.timeLockProgress);
        assertEquals(0L, new LoginTimeLockCache(listener).info.timeLockProgress);

        // After clear, a full 40 minutes and a tick fire nothing.
        cache.clear();
        advance(2_400_000L);
        cache.onTick();
        assertEquals(0, lockPages);
    }
}
