/*
 * Drives FirstChargeTimer on a paused main looper, where posted work runs only when idle moves the
 * clock forward, so each run count is read at an exact millisecond. The threshold and paused state
 * are set before postAfter is called, and an AtomicInteger counts how often the shared action
 * runs.
 */
package com.zaltatro.dorvatia.allinone.watch.firstcharge;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.zaltatro.dorvatia.TestHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;

/** The first-charge countdown: it fires once the watched time reaches its threshold. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class FirstChargeTimerTest {

    private final AtomicInteger runs = new AtomicInteger();
    /**
     * Every post in a test uses this one action, so runs counts all firings together.
     */
    private final Runnable action = runs::incrementAndGet;

    @Before
    public void setUp() {
        // The timer asks AppLog whether to log, which reads the host's context.
        TestHost.install();
    }

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void firesOnceWhenTheThresholdIsReachedEvenIfStartedTwice() {
        FirstChargeTimer timer = new FirstChargeTimer();
        timer.setThresholdMs(3000);

        timer.postAfter(action, 0);
        idle(1000);
        // The second postAfter at 1000 ms does not restart the 3000 ms wait. At 1000 + 1999 ms
        // nothing has run, one more millisecond gives the single run, and 10000 ms more add none.
        timer.postAfter(action, 0);
        idle(1999);
        assertEquals(0, runs.get());

        idle(1001);
        assertEquals(1, runs.get());
        idle(10000);
        assertEquals(1, runs.get());
    }

    @Test
    public void pauseCancelsThePendingCountdown() {
        FirstChargeTimer timer = new FirstChargeTimer();
        timer.setThresholdMs(3000);

        timer.postAfter(action, 0);
        timer.pause();
        idle(10000);

        assertEquals(0, runs.get());
    }

    @Test
    public void afterTheThresholdEachCallPostsItsActionAfterItsDelay() {
        FirstChargeTimer timer = new FirstChargeTimer();
        // A zero threshold is reached at once, so each call posts on its own: two calls with a 500
        // ms delay give no runs at 499 ms and two at 500 ms.
        timer.setThresholdMs(0);

        timer.postAfter(action, 500);
        timer.postAfter(action, 500);
        idle(499);
        assertEquals(0, runs.get());

        idle(1);
        assertEquals(2, runs.get());
    }

    @Test
    public void aPausedTimerPostsNothing() {
        FirstChargeTimer timer = new FirstChargeTimer();
        // setPaused comes before any threshold or post, and it keeps both the zero and the 1000 ms
        // threshold from posting anything over 5000 ms.
        timer.setPaused(true);

        timer.setThresholdMs(0);
        timer.postAfter(action, 0);
        timer.setThresholdMs(1000);
        timer.postAfter(action, 0);
        idle(5000);

        assertEquals(0, runs.get());
    }
}
