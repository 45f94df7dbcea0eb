/*
 * Checks that the singleton fans-plate manager, fed a JSON array of plates through updateConfig,
 * answers getPlateConfig(plateId, level, type) with the entry whose type matches and whose level
 * range holds the level. The name colour switches from nameColor to specialNameColor at level 30.
 * A level outside every range, type 7, or an unknown plate gives null, and a string that fails to
 * parse leaves the held plates in place.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.zaltatro.dorvatia.TestHost;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.entity.FansPlateConfigEntity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FansPlateManagerTest {

    @Before
    public void setUp() {
        // The plate config is kept in the host's preferences.
        TestHost.install();
    }

    @Test
    public void aFansBadgeTakesTheColoursOfTheLevelRangeOfItsPlateAndTypeAndTheSpecialNameColourFromLevel30() {
        FansPlateManager manager = FansPlateManager.getInstance();
        manager.updateConfig("[{\"plateId\":4,\"nameColor\":\"#111\",\"specialNameColor\":\"#999\",\"list\":["
                + "{\"type\":100,\"levelMin\":1,\"levelMax\":29,\"iconUrl\":\"low\"},"
                + "{\"type\":100,\"levelMin\":30,\"levelMax\":50,\"iconUrl\":\"high\"},"
                + "{\"type\":201,\"levelMin\":1,\"levelMax\":50,\"iconUrl\":\"guard\"},"
                + "{\"type\":7,\"levelMin\":1,\"levelMax\":50,\"iconUrl\":\"unknown\"}]}]");

        // Level 29 is the top of the 1 to 29 range, so the "low" entry answers with the plain
        // colour.
        FansPlateConfigEntity.FansPlateConfig low = manager.getPlateConfig(4, 29, 100);
        assertEquals("low", low.iconUrl);
        assertEquals("#111", low.localNameColor);
        // Level 30 is the bottom of the 30 to 50 range, and from here #999 replaces #111.
        FansPlateConfigEntity.FansPlateConfig high = manager.getPlateConfig(4, 30, 100);
        assertEquals("high", high.iconUrl);
        assertEquals("#999", high.localNameColor);
        assertEquals("guard", manager.getPlateConfig(4, 50, 201).iconUrl);

        // Level 51 is past every range of plate 4.
        assertNull(manager.getPlateConfig(4, 51, 100));
        // The config lists a type 7 entry, yet the lookup still gives null.
        assertNull(manager.getPlateConfig(4, 5, 7));
        assertNull(manager.getPlateConfig(5, 5, 100));

        // A broken config keeps the plates already known.
        manager.updateConfig("[{\"plateId\":4,\"list\":");
        assertEquals("low", manager.getPlateConfig(4, 1, 100).iconUrl);
    }
}
