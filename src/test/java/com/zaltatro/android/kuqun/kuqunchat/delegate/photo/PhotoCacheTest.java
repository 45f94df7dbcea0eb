/*
 * Tests PhotoCache, a singleton read by KuqunChatHeadPresenter. A cache hit is handed to the view
 * from within loadPhotoList itself. An entry stays valid for two minutes from its latest put, and
 * a sixth member evicts the least recently used of five. The tests advance Robolectric's main
 * looper clock to age entries. Each test starts and ends with clearCache so no entry leaks between
 * tests.
 */
package com.zaltatro.android.kuqun.kuqunchat.delegate.photo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** The photos of a member card in the group chat: kept for two minutes for the last five members. */
@RunWith(RobolectricTestRunner.class)
public class PhotoCacheTest {

    private static PhotoResult result(int status) {
        PhotoResult result = new PhotoResult();
        result.setStatus(status);
        return result;
    }

    @Before
    public void setUp() {
        PhotoCache.clearCache();
    }

    @After
    public void tearDown() {
        PhotoCache.clearCache();
    }

    @Test
    public void aMemberCardOpenedAgainWithinTwoMinutesShowsTheCachedPhotosWithoutARequest() {
        final List<Object> shown = new ArrayList<>();
        MemberContract.MemberView view = (MemberContract.MemberView) Proxy.newProxyInstance(
                MemberContract.MemberView.class.getClassLoader(), new Class<?>[]{MemberContract.MemberView.class},
                (proxy, method, args) -> {
                    if (method.getName().equals("showMemberDetail")) {
                        shown.add(args[0]);
                    }
                    return null;
                });
        PhotoResult photos = result(1);
        PhotoCache.getInstance().putCache(7L, photos);

        // No looper is idled here, so the cached photos must reach the view synchronously.
        new KuqunChatHeadPresenter(view).loadPhotoList(7L);

        assertEquals(1, shown.size());
        assertSame(photos, shown.get(0));
    }

    @Test
    public void anEntryGoesStaleAfterTwoMinutesAndAPutOfTheSameMemberRefreshesIt() {
        PhotoCache cache = PhotoCache.getInstance();
        cache.putCache(7L, result(1));
        ShadowLooper.idleMainLooper(119, TimeUnit.SECONDS);
        assertTrue(cache.isCacheValid(7L));
        PhotoResult failed = result(0);
        // Putting the same member again replaces the result and restarts its age. After another
        // 119 s (238 s from the first put) the entry is still valid; 2 s later, 121 s after this
        // put, it is stale.
        cache.putCache(7L, failed);
        ShadowLooper.idleMainLooper(119, TimeUnit.SECONDS);
        assertTrue(cache.isCacheValid(7L));
        assertSame(failed, cache.getCachedPhotos(7L));
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertFalse(cache.isCacheValid(7L));
        // A member that was never put is never valid.
        assertFalse(cache.isCacheValid(8L));
    }

    @Test
    public void aSixthMemberDropsTheLeastRecentlyUsedOneAndClearingStartsEmpty() {
        PhotoCache cache = PhotoCache.getInstance();
        for (long id = 1; id <= 5; id++) {
            cache.putCache(id, result(1));
        }
        // Reading member 1 marks it as recently used, so the sixth put evicts member 2, the oldest
        // entry left untouched.
        cache.getCachedPhotos(1L);
        cache.putCache(6L, result(1));

        assertNull(cache.getCachedPhotos(2L));
        assertTrue(cache.isCacheValid(1L));
        assertTrue(cache.isCacheValid(6L));

        // After clearCache, the instance from getInstance has no entry for member 1.
        PhotoCache.clearCache();
        assertFalse(PhotoCache.getInstance().isCacheValid(1L));
    }
}
