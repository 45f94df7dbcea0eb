package com.zaltatro.common.msgcenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The message centre's type rules: which notices the group-chat notice list shows
 * (KuqunNotifyFragment) and which group topic a message belongs to (KuqunMsgParser, MsgHelper).
 */
@RunWith(RobolectricTestRunner.class)
public class MsgTypeRegistryTest {

    @Test
    public void listedTypesOfATagAndFriendTypeSevenAreHiddenTheRestShown() {
        // 105 is a hidden type of the groups' system tag, 104 a shown one.
        assertFalse(MsgTypeRegistry.isVisible("gfmsys", 105, 0, 1L, 2L));
        assertTrue(MsgTypeRegistry.isVisible("gfmsys", 104, 0, 1L, 2L));
        assertFalse(MsgTypeRegistry.isVisible("gfmsys", 171, 0, 1L, 2L));
        assertFalse(MsgTypeRegistry.isVisible("friend", 503, 0, 1L, 2L));
        assertTrue(MsgTypeRegistry.isVisible("friend", 504, 0, 1L, 2L));
        // A tag without a list shows every type; type 7 is hidden whatever the tag.
        assertTrue(MsgTypeRegistry.isVisible("chat", 503, 0, 1L, 2L));
        assertFalse(MsgTypeRegistry.isVisible("chat", 1, 7, 1L, 2L));
    }

    @Test
    public void aGroupTopicNamesItsGroupId() {
        assertTrue(MsgTypeRegistry.isGfmTopic("gfm:1234"));
        assertFalse(MsgTypeRegistry.isGfmTopic("gfmsys"));
        assertFalse(MsgTypeRegistry.isGfmTopic(null));
        assertEquals(1234, MsgTypeRegistry.parseGfmId("gfm:1234"));
        assertEquals(0, MsgTypeRegistry.parseGfmId("gfm:abc"));
        assertEquals(0, MsgTypeRegistry.parseGfmId("tchat:1234"));
        assertTrue(MsgTypeRegistry.isGfmTopicWithId("gfm:77", 77));
        assertFalse(MsgTypeRegistry.isGfmTopicWithId("gfm:77", 78));
        assertFalse(MsgTypeRegistry.isGfmTopicWithId("gfm:770", 77));
    }

    @Test
    public void aGroupTopicWithoutAnIdGivesZero() {
        assertTrue(MsgTypeRegistry.isGfmTopic("gfm:"));
        assertEquals(0, MsgTypeRegistry.parseGfmId("gfm:"));
    }
}
