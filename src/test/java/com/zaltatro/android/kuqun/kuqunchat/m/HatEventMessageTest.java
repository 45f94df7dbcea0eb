/*
 * Parses hat event messages with HatEventMessage, then stores the parsed hats in the shared
 * KuQunGroupMembersManager while a session for user 77 is set, so getMyHatUrl finds that user's
 * hat. signOut clears the hat items, user id and login time after each test because all three are
 * process-wide.
 */
package com.zaltatro.android.kuqun.kuqunchat.m;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.zaltatro.android.kuqun.kuqunMembers.Data.KuQunGroupMembersManager;
import com.zaltatro.dorvatia.core.common.session.SessionState;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HatEventMessageTest {

    @After
    public void signOut() {
        KuQunGroupMembersManager.getInstance().setHatItems(null);
        SessionState.setUserId(0);
        SessionState.setLoginTime(0);
    }

    @Test
    public void aHatHandOutListsEachWearersHatWithTheStaticHatStandingInForAMissingAnimation() {
        // Event 3 with a hats array: each array entry becomes one hat, and the top-level userid
        // and hat_url are read as well.
        HatEventMessage handOut = new HatEventMessage("{\"groupid\":9,\"event\":3,\"event_val\":1,\"num\":2,"
                + "\"userid\":77,\"hat_url\":\"http://h/77.png\",\"hats\":["
                + "{\"userid\":77,\"num\":2,\"hat_url\":\"http://h/77.png\",\"nickname\":\"me\"},"
                + "{\"userid\":78,\"num\":3,\"hat_url\":\"http://h/78.png\",\"gif_url\":\"http://h/78.gif\"}]}");
        assertEquals(9, handOut.groupId);
        assertEquals(1, handOut.eventValue);
        assertEquals(77L, handOut.userId);
        // There is no top-level gif_url, so gifUrl falls back to the static hat_url; the second
        // hat has a gif of its own and keeps it.
        assertEquals("http://h/77.png", handOut.gifUrl);
        assertEquals(2, handOut.hats.size());
        assertEquals("me", handOut.hats.get(0).name);
        assertEquals("http://h/78.gif", handOut.hats.get(1).gifUrl);

        SessionState.setUserId(77L);
        // A session for user 77 is set up before the hats are stored; signOut resets both values
        // afterwards.
        SessionState.setLoginTime(1700000000L);
        KuQunGroupMembersManager.getInstance().setHatItems(handOut.hats);
        // User 77's entry has no gif, so the URL returned is its png.
        assertEquals("http://h/77.png", KuQunGroupMembersManager.getInstance().getMyHatUrl());

        // Event 2 also carries hats and a userid, but neither is read: hats stays null and userId
        // stays 0.
        HatEventMessage other = new HatEventMessage("{\"groupid\":9,\"event\":2,\"userid\":77,"
                + "\"hats\":[{\"userid\":77,\"hat_url\":\"x\"}]}");
        assertNull(other.hats);
        assertEquals(0L, other.userId);
    }
}
