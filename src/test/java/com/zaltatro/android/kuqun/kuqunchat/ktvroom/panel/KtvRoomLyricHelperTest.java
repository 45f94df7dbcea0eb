package com.zaltatro.android.kuqun.kuqunchat.ktvroom.panel;

import static org.junit.Assert.assertEquals;

import com.zaltatro.dorvatia.TestHost;
import com.zaltatro.framework.lyric.LyricController;
import com.zaltatro.framework.lyric.LyricData;
import com.zaltatro.framework.lyric.LyricView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * The KTV room's lyric poll: on the first tick that has the song's lyric it reports when the first
 * sung word begins, for the lead-in countdown.
 */
@RunWith(RobolectricTestRunner.class)
public class KtvRoomLyricHelperTest {

    private final List<Long> beginTimes = new ArrayList<>();

    @Before
    public void setUp() {
        TestHost.install();
    }

    @After
    public void tearDown() {
        LyricController.getInstance().setLyricData(null);
    }

    @Test
    public void aRowWithoutWordTimesIsPassedOverWhenTheFirstSungWordIsSought() {
        LyricData lyric = new LyricData();
        // The title row starts at 0 ms, then an empty row, then the first sung row at 5000 ms.
        lyric.setWords(new String[][]{{"title"}, {}, {"la"}});
        lyric.setRowBeginTime(new long[]{0, 2000, 5000});
        lyric.setRowDelayTime(new long[]{2000, 3000, 1000});
        lyric.setWordBeginTime(new long[][]{{0}, {}, {100}});
        LyricController.getInstance().setLyricData(lyric);
        KtvRoomLyricHelper helper = new KtvRoomLyricHelper(new LyricView(RuntimeEnvironment.getApplication()), null,
                new KtvRoomLyricHelper.LyricScoreListener() {
                    @Override
                    public void onRowScored(int rowIndex, int score, long playTime, boolean end, String debugInfo) {
                    }

                    @Override
                    public void onProgressChanged(long beginTime, long playTime) {
                        beginTimes.add(beginTime);
                    }
                });

        helper.updateLyric();

        assertEquals("[5100]", beginTimes.toString());
    }
}
