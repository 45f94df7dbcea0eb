package com.zaltatro.dorvatia.allinone.watch.liveroominone.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.zaltatro.dorvatia.FakeServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

/**
 * The gift names of the week-star ranks (GiftNamingManager, loaded with the gift store and the
 * room's preload, read by the gift store and the rank dialog): the named gifts and the naming
 * ranks come from the server and are found by gift id; a failed load drops what was held.
 */
@RunWith(RobolectricTestRunner.class)
public class GiftNamingManagerTest {

    private final FakeServer server = new FakeServer();

    @Before
    public void setUp() throws Exception {
        server.install();
    }

    @After
    public void tearDown() throws Exception {
        for (String name : new String[]{"namingList", "rankInfo"}) {
            Field field = GiftNamingManager.class.getDeclaredField(name);
            field.setAccessible(true);
            field.set(GiftNamingManager.getInstance(), null);
        }
        server.uninstall();
    }

    @Test
    public void theNamedGiftsAndTheirRanksAreFoundByGiftId() throws Exception {
        server.answer = "{\"code\":0,\"data\":{\"count\":2,\"list\":[{\"giftId\":7},{\"giftId\":9}]}}";
        GiftNamingManager.getInstance().loadNamingList();
        server.settle();
        assertEquals(9L, GiftNamingManager.getInstance().getGiftNamingInfo(9).giftId);
        assertNull(GiftNamingManager.getInstance().getGiftNamingInfo(8));

        server.answer = "{\"code\":0,\"data\":{\"namingRankList\":[{\"giftId\":7},{\"giftId\":9}]}}";
        GiftNamingManager.getInstance().loadRankInfo();
        server.settle();
        assertEquals(7, GiftNamingManager.getInstance().getNamingRank(7).giftId);
        assertNull(GiftNamingManager.getInstance().getNamingRank(8));
    }

    @Test
    public void aFailedRankLoadDropsTheRanksHeld() throws Exception {
        server.answer = "{\"code\":0,\"data\":{\"namingRankList\":[{\"giftId\":7}]}}";
        GiftNamingManager.getInstance().loadRankInfo();
        server.settle();
        assertNotNull(GiftNamingManager.getInstance().getNamingRank(7));

        server.answer = "{\"code\":100035,\"msg\":\"busy\",\"data\":null}";
        GiftNamingManager.getInstance().loadRankInfo();
        server.settle();
        assertNull(GiftNamingManager.getInstance().getRankInfo());
    }
}
