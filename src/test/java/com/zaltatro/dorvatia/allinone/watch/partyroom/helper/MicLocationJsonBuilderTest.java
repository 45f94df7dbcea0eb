/*
 * Builds the mic location message from a list of seats and checks the users array it holds, then
 * checks that an empty list or a null info gives null. The mic helper gives each seat live and mic
 * status 1 and a kugou id of user id plus 1000.
 */
package com.zaltatro.dorvatia.allinone.watch.partyroom.helper;

import com.zaltatro.dorvatia.TestHost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.zaltatro.dorvatia.allinone.watch.partyroom.entity.MicLocationInfoEntity;
import com.zaltatro.dorvatia.allinone.watch.partyroom.entity.PartyMicLayoutVO;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class MicLocationJsonBuilderTest {

    @Before
    public void setUp() {
        // The message's version constant comes from the config the host serves.
        TestHost.install();
    }

    private static MicLocationInfoEntity.LocationListBean mic(long userId, int location) {
        MicLocationInfoEntity.LocationListBean bean = new MicLocationInfoEntity.LocationListBean();
        bean.setUserId(userId);
        bean.setLocation(location);
        bean.setLiveStatus(1);
        bean.setMicStatus(1);
        // The 1000 offset keeps the kugou id apart from the user id in the expected strings: user
        // 12 gets 1012, user 13 gets 1013.
        bean.setKugouId(userId + 1000);
        return bean;
    }

    @Test
    public void theStarStateMessageListsEachSeatedUserWithTheirSeatStateAndLayout() throws Exception {
        MicLocationInfoEntity.LocationListBean first = mic(12, 3);
        first.setVideoStatus(1);
        first.setSpotLightStatus(1);
        first.setmVolume(0.5f);
        first.setMicLayoutVO(new PartyMicLayoutVO(7, 0, 0, 100, 100));
        MicLocationInfoEntity info = new MicLocationInfoEntity();
        // A full seat, a null entry, a seat with user id 0 and a plain seat; only users 12 and 13
        // appear in the expected array, so the builder leaves out both the null and the zero-id
        // seat.
        info.setLocationList(new ArrayList<>(Arrays.asList(first, null, mic(0, 4), mic(13, 5))));

        // Seat 12's volume 0.5 and layout id 7 show in its entry, while seat 13, with none of the
        // extra fields set, shows 0 and 0.0 in their places.
        assertEquals("[\"12#3#1#1#0.5#1#0#1#1012#7\",\"13#5#1#0#0.0#0#0#1#1013#0\"]",
                MicLocationJsonBuilder.buildMicLocationJson(info).getJSONArray("users").toString());

        MicLocationInfoEntity empty = new MicLocationInfoEntity();
        empty.setLocationList(new ArrayList<MicLocationInfoEntity.LocationListBean>());
        assertNull(MicLocationJsonBuilder.buildMicLocationJson(empty));
        assertNull(MicLocationJsonBuilder.buildMicLocationJson(null));
    }
}
