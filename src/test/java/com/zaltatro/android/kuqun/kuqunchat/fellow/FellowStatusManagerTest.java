/*
 * Checks FellowStatusManager.applyFellowInfo, which can overwrite a seat's glamour and nickname
 * with a listed fellow's vote count and title. The category id on GroupStatusManager and the seat
 * status given to FellowStatusManager are shared singleton state: each test sets them and tearDown
 * resets them. With category 115, a listed member takes the fellow values. An unlisted member,
 * category 1, or a released list all leave glamour 3 and "nick" unchanged.
 */
package com.zaltatro.android.kuqun.kuqunchat.fellow;

import static org.junit.Assert.assertEquals;

import com.zaltatro.android.kuqun.kuqunMembers.Data.GroupStatusManager;
import com.zaltatro.android.kuqun.kuqunchat.entities.FellowRoomSeatStatusEntity;
import com.zaltatro.android.kuqun.kuqunchat.entities.KuQunMember;
import com.zaltatro.android.kuqun.kuqunchat.entities.KuQunMultiLiveSeatInfo;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

/**
 * The fellow-star (home town) room: the seat list shows, for a seated member, the votes and the
 * title that the room's fellow list gives him (as KuqunLiveSeatView binds a seat).
 */
@RunWith(RobolectricTestRunner.class)
public class FellowStatusManagerTest {

    /**
     * Builds one fellow list entry holding a member id, a vote count and a title.
     */
    private static FellowRoomSeatStatusEntity.FellowUserInfo fellow(long id, long vote, String title) {
        FellowRoomSeatStatusEntity.FellowUserInfo info = new FellowRoomSeatStatusEntity.FellowUserInfo();
        info.kugouId = id;
        info.vote = vote;
        info.userExtraTitle = title;
        return info;
    }

    /**
     * Every seat starts with glamour 3 and nickname "nick", so unchanged values show that no
     * fellow info was applied.
     */
    private static KuQunMultiLiveSeatInfo seat(long memberId) {
        KuQunMultiLiveSeatInfo seat = new KuQunMultiLiveSeatInfo();
        seat.updateMember(memberId, new KuQunMember(memberId));
        seat.setGlamour(3);
        seat.setNickName("nick");
        return seat;
    }

    /**
     * Lists member 11 with 250 votes and member 12 with 90 votes, and stores the list on the
     * shared manager.
     */
    private static void fellowList() {
        FellowRoomSeatStatusEntity status = new FellowRoomSeatStatusEntity();
        status.userInfoList = new ArrayList<>();
        status.userInfoList.add(fellow(11, 250, "Star of the town"));
        status.userInfoList.add(fellow(12, 90, "Neighbour"));
        FellowStatusManager.getInstance().setSeatStatus(status);
    }

    @After
    public void tearDown() {
        FellowStatusManager.getInstance().release();
        GroupStatusManager.getInstance().setCategoryId(0);
    }

    @Test
    public void aSeatedMemberOfTheFellowListShowsHisVotesAndTitle() {
        GroupStatusManager.getInstance().setCategoryId(115);
        fellowList();

        KuQunMultiLiveSeatInfo listed = seat(11);
        FellowStatusManager.getInstance().applyFellowInfo(listed);
        // Member 11's 250 votes replace glamour 3, and its title replaces "nick".
        assertEquals(250, listed.getGlamour());
        assertEquals("Star of the town", listed.getNickName());

        KuQunMultiLiveSeatInfo other = seat(40);
        FellowStatusManager.getInstance().applyFellowInfo(other);
        assertEquals(3, other.getGlamour());
        assertEquals("nick", other.getNickName());
    }

    @Test
    public void outsideAFellowRoomOrAfterTheListIsReleasedTheSeatKeepsItsOwnValues() {
        GroupStatusManager.getInstance().setCategoryId(1);
        fellowList();
        KuQunMultiLiveSeatInfo plainRoom = seat(11);
        FellowStatusManager.getInstance().applyFellowInfo(plainRoom);
        assertEquals(3, plainRoom.getGlamour());

        GroupStatusManager.getInstance().setCategoryId(116);
        // After release, member 11 is no longer found, so the new seat keeps its own values.
        FellowStatusManager.getInstance().release();
        KuQunMultiLiveSeatInfo released = seat(11);
        FellowStatusManager.getInstance().applyFellowInfo(released);
        assertEquals(3, released.getGlamour());
        assertEquals("nick", released.getNickName());
    }
}
