package com.zaltatro.android.kuqun.richlevel;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.zaltatro.android.kuqun.kuqunMembers.Data.KuQunGroupMembersManager;
import com.zaltatro.android.kuqun.kuqunchat.entities.KuQunMember;
import com.zaltatro.dorvatia.core.common.session.SessionState;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The group room's wealth levels: a level 1..24 is shown as a group (badge) and a star 1..3 in it;
 * the high-level styles and the level gates of the room read the same split.
 */
@RunWith(RobolectricTestRunner.class)
public class RichLevelUtilsTest {

    private static final long SELF = 77L;

    @After
    public void tearDown() {
        KuQunGroupMembersManager.getInstance().getMemberCache().remove(SELF);
        SessionState.setUserId(0);
    }

    @Test
    public void aLevelSplitsIntoItsGroupAndStarAndIsCappedAtTheTopStar() {
        assertArrayEquals(new int[]{1, 1}, RichLevelUtils.splitLevel(1));
        assertArrayEquals(new int[]{1, 3}, RichLevelUtils.splitLevel(3));
        assertArrayEquals(new int[]{2, 1}, RichLevelUtils.splitLevel(4));
        assertArrayEquals(new int[]{7, 2}, RichLevelUtils.splitLevel(20));
        assertArrayEquals(new int[]{8, 3}, RichLevelUtils.splitLevel(24));
        assertArrayEquals(new int[]{8, 3}, RichLevelUtils.splitLevel(99));
        assertArrayEquals(new int[]{0, 0}, RichLevelUtils.splitLevel(0));

        // Group 7 and up is the high style: level 18 is group 6, 19 is group 7.
        assertEquals(6, RichLevelUtils.getLevelGroup(18));
        assertFalse(RichLevelUtils.isHighLevel(18));
        assertTrue(RichLevelUtils.isHighLevel(19));

        // The top star of the top group has no next level.
        assertTrue(RichLevelUtils.isMaxLevelReached(8, 3));
        assertFalse(RichLevelUtils.isMaxLevelReached(8, 2));
        assertFalse(RichLevelUtils.isMaxLevelReached(7, 3));
        assertEquals("", RichLevelUtils.getNextLevelLabel(8, 3, true));
    }

    @Test
    public void theLevelGateComparesTheSignedInMembersWealthLevelFromTheRoomsMemberCache() {
        SessionState.setUserId(SELF);
        // Not a member of the room yet: the gate does not hold the user back.
        assertFalse(RichLevelUtils.isWealthLevelBelow(10));

        KuQunMember me = new KuQunMember(SELF);
        me.setWealthLevel(9);
        KuQunGroupMembersManager.getInstance().getMemberCache().put(SELF, me);
        assertTrue(RichLevelUtils.isWealthLevelBelow(10));
        assertFalse(RichLevelUtils.isWealthLevelBelow(9));
    }
}
