/*
 * Checks how the BlackClassManager singleton merges the class names it stores with a
 * comma-separated list passed in for a task.
 */
package com.zaltatro.dorvatia.preloader;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BlackClassManagerTest {

    /**
     * Strips the spaces around each entry, so the assert does not depend on how the manager splits
     * the comma-separated string.
     */
    private static List<String> trimmed(List<String> list) {
        List<String> out = new ArrayList<>();
        for (String s : list) {
            out.add(s.trim());
        }
        return out;
    }

    @Test
    public void classesThatBlockedPreloadingStayBlacklistedBesideTheTaskList() {
        Context context = RuntimeEnvironment.getApplication();
        BlackClassManager manager = BlackClassManager.INSTANCE;

        assertEquals(3, manager.getBlockClassList(context, "").size());

        manager.addBlockClass(context, "com.a.Slow");
        manager.addBlockClass(context, "");
        manager.saveBlockClasses(context, Arrays.asList("com.b.X", "com.c.Y"));

        // com.a.Slow is both stored and in the task list but appears once, and the task's com.d
        // follows the stored names.
        assertEquals(Arrays.asList("com.a.Slow", "com.b.X", "com.c.Y", "com.d"),
                trimmed(manager.getBlockClassList(context, "com.d,com.a.Slow")));
    }
}
