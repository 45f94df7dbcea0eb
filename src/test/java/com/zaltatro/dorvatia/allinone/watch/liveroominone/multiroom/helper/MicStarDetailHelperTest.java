/*
 * Tests MicStarDetailHelper's static parsing, its cache keyed by room kind, and its duration
 * formatting. parseContent reads a push's content object whether or not cmd is present, and gives
 * null when content is missing or the text is not JSON. After two cacheMicStars calls for the same
 * kugouId under kind false, the second entry's fields are the ones read back. Missing text reads
 * as "" and an unknown id's micNo reads as 1. Kind true is looked up separately.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.multiroom.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.zaltatro.dorvatia.allinone.watch.liveroominone.entity.multiroom.MicStarDetailInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class MicStarDetailHelperTest {

    @Test
    public void aMicStarFromASocketPushIsCachedPerRoomKindAndTheNewestWins() {
        MicStarDetailInfo first = MicStarDetailHelper.parseContent(
                "{\"cmd\":1,\"content\":{\"kugouId\":5,\"nickName\":\"a\",\"userLogo\":\"l\",\"micNo\":3}}",
                MicStarDetailInfo.class);
        MicStarDetailInfo again = MicStarDetailHelper.parseContent(
                "{\"content\":{\"kugouId\":5,\"nickName\":\"b\",\"micNo\":4}}", MicStarDetailInfo.class);
        assertNull(MicStarDetailHelper.parseContent("{\"cmd\":1}", MicStarDetailInfo.class));
        assertNull(MicStarDetailHelper.parseContent("oops", MicStarDetailInfo.class));

        // The second call replaces kugouId 5's entry, so the lookups give name b and micNo 4.
        MicStarDetailHelper.cacheMicStars(false, Arrays.asList(first));
        MicStarDetailHelper.cacheMicStars(false, Arrays.asList(again));
        assertEquals("b", MicStarDetailHelper.getNickName(false, 5L));
        assertEquals(4, MicStarDetailHelper.getMicNo(false, 5L));
        // The newer entry had no userLogo, and the first entry's "l" is not kept.
        assertEquals("", MicStarDetailHelper.getUserLogo(false, 5L));
        assertEquals(1, MicStarDetailHelper.getMicNo(false, 6L));
        // The same kugouId under the other kind is not found.
        assertEquals("", MicStarDetailHelper.getNickName(true, 5L));
    }

    @Test
    public void aMicTimeShowsSecondsMinutesOrHours() {
        // 59999 ms under a minute shows seconds alone as "59"; 61000 ms is one minute and one
        // second, shown as "01:01"; 3661000 ms adds an hour, shown as "01:01:01".
        assertEquals("59", MicStarDetailHelper.formatDuration(59999));
        assertEquals("01:01", MicStarDetailHelper.formatDuration(61000));
        assertEquals("01:01:01", MicStarDetailHelper.formatDuration(3661000));
        // formatTimer shows at least minutes and seconds, so 5000 ms is "00:05", and 36000000 ms,
        // ten hours, is "10:00:00".
        assertEquals("00:05", MicStarDetailHelper.formatTimer(5000));
        assertEquals("10:00:00", MicStarDetailHelper.formatTimer(36000000));
    }
}
