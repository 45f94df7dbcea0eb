/*
 * Checks three steps of FxDeeplinkEnterRoomHelper. isAdsystemDeeplink needs both an aid parameter
 * and the expected source value. fetchDeeplink answers its callback with null before returning
 * when the link is empty or lacks an aid. DeeplinkEntity picks an enter Source from its last
 * constructor argument.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroom.hepler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.zaltatro.dorvatia.enterproxy.Source;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * The ad system's deep links that the main frame turns into a live room entry: which links are
 * theirs, links without an ad id answer at once with nothing to open, and the entry source follows
 * the ad platform.
 */
@RunWith(RobolectricTestRunner.class)
public class FxDeeplinkEnterRoomHelperTest {

    @Test
    public void onlyAdSystemLinksWithAnAdIdAreResolvedToARoom() {
        // A link must carry both an aid and the expected source; dropping either one, or passing
        // null, gives false.
        assertTrue(FxDeeplinkEnterRoomHelper.isAdsystemDeeplink("app://room?aid=12&source=kugou_adsystem"));
        assertFalse(FxDeeplinkEnterRoomHelper.isAdsystemDeeplink("app://room?aid=12&source=other"));
        assertFalse(FxDeeplinkEnterRoomHelper.isAdsystemDeeplink("app://room?source=kugou_adsystem"));
        assertFalse(FxDeeplinkEnterRoomHelper.isAdsystemDeeplink(null));

        // Collects every value passed to the callback, so the list's size shows how many answers
        // came.
        final List<Object> results = new ArrayList<>();
        FxDeeplinkEnterRoomHelper.DeeplinkCallback callback = new FxDeeplinkEnterRoomHelper.DeeplinkCallback() {
            @Override
            public void onResult(FxDeeplinkEnterRoomHelper.DeeplinkEntity deeplinkEntity) {
                results.add(deeplinkEntity);
            }
        };
        FxDeeplinkEnterRoomHelper.fetchDeeplink("", callback);
        FxDeeplinkEnterRoomHelper.fetchDeeplink("app://room?source=kugou_adsystem", callback);
        // No looper is idled, so both answers arrived during the calls themselves, each with null.
        assertEquals(2, results.size());
        assertNull(results.get(0));
        assertNull(results.get(1));

        // A last argument of 1 maps to one ad source, 2 to another, and any other value, such as
        // 7, to the default source.
        assertEquals(Source.AD_DEEPLINK_TODAY_HEADLINE,
                new FxDeeplinkEnterRoomHelper.DeeplinkEntity(0, "", 1, 1, 1).getFASource());
        assertEquals(Source.AD_DEEPLINK_QUICK_HAND,
                new FxDeeplinkEnterRoomHelper.DeeplinkEntity(0, "", 1, 1, 2).getFASource());
        assertEquals(Source.AD_DEEPLINK_DEFAULT,
                new FxDeeplinkEnterRoomHelper.DeeplinkEntity(0, "", 1, 1, 7).getFASource());
    }
}
