/*
 * Checks HeartBeatManager's pair and animation rules on the singleton. In mode 4, a side's rising
 * score reorders the pairs; in mode 3 it does not. A member's pair type follows his own seat.
 * Confession animations are picked from value ranges, either the next one to reach or the one
 * already reached. Tear-down resets the manager and clears the session user, so no state leaks
 * from one test to the other.
 */
package com.zaltatro.android.kuqun.kuqunchat.heartbeat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.zaltatro.android.kuqun.kuqunchat.heartbeat.protocol.HeartBeatResult;
import com.zaltatro.android.kuqun.kuqunchat.heartbeat.seat.HeartPairInfo;
import com.zaltatro.dorvatia.core.common.session.SessionState;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import kotlin.Pair;

/**
 * The group room's heart-beat game: after the choosing, the matched pairs are shown by their
 * total heart value (the seat panel), a member's seat follows his pair, and the confession
 * animations are reached by value.
 */
@RunWith(RobolectricTestRunner.class)
public class HeartBeatManagerTest {

    /**
     * One side of a pair: a user with a seat index and a starting score; here the seat index
     * equals the user id.
     */
    private static HeartPairInfo side(long userId, int seat, int score) {
        HeartPairInfo info = new HeartPairInfo(userId);
        info.setSeatIndex(seat);
        info.setScore(score);
        return info;
    }

    /**
     * An animation with an id and a value range from min to max; the tests use adjacent ranges
     * that share their edges.
     */
    private static HeartBeatResult.Animate animate(int id, int min, int max) {
        HeartBeatResult.Animate animate = new HeartBeatResult.Animate(id);
        animate.min = min;
        animate.max = max;
        return animate;
    }

    @After
    public void tearDown() {
        HeartBeatManager.INSTANCE.reset();
        SessionState.setUserId(0);
    }

    @Test
    public void duringTheSettlementARisingHeartValueReordersThePairsAndSeatsFollowThePair() {
        HeartBeatManager manager = HeartBeatManager.INSTANCE;
        Pair<HeartPairInfo, HeartPairInfo> first = new Pair<>(side(1, 1, 50), side(2, 2, 40));
        Pair<HeartPairInfo, HeartPairInfo> second = new Pair<>(side(3, 3, 30), side(4, 4, 20));
        manager.updatePairs(new ArrayList<>(Arrays.asList(first, second)));

        // Choosing is still going on: no pair counts yet.
        manager.setMode(3);
        // In mode 3 no pair is found for seat 3, giving -1, and raising seat 4's score to 500
        // leaves the order as it was.
        assertEquals(-1, manager.findPairType(3));
        manager.sortPairsFor(4, 500);
        assertSame(first, manager.getPairs().get(0));

        manager.setMode(4);
        // In mode 4 seat 3 belongs to a pair and findPairType gives 3. Seat 4 rising to 500 makes
        // the second pair's total 530 against 90, so it moves to the front.
        assertEquals(3, manager.findPairType(3));
        manager.sortPairsFor(4, 500);
        assertSame(second, manager.getPairs().get(0));
        // A lower value never takes a side's score back.
        manager.sortPairsFor(4, 10);
        assertEquals(500, second.getSecond().getScore());

        // User 2 sits on seat 2, so his pair type is 2 whatever is passed; user 9 has no seat and
        // gets the passed 7 back.
        SessionState.setUserId(2);
        assertEquals(2, manager.resolvePairType(7));
        SessionState.setUserId(9);
        assertEquals(7, manager.resolvePairType(7));
    }

    @Test
    public void aPairsTotalAimsAtTheNextConfessionAndTheHostsValueShowsTheOneReached() {
        HeartBeatManager manager = HeartBeatManager.INSTANCE;
        HeartBeatResult.Animate small = animate(11, 0, 520);
        HeartBeatResult.Animate middle = animate(12, 520, 1314);
        HeartBeatResult.Animate big = animate(13, 1314, 5200);
        List<HeartBeatResult.Animate> animates = new ArrayList<>(Arrays.asList(small, middle, big));
        // Three ranges: 0 to 520, 520 to 1314 and 1314 to 5200.
        manager.updateAnimates(animates);

        // A total of 500 still needs 20 for the 520 confession.
        HeartBeatResult.Animate next = manager.getAnimateForScore(500);
        // getAnimateForScore gives the next confession to reach: 500 lies below 520, so it gives
        // the middle one, whose level 2 is its place in the list counted from 1.
        assertSame(middle, next);
        assertEquals(2, next.getLevel());
        // A score past every range gives the last animation, and a negative score gives none.
        assertSame(big, manager.getAnimateForScore(9999));
        assertEquals(3, big.getLevel());
        assertNull(manager.getAnimateForScore(-1));

        // getAnimateForValue gives the one already reached: 600 falls in 520 to 1314, 0 in the
        // first range, and a value past all ranges gives the last.
        assertSame(middle, manager.getAnimateForValue(600));
        assertSame(small, manager.getAnimateForValue(0));
        assertSame(big, manager.getAnimateForValue(99999));
    }
}
