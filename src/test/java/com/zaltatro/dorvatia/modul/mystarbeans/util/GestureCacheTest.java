/*
 * Checks that GestureCache keeps a stored value and a set of used keys across restarts. A restart
 * is simulated by nulling the static instance, so getInstance builds a new cache from what was
 * stored. The test adds two keys, removes one, and removes a key never added. Only the second key
 * must then stay marked as used.
 */
package com.zaltatro.dorvatia.modul.mystarbeans.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.zaltatro.dorvatia.TestHost;
import com.zaltatro.dorvatia.common.base.FxApplication;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class GestureCacheTest {

    /** A new start of the app: the cache is built again from what it stored. */
    private static GestureCache restart() throws Exception {
        // The field is private, so setAccessible is needed before it can be set to null.
        Field field = GestureCache.class.getDeclaredField("instance");
        field.setAccessible(true);
        field.set(null, null);
        return GestureCache.getInstance();
    }

    private static void setAppContext(Object application) throws Exception {
        Field context = FxApplication.class.getDeclaredField("sContext");
        context.setAccessible(true);
        context.set(null, application);
    }

    @Before
    public void setUp() throws Exception {
        // The cache reads the app's preferences through the host and the application that
        // FxApplication keeps (set when the app attaches its context).
        TestHost.install();
        setAppContext(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() throws Exception {
        setAppContext(null);
        // Replaces this test's cache, so a later test's getInstance does not hand back its object.
        restart();
    }

    @Test
    public void aGesturePasswordSetForALoginStaysOnAfterARestartUntilItIsSwitchedOff() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        GestureCache cache = restart();
        // A key never stored reads as not used, and its value as an empty string.
        assertFalse(cache.isKeyUsed("1700000000"));
        assertEquals("", cache.getStringValue(context, "1700000000"));

        cache.putStringValue(context, "1700000000", "hash");
        cache.addUsedKey(context, "1700000000");
        cache.addUsedKey(context, "1600000000");

        GestureCache again = restart();
        assertTrue(again.isKeyUsed("1700000000"));
        assertEquals("hash", again.getStringValue(context, "1700000000"));

        again.removeUsedKey(context, "1700000000");
        // Removing a key that was never added is expected not to throw or disturb the stored keys.
        again.removeUsedKey(context, "99");
        GestureCache third = restart();
        assertFalse(third.isKeyUsed("1700000000"));
        assertTrue(third.isKeyUsed("1600000000"));
    }
}
