package com.zaltatro.dorvatia.allinone.watch.liveroominone.chorus.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.zaltatro.dorvatia.TestHost;
import com.zaltatro.dorvatia.allinone.common.constant.FAConstantKey;
import com.zaltatro.dorvatia.allinone.common.module.liveroom.LiveRoomMode;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.entity.ChorusInfoEntity;
import com.zaltatro.dorvatia.core.common.base.config.ConfigHelper;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

/**
 * The viewer's chorus with the star: the song list offers it only in a normal room with the
 * switches on, and the chorus lyric counts down to the start the server gave.
 */
@RunWith(RobolectricTestRunner.class)
public class ChorusHelperTest {

    private static void setConfig(JSONObject config) throws Exception {
        Field field = ConfigHelper.class.getDeclaredField("config");
        field.setAccessible(true);
        field.set(null, config);
    }

    private static ChorusInfoEntity info(long start, long server, long dataTime) {
        ChorusInfoEntity entity = new ChorusInfoEntity();
        entity.setStartSingSeverTime(start);
        entity.setCurrentServerTime(server);
        entity.setCurDataTime(dataTime);
        return entity;
    }

    @Before
    public void setUp() {
        TestHost.install();
    }

    @After
    public void tearDown() throws Exception {
        setConfig(null);
    }

    @Test
    public void theChorusLyricCountsDownToTheServersStartLessTheTimeTheInfoHasWaited() {
        // Server start 5 s after the server's now, info just taken: 5 s to go.
        assertEquals(5000L, ChorusHelper.getChorusCountdown(info(1_700_000_050_000L, 1_700_000_045_000L, 0)));

        // The same info that arrived 1.2 s ago has 3.8 s left (a little less while the test runs).
        long left = ChorusHelper.getChorusCountdown(
                info(1_700_000_050_000L, 1_700_000_045_000L, System.currentTimeMillis() - 1200));
        assertTrue(String.valueOf(left), left <= 3800 && left > 2800);

        // Without the server's times there is nothing to count down to.
        assertEquals(Long.MAX_VALUE, ChorusHelper.getChorusCountdown(null));
        assertEquals(Long.MAX_VALUE, ChorusHelper.getChorusCountdown(info(1_700_000_050_000L, 0, 0)));
    }

    @Test
    public void aChorusOrderNeedsBothSwitchesAndARoomInItsNormalMode() throws Exception {
        JSONObject config = new JSONObject();
        config.put(FAConstantKey.fx_viewer_chorus_enable.getKey(), 1);
        setConfig(config);
        assertTrue(ChorusHelper.isChorusAvailable());
        assertFalse(ChorusHelper.isOrderSongEnabled());

        config.put(FAConstantKey.fx_client_chorus_s.getKey(), 1);
        assertTrue(ChorusHelper.isOrderSongEnabled());

        config.put(FAConstantKey.fx_viewer_chorus_enable.getKey(), 0);
        assertFalse(ChorusHelper.isChorusAvailable());
        assertFalse(ChorusHelper.isOrderSongEnabled());

        assertTrue(ChorusHelper.isChorusRoom(LiveRoomMode.NORMAL));
        assertFalse(ChorusHelper.isChorusRoom(LiveRoomMode.PK));
    }
}
