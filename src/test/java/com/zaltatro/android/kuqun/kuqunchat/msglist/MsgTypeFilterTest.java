/*
 * Turns raw MsgEntity bodies into KuqunMsgEntityForUI items and runs them through MsgTypeFilter.
 * mapItemType turns one item into a list item type, with -1 for items that are not shown.
 * removeBlockedMessages prunes a UI list in place, and removeHiddenMessages prunes a raw list
 * before any UI items are built. Visibility depends on the session user id and the role held by
 * KuQunGroupMembersManager, so setUp fixes the user at 42 with no role and tearDown clears both.
 */
package com.zaltatro.android.kuqun.kuqunchat.msglist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.zaltatro.android.kuqun.kuqunMembers.Data.KuQunGroupMembersManager;
import com.zaltatro.android.kuqun.kuqunchat.KuqunMessage.KuqunMsgEntityForUI;
import com.zaltatro.android.kuqun.kuqunchat.entities.KuQunRoles;
import com.zaltatro.common.msgcenter.entity.MsgEntity;
import com.zaltatro.dorvatia.core.common.session.SessionState;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The group chat list: server messages become UI items (KuqunMsgEntityForUI parses the body, the
 * filter maps its type to a list item type) and the hidden, blocked and ignored ones leave the list.
 */
@RunWith(RobolectricTestRunner.class)
public class MsgTypeFilterTest {

    /**
     * The session user id set in setUp; notices naming 42 are aimed at the viewer, and those
     * naming 7 at someone else.
     */
    private static final long SELF = 42L;

    /**
     * Sets only uid and body; msgtype keeps its default unless a test assigns it, as the
     * removeHiddenMessages test does.
     */
    private static MsgEntity raw(long uid, String body) {
        MsgEntity entity = new MsgEntity();
        entity.uid = uid;
        entity.message = body;
        return entity;
    }

    /**
     * The UI entity reads msgtype and its other fields from the JSON body, which is why bodies
     * given to ui() carry a msgtype.
     */
    private static KuqunMsgEntityForUI ui(long uid, String body) {
        return new KuqunMsgEntityForUI(raw(uid, body));
    }

    /**
     * Replaces the shared role info with a new KuQunRoles that holds only this role.
     */
    private static void role(int role) {
        KuQunRoles roles = new KuQunRoles();
        roles.role = role;
        KuQunGroupMembersManager.getInstance().setRoleInfo(roles);
    }

    @Before
    public void setUp() {
        SessionState.setUserId(SELF);
        KuQunGroupMembersManager.getInstance().setRoleInfo(null);
    }

    @After
    public void tearDown() {
        SessionState.setUserId(0);
        KuQunGroupMembersManager.getInstance().setRoleInfo(null);
    }

    @Test
    public void chatMessagesBecomeListItemsAndBlockedOrUnknownSystemOnesLeaveTheList() {
        KuqunMsgEntityForUI chat = ui(5, "{\"msgtype\":201,\"userid\":5,\"nickname\":\"a\",\"content\":\"hi\"}");
        KuqunMsgEntityForUI blocked = ui(5, "{\"msgtype\":106,\"userid\":5}");
        KuqunMsgEntityForUI unknownFromUser = ui(7, "{\"msgtype\":999,\"userid\":7}");
        KuqunMsgEntityForUI unknownFromSystem = ui(0, "{\"msgtype\":999}");
        KuqunMsgEntityForUI song = ui(5, "{\"msgtype\":105,\"userid\":5}");
        List<KuqunMsgEntityForUI> list = new ArrayList<>(Arrays.asList(chat, blocked, unknownFromUser,
                unknownFromSystem, song));

        // Removes items in place; the items that remain keep their order, as the index checks
        // below show.
        MsgTypeFilter.removeBlockedMessages(list);

        // Type 106, and type 999 from uid 0, are removed, while type 999 from user 7 stays.
        assertEquals(3, list.size());
        assertSame(chat, list.get(0));
        assertSame(unknownFromUser, list.get(1));
        assertSame(song, list.get(2));
        assertEquals(201, chat.msgtype);
        // Type 201 maps to item type 0, type 105 to 1, and the unknown type from a user to 8.
        assertEquals(0, chat.getItemType());
        assertEquals(8, unknownFromUser.getItemType());
        assertEquals(1, song.getItemType());
    }

