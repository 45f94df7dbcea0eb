/*
 * Runs HomeAutoRefreshScheduler on Robolectric's paused main looper: seconds() idles the looper
 * for that much virtual time, so posted delays fire without real waiting. Each test registers one
 * AutoRefreshConfig for tab 7 with a 60000 ms interval and an observer that counts refresh calls
 * in refreshes. It then drives page visibility, tab focus and data or scroll notices, checks the
 * count, and releases the scheduler at the end.
 */
package com.zaltatro.dorvatia.modul.mainframe.helper.auto;

import static org.junit.Assert.assertEquals;

import androidx.recyclerview.widget.RecyclerView;

import com.zaltatro.dorvatia.TestHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class HomeAutoRefreshSchedulerTest {

    /**
     * JUnit makes a new instance for each test, so the count starts at 0 every time.
     */
    private int refreshes;

    private static void seconds(long seconds) {
        ShadowLooper.idleMainLooper(seconds, TimeUnit.SECONDS);
    }

    @Before
    public void setUp() {
        TestHost.install();
    }

    @Test
    public void aHomeTabRefreshesItselfOnceItsIntervalHasPassedWhileTheHomePageIsShown() {
        HomeAutoRefreshScheduler scheduler = new HomeAutoRefreshScheduler(AutoRefreshSource.SOURCE_FOLLOW);
        AutoRefreshConfig config = new AutoRefreshConfig(7);
        config.setInterval(60000L);
        config.setObserver(new AutoRefreshObserver() {
            @Override
            public void refresh() {
                refreshes++;
            }
        });
        scheduler.register(config, new RecyclerView(RuntimeEnvironment.getApplication()));

        // The home page is shown and the tab gets the focus: its interval starts.
        scheduler.onPageVisibleChange(true);
        scheduler.onSubTabFocusChange(7);
        // Worked timing from the focus at t=0: at 59 s there is no refresh, at 60 s the first, at
        // 120 s the second, so the timer rearms after each refresh.
        seconds(59);
        assertEquals(0, refreshes);
        seconds(1);
        assertEquals(1, refreshes);
        seconds(60);
        assertEquals(2, refreshes);

        // A load of the tab's data restarts the interval.
        seconds(30);
        // The notice at t=150 moves the next refresh from 180 to 210: at 209 s the count is still
        // 2, and at 210 s it is 3.
        scheduler.notifyDataChange(7);
        seconds(59);
        assertEquals(2, refreshes);
        seconds(1);
        assertEquals(3, refreshes);

        // While the page is hidden, 300 s pass with no refresh.
        scheduler.onPageVisibleChange(false);
        seconds(300);
        assertEquals(3, refreshes);

        // Another tab without a config takes the focus: nothing refreshes.
        scheduler.onSubTabFocusChange(8);
        // Tab 8 has no config, so showing the page with tab 8 in focus does not run tab 7's timer.
        scheduler.onPageVisibleChange(true);
        seconds(300);
        assertEquals(3, refreshes);
        scheduler.release();
    }

    @Test
    public void aListFlungJustBeforeTheHomePageIsLeftStillRefreshesOnceThePageIsBack() {
        HomeAutoRefreshScheduler scheduler = new HomeAutoRefreshScheduler(AutoRefreshSource.SOURCE_FOLLOW);
        AutoRefreshConfig config = new AutoRefreshConfig(7);
        config.setInterval(60000L);
        config.setObserver(new AutoRefreshObserver() {
            @Override
            public void refresh() {
                refreshes++;
            }
        });
        // The override captures the listener that register attaches, so the scroll states can be
        // sent directly without a layout or a real fling.
        final RecyclerView.OnScrollListener[] scrollListener = new RecyclerView.OnScrollListener[1];
        RecyclerView list = new RecyclerView(RuntimeEnvironment.getApplication()) {
            @Override
            public void addOnScrollListener(OnScrollListener listener) {
                scrollListener[0] = listener;
            }
        };
        scheduler.register(config, list);
        scheduler.onPageVisibleChange(true);
        scheduler.onSubTabFocusChange(7);

        // The list is flung, the user leaves the home page, and the fling settles meanwhile.
        scrollListener[0].onScrollStateChanged(list, RecyclerView.SCROLL_STATE_SETTLING);
        // The page is hidden while the list is still settling, and the idle state arrives only
        // after it has gone.
        scheduler.onPageVisibleChange(false);
        scrollListener[0].onScrollStateChanged(list, RecyclerView.SCROLL_STATE_IDLE);
        seconds(30);

        // Back on the home page, the tab refreshes once its interval has passed.
        scheduler.onPageVisibleChange(true);
        // One refresh within 60 s of the return: the scroll that ended while the page was hidden
        // doesn't leave the timer stopped.
        seconds(60);
        assertEquals(1, refreshes);
        scheduler.release();
    }
}
