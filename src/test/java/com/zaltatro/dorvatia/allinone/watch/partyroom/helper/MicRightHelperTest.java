/*
 * Puts one seat into the party room helper's static mic info and builds the guest action icons
 * with argument 0, first in normal mode and then in restricted mode. It checks that the restricted
 * map drops the all-close-mic group and holds two entries. Both static states are reset after the
 * test, so the next one starts in normal mode with no seat info.
 */
package com.zaltatro.dorvatia.allinone.watch.partyroom.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.zaltatro.dorvatia.TestHost;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache;
import com.zaltatro.dorvatia.allinone.watch.partyroom.entity.MicLocationInfoEntity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The icons of a seat's action menu: the set follows the room's mic mode each time it is built.
 */
@RunWith(RobolectricTestRunner.class)
public class MicRightHelperTest {

    @Before
    public void setUp() {
        // The song and video entries read the config through the host.
        TestHost.install();
        // A single seat at location 1 gives the helper mic info to read; the static setter is set
        // back to null in tearDown.
        List<MicLocationInfoEntity.LocationListBean> seats = new ArrayList<>();
        MicLocationInfoEntity.LocationListBean seat = new MicLocationInfoEntity.LocationListBean();
        seat.setLocation(1);
        seats.add(seat);
        MicLocationInfoEntity info = new MicLocationInfoEntity();
        info.setLocationList(seats);
        PartyRoomHelper2.setMicLocationInfo(info);
        LiveRoomInOneStaticCache.setRestrictedMicMode(false);
    }

    @After
    public void tearDown() {
        LiveRoomInOneStaticCache.setRestrictedMicMode(false);
        PartyRoomHelper2.setMicLocationInfo(null);
    }

    @Test
    public void restrictedModeAfterNormalModeOffersOnlyDownMicAndMic() {
        // The map is checked by the enum entry's group id, so its keys are groups rather than enum
        // entries.
        Map<?, ?> normal = MicRightHelper.getGuestActionIcons(0);
        assertTrue(normal.containsKey(MicRightTypeEnum.ALL_CLOSE_MIC.getGroupId()));

        LiveRoomInOneStaticCache.setRestrictedMicMode(true);
        Map<?, ?> restricted = MicRightHelper.getGuestActionIcons(0);

        assertFalse(restricted.containsKey(MicRightTypeEnum.ALL_CLOSE_MIC.getGroupId()));
        assertEquals(2, restricted.size());
    }
}
