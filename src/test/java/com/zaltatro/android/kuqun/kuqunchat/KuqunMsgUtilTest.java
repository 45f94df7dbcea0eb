/*
 * Feeds four stored messages, newest first, through the steps KuqunChatPresenter takes on load:
 * MsgTypeFilter drops hidden types, the list is reversed to oldest first, changeMsgEntitys wraps
 * the entries as UI entities, and syncBubbleStatesOf copies each answer's state onto the song
 * requests with the same contri_id. The second test checks isOwnMessageOfType and
 * removeOwnMessagesOfType against the message type, the body's userid compared with myuid, a null
 * entry and an unparsable body.
 */
package com.zaltatro.android.kuqun.kuqunchat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.zaltatro.android.kuqun.kuqunchat.msglist.ChangedMsgListForUI;
import com.zaltatro.android.kuqun.kuqunchat.KuqunMessage.KuqunMsgEntityForUI;
import com.zaltatro.android.kuqun.kuqunchat.msglist.MsgTypeFilter;
import com.zaltatro.common.msgcenter.entity.MsgEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Loading the group chat's stored messages as KuqunChatPresenter does (hidden ones out, oldest
 * first, UI entities, song request bubbles synced with their answers), and the own-message rules.
 */
@RunWith(RobolectricTestRunner.class)
public class KuqunMsgUtilTest {

    /**
     * Sets only the id and body; each caller fills msgtype and myuid itself.
     */
    private static MsgEntity stored(long msgid, String body) {
        MsgEntity entity = new MsgEntity();
        entity.msgid = msgid;
        entity.message = body;
        return entity;
    }

    @Test
    public void storedMessagesLoadOldestFirstAndSongRequestsTakeTheStateOfTheirAnswer() throws Exception {
        // The message center gives the newest first.
        List<MsgEntity> fromCenter = new ArrayList<>(Arrays.asList(
                stored(4, "{\"msgtype\":106,\"contri_id\":9,\"state\":2}"),
                stored(3, "{\"msgtype\":102}"),
                stored(2, "{\"msgtype\":105,\"contri_id\":8,\"state\":0}"),
                stored(1, "{\"msgtype\":105,\"contri_id\":9,\"state\":0}")));
        // Copies each body's msgtype into the entity's field, as a stored entity carries it.
        for (MsgEntity entity : fromCenter) {
            entity.msgtype = new org.json.JSONObject(entity.message).optInt("msgtype");
        }

        // Of the four, only msgid 3 (type 102) is dropped, so three entries remain.
        MsgTypeFilter.removeHiddenMessages(fromCenter);
        Collections.reverse(fromCenter);
        List<KuqunMsgEntityForUI> list = KuqunMsgEntityForUI.changeMsgEntitys(fromCenter);
        // The order is now msgid 1 (request, contri 9), msgid 2 (request, contri 8), msgid 4
        // (answer, contri 9, state 2): msgid 1 takes state 2, and msgid 2 keeps 0 because no
        // answer for contri 8 is in the list.
        ChangedMsgListForUI changed = KuqunMsgUtil.syncBubbleStatesOf(list);

        assertEquals(3, list.size());
        assertEquals(1, list.get(0).msgid);
        assertEquals(106, list.get(2).msgtype);
        assertEquals(2, list.get(0).getState());
        assertEquals(0, list.get(1).getState());
        // Reason 2 comes with the single changed request, returned as the same object as in the
        // list rather than a copy.
        assertEquals(2, changed.getReason());
        assertEquals(1, changed.getMessages().size());
        assertSame(list.get(0), changed.getMessages().get(0));

        // An answer already on screen updates the requests of a later load too.
        KuqunMsgEntityForUI onScreen = new KuqunMsgEntityForUI(stored(9, "{\"msgtype\":106,\"contri_id\":8,\"state\":3}"));
        // An on-screen answer for contri 8 with state 3 updates msgid 2 in the loaded list.
        KuqunMsgUtil.syncBubbleStates(Collections.singletonList(onScreen), list);
        assertEquals(3, list.get(1).getState());
        // No answers means no change, and the reason is 0.
        assertEquals(0, KuqunMsgUtil.syncBubbleStates(new ArrayList<KuqunMsgEntityForUI>(), list).getReason());
    }

    @Test
    public void onlyOwnMessagesOfTheTypeAreFoundAndRemoved() {
        MsgEntity own = stored(1, "{\"userid\":42}");
        own.msgtype = 105;
        own.myuid = 42;
        MsgEntity otherType = stored(2, "{\"userid\":42}");
        otherType.msgtype = 201;
        otherType.myuid = 42;
        MsgEntity others = stored(3, "{\"userid\":7}");
        others.msgtype = 105;
        others.myuid = 42;
        MsgEntity broken = stored(4, "{");
        broken.msgtype = 105;
        // own is the only entry with type 105 whose userid 42 matches myuid 42; otherType fails on
        // its type, others on its userid, and broken's body "{" does not parse; the null entry is
        // kept as it is.
        List<MsgEntity> list = new ArrayList<>(Arrays.asList(own, otherType, null, others, broken));

        assertTrue(KuqunMsgUtil.isOwnMessageOfType(own, 105));
        assertFalse(KuqunMsgUtil.isOwnMessageOfType(broken, 105));
        KuqunMsgUtil.removeOwnMessagesOfType(list, 105);
        assertEquals(Arrays.asList(otherType, null, others, broken), list);
    }
}
