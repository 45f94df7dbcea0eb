/*
 * Checks how the message factory numbers messages made on the device and how it finds the first
 * placeholder in a chat's message list.
 */
package com.zaltatro.dorvatia.allinone.watch.msgcenter.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.util.Pair;

import com.zaltatro.dorvatia.allinone.watch.msgcenter.entity.ChatMsgEntityForUI;
import com.zaltatro.dorvatia.allinone.watch.msgcenter.entity.MsgEntityBaseForUI;

import com.zaltatro.dorvatia.TestHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MsgEntityFactoryTest {

    @Before
    public void setUp() {
        // The ids continue below the lowest one of the chat's local store.
        TestHost.install();
    }

    @Test
    public void locallyMadeMessagesGetNegativeIdsThatFallPerChat() {
        // The two texts in chat-a differ only in their time, and the second gets the first id
        // minus one. The sequence keeps going after it in generateMsgId.
        MsgEntityBaseForUI first = MsgEntityFactory.createMsgWithOneText("chat-a", 5L, 6L, 100L, "hi", "", 1);
        MsgEntityBaseForUI second = MsgEntityFactory.createMsgWithOneText("chat-a", 5L, 6L, 101L, "hi", "", 1);
        // chat-b gets its own negative id. The test only checks its sign, not whether it follows
        // chat-a's numbers.
        long other = MsgEntityFactory.generateMsgId("chat-b", 5L);
        assertTrue(first.msgid < 0);
        assertEquals(first.msgid - 1, second.msgid);
        assertTrue(other < 0);
        assertEquals(second.msgid - 1, MsgEntityFactory.generateMsgId("chat-a", 5L));
        // An empty chat id gives 0 instead of a negative id.
        assertEquals(0L, MsgEntityFactory.generateMsgId("", 5L));
    }

    @Test
    public void theFirstPlaceholderOfAChatIsFoundWithItsIndex() {
        ChatMsgEntityForUI self = MsgEntityFactory.createSelfMsg("chat-c", 1L);
        ChatMsgEntityForUI holder = MsgEntityFactory.createPlaceholderMsg("chat-c", 5L, 2L);
        ChatMsgEntityForUI holder2 = MsgEntityFactory.createPlaceholderMsg("chat-c", 5L, 3L);
        // The null at index 1 must be skipped without throwing. The scan has to return the
        // placeholder at index 2, not holder2 at index 3.
        List<ChatMsgEntityForUI> list = new ArrayList<>(Arrays.asList(self, null, holder, holder2));
        Pair<Integer, ChatMsgEntityForUI> found = MsgEntityFactory.findPlaceholderPair(list);
        assertEquals(2, (int) found.first);
        // The same object is checked with ==, so the pair carries the list element itself.
        assertTrue(found.second == holder);
        // A list with no placeholder gives null, not a pair.
        assertNull(MsgEntityFactory.findPlaceholderPair(Arrays.asList(self)));
    }
}
