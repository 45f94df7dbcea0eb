/*
 * Checks the status predicates of YsKtvOrderSongInfo. An empty chorus id uses the solo codes 30,
 * 40 and 50, and any other chorus id uses the chorus codes 0, 1 and 2.
 */
package com.zaltatro.android.kuqun.kuqunchat.ktvroom.ordersong.entity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class YsKtvOrderSongInfoTest {

    /**
     * Builds a song with only a chorus id and a status, which are the two fields these predicates
     * read.
     */
    private static YsKtvOrderSongInfo song(String chorusSongId, int status) {
        YsKtvOrderSongInfo info = new YsKtvOrderSongInfo();
        info.setChorusSongId(chorusSongId);
        info.setStatus(status);
        return info;
    }

    @Test
    public void aSoloSongGoesFromNextThroughSingingToFinishedOnItsOwnCodes() {
        assertTrue(song("", 30).isPrepare());
        assertTrue(song("", 40).isSinging());
        assertFalse(song("", 40).isFinishSing());
        assertTrue(song("", 50).isFinishSing());
        // Status 1 is the chorus singing code, but on a solo song it does not count as singing.
        assertFalse(song("", 1).isSinging());
    }

    @Test
    public void aChorusIdSwitchesToTheChorusCodes() {
        assertTrue(song("c1", 0).isPrepare());
        assertTrue(song("c1", 1).isSinging());
        assertTrue(song("c1", 2).isFinishSing());
        // Once a chorus id is set, the solo codes 30 and 40 no longer match.
        assertFalse(song("c1", 30).isPrepare());
        assertFalse(song("c1", 40).isSinging());
    }
}
