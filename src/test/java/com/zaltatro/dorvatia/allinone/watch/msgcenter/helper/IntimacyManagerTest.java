/*
 * Checks that the intimacy manager singleton, once loadRules has read the JSON stored under
 * INTIMACY_LEVEL_RULE_KEY in the host's preferences, answers level, privilege, limit-tip,
 * friend-privilege and voice-chat queries from it. It also checks that a later load replaces the
 * earlier rules. Each test writes the preference first and then calls loadRules, and the
 * assertions depend on that order.
 */
package com.zaltatro.dorvatia.allinone.watch.msgcenter.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.zaltatro.dorvatia.TestHost;
import com.zaltatro.dorvatia.allinone.common.base.AppFacade;
import com.zaltatro.dorvatia.allinone.common.utils.SpUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class IntimacyManagerTest {

    @Before
    public void setUp() {
        // The rules of the last session are kept in the host's preferences.
        TestHost.install();
    }

    @Test
    public void theCachedIntimacyRulesGiveTheLevelReachedItsPrivilegesAndTheTipOfALockedMessageType() {
        // The rules are listed as levels 1, 3, 2, so a level lookup cannot lean on array order.
        // msgTypeMap maps message type 40 to privilege 5 and also holds the non-numeric key "x",
        // which must not stop the load.
        SpUtils.put(AppFacade.getContext(), "INTIMACY_LEVEL_RULE_KEY", "{"
                + "\"rules\":[{\"level\":1,\"intimacy\":0,\"privileges\":[1]},"
                + "{\"level\":3,\"intimacy\":500,\"privileges\":[1,2,5]},{\"level\":2,\"intimacy\":100,\"privileges\":[1,2]}],"
                + "\"limitTips\":[{\"type\":5,\"tips\":\"level 3 opens calls\"}],"
                + "\"friendPrivileges\":[1,2],\"msgTypeMap\":{\"40\":5,\"x\":9},"
                + "\"voiceCall\":{\"voiceChatRule\":\"be kind\"}}");
        IntimacyManager manager = IntimacyManager.getInstance();
        manager.loadRules();

        assertTrue(manager.hasRules());
        // -1 is below the lowest threshold, 0, so the answer is level 0 rather than level 1.
        assertEquals(0, manager.getLevel(-1));
        // 499 reaches level 2's threshold of 100 but not level 3's 500. 500 itself gives level 3,
        // so a threshold counts as reached when it is equal.
        assertEquals(2, manager.getLevel(499));
        assertEquals(3, manager.getLevel(500));
        // hasPrivilege is given message type 40, which msgTypeMap turns into privilege 5. Level 3
        // lists privilege 5 and level 2 does not.
        assertTrue(manager.getRule(3).hasPrivilege(40));
        assertFalse(manager.getRule(2).hasPrivilege(40));
        assertNull(manager.getRule(4));

        // The tip is found through the same mapping: 40 becomes 5, which matches the tip of type
        // 5. Type 2 has no mapping, so its answer is null.
        assertEquals("level 3 opens calls", manager.getLimitTips(40).tips);
        assertNull(manager.getLimitTips(2));
        // Friend privileges are [1,2]. 40 is not in the list, and neither is the 5 it maps to.
        assertTrue(manager.hasFriendPrivilege(2));
        assertFalse(manager.hasFriendPrivilege(40));
        assertEquals("be kind", manager.getVoiceChatRule());
        // The config has no calling-topic tips, and the result is an empty collection rather than
        // null.
        assertTrue(manager.getCallingTopicTips().isEmpty());
    }

    @Test
    public void aNewerConfigWithoutALevelNoLongerAnswersForThatLevel() {
        // This is the same singleton the other test uses. Here the second load must drop what the
        // first load put in.
        IntimacyManager manager = IntimacyManager.getInstance();
        SpUtils.put(AppFacade.getContext(), "INTIMACY_LEVEL_RULE_KEY", "{"
                + "\"rules\":[{\"level\":1,\"intimacy\":0,\"privileges\":[1]},{\"level\":2,\"intimacy\":100,\"privileges\":[1,2]}],"
                + "\"limitTips\":[{\"type\":5,\"tips\":\"level 2 opens calls\"}],\"msgTypeMap\":{\"40\":5}}");
        manager.loadRules();
        SpUtils.put(AppFacade.getContext(), "INTIMACY_LEVEL_RULE_KEY", "{"
                + "\"rules\":[{\"level\":1,\"intimacy\":0,\"privileges\":[1]}],"
                + "\"limitTips\":[],\"msgTypeMap\":{\"40\":5}}");
        manager.loadRules();

        // After the reload, 500 falls back to level 1. The tip for 40 is gone even though
        // msgTypeMap still maps 40 to 5, because limitTips is now empty.
        assertNull(manager.getRule(2));
        assertEquals(1, manager.getLevel(500));
        assertNull(manager.getLimitTips(40));
    }
}
