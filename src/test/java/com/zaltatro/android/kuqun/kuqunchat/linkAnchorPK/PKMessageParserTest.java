/*
 * Feeds PK invitation JSON to PKMessageParser, either through the group message handler's
 * checkMessages or directly through parseMessage. It then checks the static fields the parser
 * stores and the PKStateEvent objects it posts on the default EventBus. The local group id is 77
 * in GroupStatusManager, so whether that id is on the inviting or the rival side decides
 * isSelfInviter and isRivalSelf. The parser fields, the group id and the bus are all process-wide,
 * so setUp and tearDown reset them and register the event sink around every test.
 */
package com.zaltatro.android.kuqun.kuqunchat.linkAnchorPK;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.zaltatro.android.kuqun.kuqunMembers.Data.GroupStatusManager;
import com.zaltatro.android.kuqun.kuqunMembers.Data.KuqunMemberMsgHandler;
import com.zaltatro.android.kuqun.kuqunchat.linkAnchorPK.type.PKStateEvent;
import com.zaltatro.common.msgcenter.entity.MsgEntity;

import de.greenrobot.event.EventBus;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PKMessageParserTest {

    /**
     * The greenrobot EventBus delivers posted PKStateEvent objects to this public onEvent method,
     * and seen keeps them in the order they arrive.
     */
    public static class States {
        public final List<PKStateEvent> seen = new ArrayList<>();

        public void onEvent(PKStateEvent event) {
            seen.add(event);
        }
    }

    /**
     * Each test instance has its own sink; unregistering it in tearDown keeps later tests from
     * delivering events to a stale list.
     */
    private final States states = new States();

    @Before
    public void setUp() {
        // The parser is cleared before each test as well as after it, because its fields are
        // static and may still be set from an earlier test.
        PKMessageParser.reset();
        GroupStatusManager.getInstance().setGroupId(77);
        EventBus.getDefault().register(states);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(states);
        PKMessageParser.reset();
        GroupStatusManager.getInstance().setGroupId(0);
    }

    /**
     * Wraps a body in an entity of type 2030; the first test shows the handler passes such an
     * entity's body to the PK parser.
     */
    private static MsgEntity pk(String message) {
        MsgEntity entity = new MsgEntity();
        entity.msgtype = 2030;
        entity.message = message;
        return entity;
    }

    /**
     * Builds an action 1 body with fixed user ids 5 and 6 and names a and b, so only the two group
     * ids vary. For example, invite(77, 88) makes the local group the inviter and invite(88, 77)
     * makes it the rival.
     */
    private static String invite(int groupId, int rivalGroupId) {
        return "{\"action\":1,\"info\":{\"group_id\":" + groupId + ",\"userid\":5,\"name\":\"a\","
                + "\"rival_group_id\":" + rivalGroupId + ",\"rival_userid\":6,\"rival_name\":\"b\"}}";
    }

    @Test
    public void aPkInvitationPushOfTheGroupMessageCentreStoresBothSidesAndAnnouncesTheStart() throws Exception {
        // A batch of one message, with false and 0 for the other arguments; group_id 77 matches
        // the local group, so self is the inviter.
        new KuqunMemberMsgHandler().checkMessages(new MsgEntity[]{pk(invite(77, 88))}, false, 0);

        assertEquals(77, PKMessageParser.groupId);
        assertEquals(6L, PKMessageParser.rivalUserId);
        assertEquals("b", PKMessageParser.rivalName);
        assertEquals(1, states.seen.size());
        assertTrue(states.seen.get(0).started);
        assertTrue(PKMessageParser.isSelfInviter());
        assertFalse(PKMessageParser.isRivalSelf());
        // While an invitation is stored, canInvite is false whichever side the local group is on,
        // as both this test and the next one show.
        assertFalse(PKMessageParser.canInvite());
    }

    @Test
    public void aPendingInvitationFromARivalBlocksInvitingUntilTheRefusalClearsIt() {
        PKMessageParser.parseMessage(invite(88, 77));
        assertTrue(PKMessageParser.isRivalSelf());
        assertFalse(PKMessageParser.canInvite());

        // Action 3 clears the stored sides, setting the rival group back to 0 and the name back to
        // empty. It also posts a second event with started false and closedByAction3 true.
        PKMessageParser.parseMessage("{\"action\":3}");
        assertEquals(0, PKMessageParser.rivalGroupId);
        assertEquals("", PKMessageParser.name);
        assertTrue(PKMessageParser.canInvite());
        assertFalse(states.seen.get(1).started);
        assertTrue(states.seen.get(1).closedByAction3);

        // Action 2 also posts an event, but unlike action 3 it leaves closedByAction3 false.
        PKMessageParser.parseMessage("{\"action\":2}");
        assertFalse(states.seen.get(2).closedByAction3);
    }

    @Test
    public void anInvitationWithoutInfoOrABrokenMessageKeepsTheStoredSidesAndPostsNothing() {
        PKMessageParser.parseMessage(invite(77, 88));
        // An action 1 without info, an unknown action 9 and text that is not JSON each leave the
        // first invite's fields unchanged and post nothing, so seen keeps only the one start
        // event.
        PKMessageParser.parseMessage("{\"action\":1}");
        PKMessageParser.parseMessage("{\"action\":9}");
        PKMessageParser.parseMessage("not json");

        assertEquals(1, states.seen.size());
        assertEquals(88, PKMessageParser.rivalGroupId);
        assertEquals("a", PKMessageParser.name);
    }
}
