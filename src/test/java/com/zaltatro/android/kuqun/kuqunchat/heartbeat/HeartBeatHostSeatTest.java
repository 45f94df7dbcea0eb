/*
 * Checks the host seat after a heart-beat info reply that names a host. HeartBeatManager's seat
 * must hold the member object already cached in KuQunGroupMembersManager for that id, and the
 * reply's muted flag must make the seat quiet. The server answers in place and the group id is set
 * for the request. Tear-down resets the manager, removes the cached member and clears the group,
 * so other tests see none of it.
 */
package com.zaltatro.android.kuqun.kuqunchat.heartbeat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.os.Looper;

import com.zaltatro.android.kuqun.KuqunConfigKeys;
import com.zaltatro.android.kuqun.KuqunLoopbackServer;
import com.zaltatro.android.kuqun.kuqunMembers.Data.GroupStatusManager;
import com.zaltatro.android.kuqun.kuqunMembers.Data.KuQunGroupMembersManager;
import com.zaltatro.android.kuqun.kuqunchat.entities.KuQunMember;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import kotlin.Unit;

/**
 * The heart-beat game's host seat (HeartBeatManager2's reply of the game's state): the host the
 * reply names takes the seat with the room's member entry of that id, as the seat holder reads it
 * (no member is fetched on the main thread).
 */
@RunWith(RobolectricTestRunner.class)
public class HeartBeatHostSeatTest {

    private KuqunLoopbackServer endpoint;

    @Before
    public void setUp() throws Exception {
        endpoint = new KuqunLoopbackServer().withApp().runInPlace(true);
        endpoint.point(KuqunConfigKeys.HEARTBEAT_GET_INFO, "/api/v2/heartbeat_mode/get_info");
        GroupStatusManager.getInstance().setGroupId(3105);
    }

    @After
    public void tearDown() throws Exception {
        HeartBeatManager.INSTANCE.reset();
        KuQunGroupMembersManager.getInstance().getMemberCache().remove(77L);
        GroupStatusManager.getInstance().setGroupId(0);
        endpoint.close();
    }

    @Test
    public void theHostOfTheReplyTakesTheSeatAsTheRoomsMember() {
        // Member 77 is cached before the request so the seat can find it by id; assertSame below
        // checks that this very object is used.
        KuQunMember host = new KuQunMember(77L);
        host.setNick_name("Lark");
        KuQunGroupMembersManager.cacheMember(host);
        endpoint.answer = "{\"status\":1,\"data\":{\"step\":1,\"remain_time\":30,"
                + "\"host\":{\"user_id\":77,\"value\":5,\"muted\":1}}}";

        // The room page comes from HeartBeatInfoRequestTest, and the result callback does nothing
        // because only the manager's state is checked.
        HeartBeatManager2.INSTANCE.fetchHeartBeatInfo(new HeartBeatInfoRequestTest.RoomPage(), result -> Unit.INSTANCE);
        Shadows.shadowOf(Looper.getMainLooper()).idle();

        // The host's user_id of 77 becomes the seat's current user.
        assertEquals(77L, HeartBeatManager.INSTANCE.getCurrentUserId());
        assertSame(host, HeartBeatManager.INSTANCE.getState().getMember());
        // muted 1 in the reply shows as a quiet host.
        assertEquals(true, HeartBeatManager.INSTANCE.getState().isQuiet());
    }
}