    @Test
    public void systemNoticesFollowTheSelfRole() {
        // For a plain member, 109 and 111 are hidden, while 108 and 123 show as item 5 only when
        // their userid or evictee is the viewer's 42.
        role(KuQunRoles.ROLE_MEMBER);
        assertEquals(-1, MsgTypeFilter.mapItemType(ui(0, "{\"msgtype\":109}")));
        assertEquals(-1, MsgTypeFilter.mapItemType(ui(0, "{\"msgtype\":108,\"userid\":7}")));
        assertEquals(5, MsgTypeFilter.mapItemType(ui(0, "{\"msgtype\":108,\"userid\":42}")));
        assertEquals(-1, MsgTypeFilter.mapItemType(ui(0, "{\"msgtype\":111}")));
        assertEquals(-1, MsgTypeFilter.mapItemType(ui(0, "{\"msgtype\":123,\"evictee\":7}")));
        assertEquals(5, MsgTypeFilter.mapItemType(ui(0, "{\"msgtype\":123,\"evictee\":42}")));

        // A manager sees 109, 111 and another member's eviction, all as item 5.
        role(KuQunRoles.ROLE_MANAGER);
        assertEquals(5, MsgTypeFilter.mapItemType(ui(0, "{\"msgtype\":109}")));
        assertEquals(5, MsgTypeFilter.mapItemType(ui(0, "{\"msgtype\":111}")));
        assertEquals(5, MsgTypeFilter.mapItemType(ui(0, "{\"msgtype\":123,\"evictee\":7}")));
    }

    @Test
    public void ownOnlyAndPointNoticesHideOutsideTheirLimits() {
        // Type 117 is shown only when its userid equals the item's myuid, which the test sets to
        // SELF by hand.
        KuqunMsgEntityForUI forOther = ui(0, "{\"msgtype\":117,\"userid\":7}");
        forOther.myuid = SELF;
        assertEquals(-1, MsgTypeFilter.mapItemType(forOther));
        KuqunMsgEntityForUI forSelf = ui(0, "{\"msgtype\":117,\"userid\":42}");
        forSelf.myuid = SELF;
        assertEquals(5, MsgTypeFilter.mapItemType(forSelf));

        // Type 154 shows with 3 points and hides with 4. A null item maps to -1 rather than
        // throwing.
        assertEquals(-1, MsgTypeFilter.mapItemType(ui(0, "{\"msgtype\":154,\"points\":4}")));
        assertEquals(5, MsgTypeFilter.mapItemType(ui(0, "{\"msgtype\":154,\"points\":3}")));
        assertEquals(-1, MsgTypeFilter.mapItemType(null));
    }

    @Test
    public void hiddenTypesAndFilteredBodiesAreRemovedBeforeTheListIsBuilt() {
        // These bodies carry no msgtype, so each raw entity has its type set on the field.
        MsgEntity enter = raw(0, "{}");
        enter.msgtype = 102;
        MsgEntity seatMoved = raw(0, "{\"pos\":1,\"type\":1}");
        seatMoved.msgtype = 163;
        MsgEntity seatKept = raw(0, "{\"pos\":0,\"type\":1}");
        seatKept.msgtype = 163;
        MsgEntity seatType2 = raw(0, "{\"type\":2}");
        seatType2.msgtype = 163;
        MsgEntity toOther = raw(0, "{\"userid\":7}");
        toOther.msgtype = 117;
        MsgEntity toSelf = raw(0, "{\"userid\":42}");
        toSelf.msgtype = 117;
        MsgEntity notType1 = raw(0, "{\"type\":3}");
        notType1.msgtype = 192;
        MsgEntity type1 = raw(0, "{\"type\":1}");
        type1.msgtype = 192;
        MsgEntity notJson = raw(0, "plain");
        notJson.msgtype = 163;
        // The null entry and the plain text that is not JSON both stay in place, even though the
        // plain text has type 163.
        List<MsgEntity> list = new ArrayList<>(Arrays.asList(enter, seatMoved, seatKept, seatType2, null,
                toOther, toSelf, notType1, type1, notJson));

        MsgTypeFilter.removeHiddenMessages(list);

        // Removed: 102 whatever its body, 163 with pos 1 or type 2, 117 for user 7, and 192 with
        // type 3. Kept: 163 with pos 0 and type 1, 117 for 42, and 192 with type 1.
        assertEquals(Arrays.asList(seatKept, null, toSelf, type1, notJson), list);
    }
}
