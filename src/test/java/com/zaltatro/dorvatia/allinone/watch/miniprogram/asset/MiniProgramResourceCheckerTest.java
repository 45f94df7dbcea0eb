package com.zaltatro.dorvatia.allinone.watch.miniprogram.asset;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

/**
 * The APM type ids a mini program may report: the ids configured for its app id are allowed,
 * whether the config writes them as numbers or as text.
 */
@RunWith(RobolectricTestRunner.class)
public class MiniProgramResourceCheckerTest {

    private Field config;

    @Before
    public void setUp() throws Exception {
        config = MiniProgramResourceChecker.class.getDeclaredField("apmIdAfterLoadData");
        config.setAccessible(true);
    }

    @After
    public void tearDown() throws Exception {
        config.set(null, null);
    }

    @Test
    public void anIdConfiguredAsTextIsAllowed() throws Exception {
        config.set(null, new JSONObject("{\"mp1\":[\"5\",\"7\"]}"));

        assertTrue(MiniProgramResourceChecker.INSTANCE.containsApmTypeId("mp1", 7));
        assertFalse(MiniProgramResourceChecker.INSTANCE.containsApmTypeId("mp1", 6));
    }
}
