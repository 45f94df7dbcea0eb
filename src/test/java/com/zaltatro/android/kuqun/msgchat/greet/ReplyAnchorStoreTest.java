/*
 * Exercises ReplyAnchorStore's static anchorIds list and how it is stored. addAnchor keeps each id
 * once and writes the list to preferences. loadAnchors rebuilds the list from the stored text, and
 * containsAnchor answers lookups. setUp and tearDown both replace the list, so no test starts from
 * ids another test left behind.
 */
package com.zaltatro.android.kuqun.msgchat.greet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.zaltatro.common.app.AppContext;
import com.zaltatro.common.utils.PrefsUtils;
import com.zaltatro.dorvatia.TestHost;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

/** The anchors whose greeting the user already answered (a greet reply is reported once per anchor). */
@RunWith(RobolectricTestRunner.class)
public class ReplyAnchorStoreTest {

    @Before
    public void setUp() {
        TestHost.install();
        // The store is reset to an empty list rather than null, so addAnchor starts from a known
        // state.
        ReplyAnchorStore.anchorIds = new ArrayList<>();
    }

    @After
    public void tearDown() {
        ReplyAnchorStore.anchorIds = new ArrayList<>();
    }

    @Test
    public void anAnsweredAnchorIsStoredOnceAndIsKnownAgainAfterTheProcessRestarts() {
        ReplyAnchorStore.addAnchor(11L);
        // The repeated 11 is not added again: three calls leave two ids.
        ReplyAnchorStore.addAnchor(11L);
        ReplyAnchorStore.addAnchor(12L);
        assertEquals(2, ReplyAnchorStore.anchorIds.size());

        // Emptying the in-memory list is like a new process. 11 is unknown until loadAnchors reads
        // the stored list back.
        ReplyAnchorStore.anchorIds = new ArrayList<>();
        assertFalse(ReplyAnchorStore.containsAnchor(11L));
        ReplyAnchorStore.loadAnchors();

        assertTrue(ReplyAnchorStore.containsAnchor(11L));
        assertTrue(ReplyAnchorStore.containsAnchor(12L));
        assertFalse(ReplyAnchorStore.containsAnchor(13L));
        // The preference holds the ids in add order as an array with no spaces.
        assertEquals("[11,12]", PrefsUtils.getString(AppContext.getContext(), "key_greet_reply_anchor_list", ""));
    }

    @Test
    public void noStoredListLeavesNoAnchorKnownAndZeroIdsAreNeverKnown() {
        // With a null list and nothing stored for these ids, loading must leave 11 unknown.
        ReplyAnchorStore.anchorIds = null;
        ReplyAnchorStore.loadAnchors();
        assertFalse(ReplyAnchorStore.containsAnchor(11L));

        // Id 0 is expected to stay unknown after being added, so a zero id never counts as
        // answered.
        ReplyAnchorStore.addAnchor(0L);
        assertFalse(ReplyAnchorStore.containsAnchor(0L));
    }
}
