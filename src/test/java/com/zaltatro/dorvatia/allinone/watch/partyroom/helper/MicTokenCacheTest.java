package com.zaltatro.dorvatia.allinone.watch.partyroom.helper;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.zaltatro.dorvatia.allinone.watch.partyroom.entity.MicTokenEntity;

import com.zaltatro.dorvatia.TestHost;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The party / multi-mic room's voice-channel token: kept per room and handed out only while it
 * has not expired, so an expired one makes the room ask for a new one.
 */
@RunWith(RobolectricTestRunner.class)
public class MicTokenCacheTest {

    private static MicTokenEntity token(long expireTime) {
        MicTokenEntity entity = new MicTokenEntity();
        entity.channelId = 7;
        entity.accessKey = "k";
        entity.expireTime = expireTime;
        return entity;
    }

    @Before
    public void setUp() {
        // A served token is logged through the host's log facade.
        TestHost.install();
    }

    @After
    public void tearDown() {
        MicTokenCache.getInstance().clearTokens();
    }

    @Test
    public void aRoomsTokenIsServedUntilItExpiresOrTheRoomDropsIt() {
        MicTokenCache cache = MicTokenCache.getInstance();
        MicTokenEntity live = token(System.currentTimeMillis() + 3_600_000L);
        cache.cacheToken(1001, live);
        cache.cacheToken(1002, token(System.currentTimeMillis() - 1));

        assertSame(live, cache.getCachedToken(1001));
        assertNull(cache.getCachedToken(1002));
        assertNull(cache.getCachedToken(1003));

        cache.removeToken(1001);
        assertNull(cache.getCachedToken(1001));
    }

    @Test
    public void noTokenIsKeptForARoomWithoutAnId() {
        MicTokenCache cache = MicTokenCache.getInstance();
        cache.cacheToken(0, token(System.currentTimeMillis() + 3_600_000L));
        cache.cacheToken(5, null);
        assertNull(cache.getCachedToken(0));
        assertNull(cache.getCachedToken(5));
    }
}
