/*
 * Checks BubbleHelper's limit on the intimacy game bubble. The test writes a daily cap and an
 * interval in seconds into ConfigHelper's static config by reflection, then alternates
 * isBubbleShowable and recordBubbleShown on the singleton. The counts persist in the host's
 * preferences, so the second half of the test sees the show recorded in the first half.
 */
package com.zaltatro.dorvatia.allinone.watch.intimacygame.bubble;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.zaltatro.dorvatia.TestHost;
import com.zaltatro.dorvatia.core.common.base.config.ConfigHelper;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class BubbleHelperTest {

    /**
     * Null clears the config; any other string is parsed into a JSONObject first, so malformed
     * JSON throws.
     */
    private static void setConfig(String json) throws Exception {
        Field field = ConfigHelper.class.getDeclaredField("config");
        field.setAccessible(true);
        field.set(null, json == null ? null : new JSONObject(json));
    }

    @Before
    public void setUp() {
        // The counts are kept in the host's preferences.
        TestHost.install();
    }

    @After
    public void tearDown() throws Exception {
        setConfig(null);
    }

    @Test
    public void theIntimacyGameBubbleShowsAtMostOncePerIntervalAndNoMoreThanTheDailyCap() throws Exception {
        // With a cap of 2 and an interval of 3600 s, the first check passes, and right after one
        // recorded show the hour has not yet passed.
        setConfig("{\"fx_intimacy_game_total_times_day\":2,\"fx_intimacy_game_interval_time\":3600}");
        assertTrue(BubbleHelper.INSTANCE.isBubbleShowable());
        BubbleHelper.INSTANCE.recordBubbleShown();
        assertFalse(BubbleHelper.INSTANCE.isBubbleShowable());

        // Without the interval only the daily cap counts: the second show of the day is the last.
        setConfig("{\"fx_intimacy_game_total_times_day\":2,\"fx_intimacy_game_interval_time\":0}");
        // The show recorded above still counts, so the show recorded here is the second of the two
        // allowed.
        assertTrue(BubbleHelper.INSTANCE.isBubbleShowable());
        BubbleHelper.INSTANCE.recordBubbleShown();
        assertFalse(BubbleHelper.INSTANCE.isBubbleShowable());
    }
}
