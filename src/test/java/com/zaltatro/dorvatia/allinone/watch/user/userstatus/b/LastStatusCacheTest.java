/*
 * Exercises the singleton LastStatusCache, which keeps the user's last status edit. saveLastEdit
 * stores an entity, mergeLastEdit folds a chosen status into what is stored, and loadLastEdit
 * reads it back. The merge takes the chosen state id, default content and both icons but keeps the
 * stored content text. Merging null leaves the stored values as they were, and saving null resets
 * the edit to an empty one.
 */
package com.zaltatro.dorvatia.allinone.watch.user.userstatus.b;

import static org.junit.Assert.assertEquals;

import com.zaltatro.dorvatia.TestHost;
import com.zaltatro.dorvatia.allinone.watch.user.userstatus.entity.UserStatusEntity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LastStatusCacheTest {

    @Before
    public void setUp() {
        // The last edit is kept in the host's preferences.
        TestHost.install();
    }

    @Test
    public void choosingAStatusKeepsTheTextBeingWrittenAndClearingStartsOver() {
        UserStatusEntity editing = new UserStatusEntity();
        editing.setStateId(3);
        editing.setContent("at work");
        editing.setIcon("old");
        // The stored content "at work" is the text the later merge must keep.
        LastStatusCache.INSTANCE.saveLastEdit(editing);

        UserStatusEntity chosen = new UserStatusEntity();
        chosen.setStateId(8);
        chosen.setContent("ignored");
        chosen.setDefaultContent("sleeping");
        chosen.setIcon("moon");
        chosen.setMiniIcon("m");
        // The chosen entity's content "ignored" must not replace the stored "at work"; its id 8,
        // default content and both icons do, as the asserts below read back.
        LastStatusCache.INSTANCE.mergeLastEdit(chosen);
        LastStatusCache.INSTANCE.mergeLastEdit(null);

        UserStatusEntity loaded = LastStatusCache.INSTANCE.loadLastEdit();
        assertEquals(8, loaded.getStateId());
        assertEquals("at work", loaded.getContent());
        assertEquals("sleeping", loaded.getDefaultContent());
        assertEquals("moon", loaded.getIcon());
        assertEquals("m", loaded.getMiniIcon());

        // Saving null clears the edit: the next load gives a fresh entity with state id 0 and
        // empty content rather than null.
        LastStatusCache.INSTANCE.saveLastEdit(null);
        UserStatusEntity fresh = LastStatusCache.INSTANCE.loadLastEdit();
        assertEquals(0, fresh.getStateId());
        assertEquals("", fresh.getContent());
    }
}
