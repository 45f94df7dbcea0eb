/*
 * Drives KuqunMemberMsgHandler.checkMessages with PK pushes and checks two things: the static
 * state that PKMessageParser keeps, and the PKStateEvent objects posted on the default EventBus.
 * The group id set on GroupStatusManager decides whether the local group counts as the inviter or
 * as the rival of an invite. PKMessageParser's fields are static and outlive a test. For that
 * reason the second test seeds its own invite and calls reset at the end.
 */
package com.zaltatro.android.kuqun.kuqunMembers.Data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.zaltatro.android.kuqun.kuqunchat.linkAnchorPK.PKMessageParser;
import com.zaltatro.android.kuqun.kuqunchat.linkAnchorPK.type.PKStateEvent;
import com.zaltatro.common.msgcenter.entity.MsgEntity;

import de.greenrobot.event.EventBus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class KuqunMemberMsgHandlerTest {

    /**
     * EventBus subscriber that records every PKStateEvent in arrival order. It is registered
     * before the first push and unregistered in finally, so later tests never feed it.
     */
    public static class PkEvents {
        public final List<PKStateEvent> seen = new ArrayList<>();

        public void onEvent(PKStateEvent event) {
            seen.add(event);
        }
    }

    /**
     * Builds a message with type code 2030 carrying the given JSON body; the tests feed this type
     * as a PK push.
     */
    private static MsgEntity pk(String body) {
        MsgEntity entity = new MsgEntity();
        entity.msgtype = 2030;
        entity.message = body;
        return entity;
    }

    @Test
    public void aPkInvitePushStoresBothGroupsUntilTheCloseClearsThem() throws Exception {
        GroupStatusManager.getInstance().setGroupId(77);
        PkEvents events = new PkEvents();
        EventBus.getDefault().register(events);
        try {
            // The null slot checks that the handler skips null entries. The invite adds 0 to the
            // handled count. Local group 77 equals the invite's group_id, so the local side is the
            // inviter and not the rival.
            int handled = new KuqunMemberMsgHandler().checkMessages(new MsgEntity[]{null, pk("{\"action\":1,\"info\":"
                    + "{\"group_id\":77,\"userid\":5,\"name\":\"a\",\"rival_group_id\":88,\"rival_userid\":6,"
                    + "\"rival_name\":\"b\"}}")}, false, 0);
            assertEquals(0, handled);
            assertEquals(88, PKMessageParser.rivalGroupId);
            assertEquals(6L, PKMessageParser.rivalUserId);
            assertEquals("b", PKMessageParser.rivalName);
            assertTrue(PKMessageParser.isSelfInviter());
            assertFalse(PKMessageParser.isRivalSelf());

            // Action 3 closes the PK. It clears the inviter flag and the rival name, and it posts
            // a second event with started false and closedByAction3 true.
            new KuqunMemberMsgHandler().checkMessages(new MsgEntity[]{pk("{\"action\":3}")}, false, 0);
            assertFalse(PKMessageParser.isSelfInviter());
            assertEquals("", PKMessageParser.rivalName);
            assertEquals(2, events.seen.size());
            assertTrue(events.seen.get(0).started);
            assertFalse(events.seen.get(1).started);
            assertTrue(events.seen.get(1).closedByAction3);
        } finally {
            EventBus.getDefault().unregister(events);
        }
    }

    @Test
    public void anInviteWithoutInfoOrBadJsonLeavesThePendingInviteAlone() throws Exception {
        // Local group 88 is the rival group of the invite seeded next, which is sent from group
        // 77.
        GroupStatusManager.getInstance().setGroupId(88);
        PKMessageParser.parseMessage("{\"action\":1,\"info\":{\"group_id\":77,\"rival_group_id\":88}}");
        // An invite without info, a body that is not JSON and an unknown action 9 must each be
        // ignored without throwing and without touching the seeded invite.
        new KuqunMemberMsgHandler().checkMessages(new MsgEntity[]{pk("{\"action\":1}"), pk("not json"),
                pk("{\"action\":9}")}, false, 0);
        assertTrue(PKMessageParser.isRivalSelf());
        assertEquals(77, PKMessageParser.groupId);
        // Clears the static PK state so it cannot leak into other tests.
        PKMessageParser.reset();
    }
}
