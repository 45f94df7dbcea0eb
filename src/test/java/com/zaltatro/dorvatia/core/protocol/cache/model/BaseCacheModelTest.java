package com.zaltatro.dorvatia.core.protocol.cache.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;

import com.zaltatro.dorvatia.TestHost;
import com.zaltatro.dorvatia.core.protocol.cache.entity.ParamConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/**
 * The home tabs' list caches (CategoryCacheModel, HotRecommendCacheModel): a cached list is served
 * while younger than the cache duration, a finished request schedules the next load one duration
 * later, and a paused or released cache loads nothing more.
 */
@RunWith(RobolectricTestRunner.class)
public class BaseCacheModelTest {

    private int loads;

    /** The cache of one tab; its request is the test's (the models' own go to the server). */
    private class TabCache extends BaseCacheModel<String> {
        TabCache() {
            super(null);
        }

        @Override
        protected void loadData() {
            loads++;
        }

        @Override
        public int getTaskId() {
            return 4242;
        }

        @Override
        public boolean checkConfig(ParamConfig config) {
            return true;
        }

        void answer(String list) {
            getCacheConfig().setCacheResult(list);
            getCacheConfig().setLastUpdateTime(SystemClock.elapsedRealtime());
            onRequestFinished();
        }
    }

    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Before
    public void setUp() {
        TestHost.install();
    }

    @Test
    public void aListIsServedWhileFreshAndReloadedOneDurationAfterItsRequest() {
        TabCache cache = new TabCache();
        cache.setCacheDuration(30_000);
        cache.start();
        assertEquals(1, loads);

        cache.answer("rooms-1");
        idle(29_999);
        assertEquals("rooms-1", cache.getCachedResult());
        assertEquals(1, loads);
        idle(1);
        assertNull(cache.getCachedResult());
        assertEquals(2, loads);

        // Started again while the list is fresh: served from the cache, reloaded when it expires.
        cache.answer("rooms-2");
        cache.start();
        assertEquals(2, loads);
        idle(30_000);
        assertEquals(3, loads);
    }

    @Test
    public void aPausedOrReleasedCacheLoadsNoMore() {
        TabCache cache = new TabCache();
        cache.setCacheDuration(30_000);
        cache.start();
        cache.answer("rooms");
        cache.pause();
        idle(60_000);
        assertEquals(1, loads);

        cache.release();
        cache.start();
        idle(60_000);
        assertEquals(1, loads);
        assertNull(cache.getCachedResult());
    }
}
