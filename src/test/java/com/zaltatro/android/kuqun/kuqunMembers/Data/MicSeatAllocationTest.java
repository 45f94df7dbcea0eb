/*
 * Checks seat lookup and seat removal on the KuQunGroupMembersManager singleton. Its seats persist
 * between tests, so tearDown resets every one of the eight that exists. sit fills a 0-based seat,
 * while findSeatIndex answers a 1-based position, or -1 when no seat is free.
 */
package com.zaltatro.android.kuqun.kuqunMembers.Data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.zaltatro.android.kuqun.kuqunchat.entities.KuQunMember;
import com.zaltatro.android.kuqun.kuqunchat.entities.KuQunMultiLiveSeatInfo;
import com.zaltatro.android.kuqun.kuqunchat.managelive.ManageLiveHelper;
import com.zaltatro.dorvatia.TestHost;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The group room's eight mic seats: where a member who links or receives a gift sits (the link
 * check of ManageLiveHelper and the gift parser ask findSeatIndex), and a member leaving the mic.
 * Positions are 1-based, the seat array 0-based.
 */
@RunWith(RobolectricTestRunner.class)
public class MicSeatAllocationTest {

    /**
     * The same singleton the production code uses; any seat written here stays until tearDown
     * resets it.
     */
    private final KuQunGroupMembersManager seats = KuQunGroupMembersManager.getInstance();

    /**
     * Creates the seat at the 0-based index if needed and places the member on it.
     */
    private void sit(int index, long userId) {
        seats.getOrCreateSeat(index).updateMember(userId, new KuQunMember(userId));
    }

    @Before
    public void setUp() {
        TestHost.install();
    }

    @After
    public void tearDown() {
        // Resets each of the eight seats that exists, so a seat left locked or occupied cannot
        // change another test's lookup.
        for (int i = 0; i < 8; i++) {
            KuQunMultiLiveSeatInfo seat = seats.getSeatInfo(i);
            if (seat != null) {
                seat.reset();
            }
        }
    }

    @Test
    public void aMemberKeepsTheirSeatOrGetsTheAskedOrFirstFreeUnlockedOne() {
        // Index 0 is taken by member 9 and index 1 is locked, which leaves index 2 as the first
        // free, unlocked seat.
        sit(0, 9L);
        seats.getOrCreateSeat(1).setLock(true);

        // Member 9 already sits at index 0, so the answer is position 1. For member 5 with no
        // wish, index 2 gives 3, and an asked 6 gets 6. An asked 1 (taken) or 2 (locked) falls
        // back to 3. An asked 12 comes back as it stands.
        assertEquals(1, seats.findSeatIndex(9L, 0));
        assertEquals(3, seats.findSeatIndex(5L, 0));
        assertEquals(6, seats.findSeatIndex(5L, 6));
        assertEquals(3, seats.findSeatIndex(5L, 1));
        assertEquals(3, seats.findSeatIndex(5L, 2));
        assertEquals(12, seats.findSeatIndex(5L, 12));
        // ManageLiveHelper.checkLinkSeatAvailable agrees with findSeatIndex: it returns true while
        // a seat is still free.
        assertTrue(ManageLiveHelper.checkLinkSeatAvailable(5L, new String[]{"", ""}));

        for (int i = 2; i < 8; i++) {
            sit(i, 100L + i);
        }
        // With indices 2 to 7 filled, member 5 finds no seat (-1) and the link check fails. Member
        // 107 at index 7 still gets its own position, 8.
        assertEquals(-1, seats.findSeatIndex(5L, 0));
        assertFalse(ManageLiveHelper.checkLinkSeatAvailable(5L, new String[]{"", ""}));
        assertEquals(8, seats.findSeatIndex(107L, 0));
    }

    @Test
    public void aMemberLeavingTheMicEmptiesTheirSeat() {
        sit(3, 9L);
        // The lock and glamour are set so the test can see that removal clears them too.
        seats.getOrCreateSeat(3).setLock(true).setGlamour(40);

        // removeSeatMember returns the freed 0-based index 3. The seat's member id, member, lock
        // and glamour are all cleared.
        assertEquals(3, seats.removeSeatMember(9L));
        KuQunMultiLiveSeatInfo seat = seats.getSeatInfo(3);
        assertEquals(0L, seat.getMemberId());
        assertNull(seat.getMember());
        assertFalse(seat.isLock());
        assertEquals(0, seat.getGlamour());
        assertEquals(-1, seats.findSeatIndexByMember(9L));
        // A second removal gives -1. A lookup of id 0 also gives -1, so an empty seat's id 0 is
        // never taken as a sitting member.
        assertEquals(-1, seats.removeSeatMember(9L));
        assertEquals(-1, seats.findSeatIndexByMember(0L));
    }
}
