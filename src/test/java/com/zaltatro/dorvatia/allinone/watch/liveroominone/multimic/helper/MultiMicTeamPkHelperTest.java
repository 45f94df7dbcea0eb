/*
 * Tests MultiMicTeamPkHelper's companion functions on entities parsed with Gson. pk() builds a
 * team PK whose group totals are 300 and 500, placing another room in group 1 and the current room
 * in the given group; vote() builds a 10-ticket vote for one group. The assertions treat group 1
 * as red and group 2 as blue. The room id in LiveRoomInOneStaticCache is static and is reset to 0
 * after each test. The last test checks curJoinTime on an empty star list.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.multimic.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;
import com.zaltatro.dorvatia.TestHost;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.entity.MultiMicSocketEntity;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.multimic.entity.MultiMicVoteEntity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The multi-mic team PK's blood bar (MultiMicTeamPkBloodBarDelegate): the viewer's own room's
 * side is drawn on the left, with its side's total, and each vote goes to the bar of its side.
 */
@RunWith(RobolectricTestRunner.class)
public class MultiMicTeamPkHelperTest {

    private static final Gson GSON = new Gson();

    /**
     * Reads the room id at call time. With room 4321 and ownGroups 2, the list is room 4322 in
     * group 1 and room 4321 in group 2.
     */
    private static MultiMicSocketEntity pk(int ownGroups) {
        int room = LiveRoomInOneStaticCache.getRoomId();
        return GSON.fromJson("{\"pkId\":\"9\",\"pkType\":2,\"redGroupsTicketTotal\":300,\"blueGroupsTicketTotal\":500,"
                + "\"micStarList\":[{\"roomId\":" + (room + 1) + ",\"groups\":1},{\"roomId\":" + room + ",\"groups\":" + ownGroups + "}]}",
                MultiMicSocketEntity.class);
    }

    private static MultiMicVoteEntity vote(int groups) {
        return GSON.fromJson("{\"groups\":" + groups + ",\"tickets\":10}", MultiMicVoteEntity.class);
    }

    @Before
    public void setUp() {
        // The helper logs through the host.
        TestHost.install();
    }

    @After
    public void tearDown() {
        LiveRoomInOneStaticCache.setRoomId(0);
    }

    @Test
    public void theOwnRoomsSideIsOnTheLeftWithItsTotalAndVotesGoToTheirSide() {
        // Set before pk() is called, since pk reads it.
        LiveRoomInOneStaticCache.setRoomId(4321);
        MultiMicSocketEntity blueHere = pk(2);
        assertTrue(blueHere.isTeamPkMode());
        // The own room sits in group 2, so the left side is not red and its total is blue's 500.
        assertFalse(MultiMicTeamPkHelper.Companion.isLeftRed(blueHere));
        assertEquals(500L, MultiMicTeamPkHelper.Companion.getLeftTicketTotal(blueHere));
        assertEquals(300L, MultiMicTeamPkHelper.Companion.getRightTicketTotal(blueHere));
        // Blue is on the left: a blue vote fills the left bar, a red one the right.
        assertTrue(MultiMicTeamPkHelper.Companion.isTicketInGroup(vote(2), false));
        assertFalse(MultiMicTeamPkHelper.Companion.isTicketInGroup(vote(1), false));

        MultiMicSocketEntity redHere = pk(1);
        assertTrue(MultiMicTeamPkHelper.Companion.isLeftRed(redHere));
        assertEquals(300L, MultiMicTeamPkHelper.Companion.getLeftTicketTotal(redHere));
        assertTrue(MultiMicTeamPkHelper.Companion.isTicketInGroup(vote(1), true));
        // Group 0 is neither side, so the vote is not counted for red on the left.
        assertFalse(MultiMicTeamPkHelper.Companion.isTicketInGroup(vote(0), true));
    }

    @Test
    public void aMessageWithAnEmptyMicStarListGivesNoJoinTime() {
        MultiMicSocketEntity entity = GSON.fromJson("{\"pkId\":\"9\",\"micStarList\":[]}", MultiMicSocketEntity.class);
        // No star in the list matches kugouId 4242, so the join time comes back as 0.
        assertEquals(0L, entity.curJoinTime(4242L));
    }
}
