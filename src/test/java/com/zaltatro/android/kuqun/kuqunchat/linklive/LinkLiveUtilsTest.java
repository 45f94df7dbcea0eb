/*
 * Parses one link-live config string with LinkLiveUtils.parseLinkLiveState. It checks the
 * top-level modes, the captain id, the link state written into GroupStatusManager and the list of
 * seats built, then checks that unparsable text gives null.
 */
package com.zaltatro.android.kuqun.kuqunchat.linklive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.zaltatro.android.kuqun.kuqunchat.entities.KuQunLiveSeat;
import com.zaltatro.android.kuqun.kuqunMembers.Data.GroupStatusManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LinkLiveUtilsTest {

    @Test
    public void theLinkConfigSetsTheGroupsLinkStateAndListsTheSeatsInUseWithMicLockBitsAndFallbacks() {
        // Three seat objects plus the string x: seat 2 has clientUse 0 and x is not an object, and
        // only seats 1 and 3 come back, in input order.
        LinkLiveUtils.LinkLiveState state = LinkLiveUtils.parseLinkLiveState("{\"play_mode\":3,\"live_mode\":2,"
                + "\"frd_mode\":1,\"live_style\":4,\"playType\":2,\"captain_id\":9,\"seats\":["
                + "{\"location\":1,\"nickname\":\"\",\"userName\":\"u1\",\"kugouId\":5,\"micStatus\":1,\"lockStatus\":1,"
                + "\"gif_url\":\"\",\"hat_url\":\"http://h/1.png\",\"coins\":300},"
                + "{\"location\":2,\"clientUse\":0,\"nickname\":\"gone\"},\"x\","
                + "{\"location\":3,\"nickname\":\"n3\",\"userName\":\"u3\",\"kugouId\":7,\"micStatus\":0,"
                + "\"gif_url\":\"http://h/3.gif\",\"hat_url\":\"http://h/3.png\"}]}");

        assertEquals(4, state.liveStyle);
        assertEquals(3, state.getPlayMode());
        assertEquals(2, state.getPlayType());
        assertEquals(9L, state.captainId);
        // The shared link state becomes 1, and frd_mode is the only top-level field in the input
        // whose value is 1.
        assertEquals(1, GroupStatusManager.getInstance().getLinkState());
        assertEquals(2, state.seats.size());
        KuQunLiveSeat first = state.seats.get(0);
        assertEquals(1, first.seatNum);
        // Seat 1's nickname is empty, so frame falls back to its userName u1; seat 3 has a
        // nickname and keeps n3.
        assertEquals("u1", first.frame);
        assertEquals(5L, first.memberId);
        // The status combines the mic and lock fields: seat 1 with micStatus 1 and lockStatus 1
        // gets 2, while seat 3 with micStatus 0 and no lockStatus gets 1.
        assertEquals(2, first.status);
        // hatUrl takes gif_url when it is non-empty and hat_url otherwise: seat 1's gif_url is
        // empty so its png is kept, while seat 3 gets its gif.
        assertEquals("http://h/1.png", first.hatUrl);
        // joinTime is filled from the seat's coins value.
        assertEquals(300L, first.joinTime);
        KuQunLiveSeat third = state.seats.get(1);
        assertEquals("n3", third.frame);
        assertEquals(7L, third.memberId);
        assertEquals(1, third.status);
        assertEquals("http://h/3.gif", third.hatUrl);

        assertNull(LinkLiveUtils.parseLinkLiveState("{broken"));
    }
}
