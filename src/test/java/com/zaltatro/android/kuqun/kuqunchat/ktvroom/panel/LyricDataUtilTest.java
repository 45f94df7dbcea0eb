package com.zaltatro.android.kuqun.kuqunchat.ktvroom.panel;

import static org.junit.Assert.assertEquals;

import com.zaltatro.dorvatia.allinone.watch.liveroom.entity.StandardPitchEntity;
import com.zaltatro.framework.lyric.LyricData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * The KTV room's scored rows: a lyric row is scored only when the song's pitch line covers more
 * than 600 ms of it (LyricDataUtil.countUnmatchedRows); the others are left unscored.
 */
@RunWith(RobolectricTestRunner.class)
public class LyricDataUtilTest {

    @Test
    public void aNoteHeldAcrossAShortRowCoversOnlyTheRowsOwnLength() {
        LyricData lyric = new LyricData();
        lyric.setWords(new String[][]{{"la"}});
        lyric.setRowBeginTime(new long[]{1000});
        lyric.setRowDelayTime(new long[]{500});
        // 900 to 1700 ms: begins before the row (1000 to 1500 ms) and ends after it.
        StandardPitchEntity held = new StandardPitchEntity();
        held.setStartTime(900);
        held.setDuration(800);
        Set<Integer> unscored = new HashSet<>();

        assertEquals(0, LyricDataUtil.countUnmatchedRows(lyric, Collections.singletonList(held), unscored, null, 0, null));
        assertEquals(Collections.singleton(0), unscored);
    }
}
