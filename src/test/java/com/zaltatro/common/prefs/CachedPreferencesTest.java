/*
 * Checks the caching rules of the group chat's preference classes by writing through
 * BillBoardPreference and changing its file behind its back.
 */
package com.zaltatro.common.prefs;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.SharedPreferences;

import com.zaltatro.android.kuqun.billboardfuc.BillBoardPreference;
import com.zaltatro.android.kuqun.drawable.KuqunPreference;
import com.zaltatro.dorvatia.TestHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The group chat's preferences (BillBoardPreference and its kin): written through to their
 * preference file, read from it on the first miss and then from memory; an empty text is read
 * again each time.
 */
@RunWith(RobolectricTestRunner.class)
public class CachedPreferencesTest {

    @Test
    public void valuesAreWrittenThroughAndAMissIsReadOnceFromTheFile() {
        TestHost.install();
        BillBoardPreference prefs = BillBoardPreference.getInstance();
        // Opens the same preference file the class writes, so the test can read what it wrote and
        // change values without it.
        SharedPreferences file = prefs.context.getSharedPreferences("BillBoradPreference", Context.MODE_PRIVATE);

        prefs.putInt("testsA_shown", 3);
        assertEquals(3, file.getInt("testsA_shown", 0));
        assertEquals(3, prefs.getInt("testsA_shown", 0));

        // The first read of testsA_last misses the memory cache and takes 8 from the file; after
        // the file changes to 9 the cached 8 still comes back.
        file.edit().putLong("testsA_last", 8L).commit();
        assertEquals(8L, prefs.getLong("testsA_last", 0L));
        file.edit().putLong("testsA_last", 9L).commit();
        assertEquals(8L, prefs.getLong("testsA_last", 0L));

        // An empty string is not served from memory: the read goes back to the file and finds
        // hello.
        prefs.putString("testsA_notice", "");
        file.edit().putString("testsA_notice", "hello").commit();
        assertEquals("hello", prefs.getString("testsA_notice", "none"));
        assertEquals(true, prefs.getBoolean("testsA_never", true));
    }

    @Test
    public void aKeyWrittenToOnePreferenceFileIsNotReadFromAnother() {
        TestHost.install();
        BillBoardPreference.getInstance().putInt("testsB_shared", 3);
        assertEquals(7, KuqunPreference.getInstance().getInt("testsB_shared", 7));
    }
}
