/*
 * Drives the OrderSongManager singleton through a singer's own session. It checks who can manage
 * the order, how pending songs are replaced by the room's ordered list, and that reset clears
 * everything. setUp gives the session a user and a login time, and tearDown resets the singleton
 * and the session so no state leaks into other tests.
 */
package com.zaltatro.android.kuqun.kuqunchat.ktvroom.ordersong.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.zaltatro.android.kuqun.kuqunchat.ktvroom.ordersong.entity.YsKtvBaseSongInfo;
import com.zaltatro.android.kuqun.kuqunchat.ktvroom.ordersong.entity.YsKtvOrderSongInfo;
import com.zaltatro.dorvatia.TestHost;
import com.zaltatro.dorvatia.core.common.session.SessionState;
import com.zaltatro.yusheng.allinone.YushengAccount;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/**
 * Each test starts and ends with a reset manager, because the manager is a process-wide singleton.
 */
@RunWith(RobolectricTestRunner.class)
public class OrderSongManagerTest {

    /**
     * A pending song as added locally, identified only by its song id.
     */
    private static YsKtvBaseSongInfo pending(int songId) {
        YsKtvBaseSongInfo song = new YsKtvBaseSongInfo();
        song.setSongId(songId);
        return song;
    }

    /**
     * A song from the room's ordered list, and kugouId records which user ordered it.
     */
    private static YsKtvOrderSongInfo ordered(int songId, long kugouId) {
        YsKtvOrderSongInfo song = new YsKtvOrderSongInfo();
        song.setSongId(songId);
        song.setKugouId(kugouId);
        return song;
    }

    @Before
    public void setUp() {
        TestHost.install();
        SessionState.setUserId(4242L);
        SessionState.setLoginTime(1700000000L);
    }

    @After
    public void tearDown() {
        OrderSongManager.getInstance().reset();
        SessionState.setUserId(0);
        SessionState.setLoginTime(0);
    }

    @Test
    public void aSingersOwnSessionIsManagedByThemAndASongCountsAsOrderedOnlyWhenTheyOrderedIt() {
        // The current user's id is read through the account facade, so it matches the user set in
        // setUp.
        long me = YushengAccount.getUserId();
        OrderSongManager manager = OrderSongManager.getInstance();
        assertFalse(manager.hasSessionKey());
        assertFalse(manager.canManageOrder());

        // Session key "s1" owned by the current user, with mode 1, which the next check shows is
        // not group mode.
        manager.setSession("s1", me, 1);
        assertTrue(manager.hasSessionKey());
        assertTrue(manager.canManageOrder());
        assertFalse(manager.isGroupMode());
        // Handing ownership to another id removes the right to manage the order, even with the
        // same session key.
        manager.setOwnerKugouId(me + 1);
        assertFalse(manager.canManageOrder());

        manager.addSong(pending(7));
        assertTrue(manager.containsSong(7));
        assertEquals(7, manager.findSongById(7).getSongId());

        // The ordered list from the room replaces the local pending songs.
        manager.setOrderedSongs(Arrays.asList(ordered(8, me), ordered(9, me + 1)));
        assertFalse(manager.containsSong(7));
        assertTrue(manager.containsSong(8));
        assertFalse(manager.containsSong(9));
        assertEquals(2, manager.getOrderedCount());

        // The manager is read again through getInstance after reset to show that the singleton
        // itself was cleared.
        manager.reset();
        assertEquals(0, OrderSongManager.getInstance().getOrderedCount());
        assertFalse(OrderSongManager.getInstance().hasSessionKey());
    }
}
