/*
 * Sets ArtPkInfo values into MobileLiveStaticCache and checks what its getters derive from them.
 * Win and draw come from the result code read against the star's side, the opponent's room and
 * kugou id come from the other side, and the selected flag comes from ids added with
 * addPkSelectedId. The last test fills the session, calls clearAll and checks that every value is
 * back at its empty default. The cache is static, so tearDown sets the PK to null, which also
 * drops the selected ids, before the next test runs.
 */
package com.zaltatro.dorvatia.allinone.watch.mobilelive.user.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.zaltatro.dorvatia.TestHost;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.artpk.entity.ArtPkInfo;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.user.entity.BeginLiveEntity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The star's live session state (MobileLiveStaticCache): the art PK result is read from the star's
 * own side (the blood bar reads win and draw from it), the opponent is the other side's room, and
 * the end of a live (MobileLiveUserHelper) clears the session for the next one.
 */
@RunWith(RobolectricTestRunner.class)
public class MobileLiveStaticCacheTest {

    /**
     * The master side is always room 100 and id 1000 and the competitor room 200 and id 2000, so
     * the opponent getters reveal which side was picked.
     */
    private static ArtPkInfo pk(int id, boolean master, int result) {
        ArtPkInfo info = new ArtPkInfo();
        info.id = id;
        info.isMaster = master ? 1 : 0;
        info.result = result;
        info.masterRoomId = 100;
        info.competitorRoomId = 200;
        info.masterKugouId = 1000L;
        info.competitorKugouId = 2000L;
        return info;
    }

    @Before
    public void setUp() {
        TestHost.install();
    }

    @After
    public void tearDown() {
        MobileLiveStaticCache.setArtPk(null);
    }

    @Test
    public void theResultIsReadFromTheStarsOwnSide() {
        // As master, result 101 reads as a win and not as a draw.
        MobileLiveStaticCache.setArtPk(pk(1, true, 101));
        assertTrue(MobileLiveStaticCache.isPkWin());
        assertFalse(MobileLiveStaticCache.isPkDraw());

        // The win code depends on the side: 101 for the master, but 102 for the competitor.
        MobileLiveStaticCache.setArtPk(pk(1, false, 101));
        assertFalse(MobileLiveStaticCache.isPkWin());
        MobileLiveStaticCache.setArtPk(pk(1, false, 102));
        assertTrue(MobileLiveStaticCache.isPkWin());

        // 103 reads as a draw, and 0 reads as neither win nor draw.
        MobileLiveStaticCache.setArtPk(pk(1, true, 103));
        assertFalse(MobileLiveStaticCache.isPkWin());
        assertTrue(MobileLiveStaticCache.isPkDraw());

        MobileLiveStaticCache.setArtPk(pk(1, true, 0));
        assertFalse(MobileLiveStaticCache.isPkWin());
        assertFalse(MobileLiveStaticCache.isPkDraw());
    }

    @Test
    public void theOpponentIsTheOtherSideAndAClearedPkDropsItsSelection() {
        MobileLiveStaticCache.setArtPk(pk(7, true, 0));
        // As master the opponent is the competitor's room 200 and id 2000; as competitor it is the
        // master's 100 and 1000.
        assertEquals(200, MobileLiveStaticCache.getPkRoomId());
        assertEquals(2000L, MobileLiveStaticCache.getPkKugouId());
        MobileLiveStaticCache.setArtPk(pk(7, false, 0));
        assertEquals(100, MobileLiveStaticCache.getPkRoomId());
        assertEquals(1000L, MobileLiveStaticCache.getPkKugouId());

        assertFalse(MobileLiveStaticCache.isPkSelected());
        // Selection follows the PK id: with 7 added, PK 7 is selected, PK 8 is not, and switching
        // back to 7 finds it selected again.
        MobileLiveStaticCache.addPkSelectedId(7);
        assertTrue(MobileLiveStaticCache.isPkSelected());
        MobileLiveStaticCache.setArtPk(pk(8, false, 0));
        assertFalse(MobileLiveStaticCache.isPkSelected());
        MobileLiveStaticCache.setArtPk(pk(7, false, 0));
        assertTrue(MobileLiveStaticCache.isPkSelected());

        // Setting null resets the room to 0 and forgets the selected ids, so PK 7 set again
        // afterwards is no longer selected.
        MobileLiveStaticCache.setArtPk(null);
        assertEquals(0, MobileLiveStaticCache.getPkRoomId());
        assertFalse(MobileLiveStaticCache.isPkSelected());
        MobileLiveStaticCache.setArtPk(pk(7, false, 0));
        assertFalse(MobileLiveStaticCache.isPkSelected());
    }

    @Test
    public void theEndOfALiveClearsTheSessionForTheNextOne() {
        BeginLiveEntity live = new BeginLiveEntity();
        live.roomId = 555;
        MobileLiveStaticCache.setBeginLive(live);
        MobileLiveStaticCache.setArtPk(pk(7, true, 101));
        MobileLiveStaticCache.addPkSelectedId(7);
        // The max intimacy keeps the larger value, so 5 then 3 leaves 5.
        MobileLiveStaticCache.updateMaxRoomIntimacy(5);
        MobileLiveStaticCache.updateMaxRoomIntimacy(3);
        // keywordList is a public static list that is changed directly, and clearAll is expected
        // to empty it too.
        MobileLiveStaticCache.keywordList.add("word");
        assertEquals("555", MobileLiveStaticCache.getRoomIdString());
        assertEquals(5L, MobileLiveStaticCache.getMaxRoomIntimacy());

        // Every value read below is expected back at its default: room id "0" and 0, no win, PK
        // room 0, intimacy 0 and no keywords.
        MobileLiveStaticCache.clearAll();

        assertEquals("0", MobileLiveStaticCache.getRoomIdString());
        assertEquals(0, MobileLiveStaticCache.getRoomId5());
        assertFalse(MobileLiveStaticCache.isPkWin());
        assertEquals(0, MobileLiveStaticCache.getPkRoomId());
        assertEquals(0L, MobileLiveStaticCache.getMaxRoomIntimacy());
        assertEquals(0, MobileLiveStaticCache.keywordList.size());
        // Even with PK 7 set again it is not selected, so clearAll also dropped the selected ids.
        MobileLiveStaticCache.setArtPk(pk(7, true, 0));
        assertFalse(MobileLiveStaticCache.isPkSelected());
    }
}
