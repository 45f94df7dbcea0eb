/*
 * Saves, overwrites, reads and clears a timing adjustment keyed by a lyric file path through
 * LyricCacheManager's static methods, checking the default before the first save and after
 * clearing. The path points into a fresh temporary folder and the file itself is never created.
 */
package com.zaltatro.dorvatia.allinone.watch.mobilelive.lyric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class LyricCacheManagerTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void aSingersLyricOffsetIsKeptBesideTheLyricFileUntilCleared() throws Exception {
        String lyric = new File(folder.getRoot(), "song.krc").getAbsolutePath();
        // With nothing saved, the check is false and the value reads as 0.
        assertFalse(LyricCacheManager.hasLyricAdjust(lyric));
        assertEquals(0, LyricCacheManager.getLyricAdjustValue(lyric));

        LyricCacheManager.saveLyricAdjust(lyric, -300);
        assertTrue(LyricCacheManager.hasLyricAdjust(lyric));
        assertEquals(-300, LyricCacheManager.getLyricAdjustValue(lyric));
        // A second save replaces the first, so -300 becomes 120.
        LyricCacheManager.saveLyricAdjust(lyric, 120);
        assertEquals(120, LyricCacheManager.getLyricAdjustValue(lyric));

        LyricCacheManager.clearLyricAdjust(lyric);
        assertFalse(LyricCacheManager.hasLyricAdjust(lyric));
        assertEquals(0, LyricCacheManager.getLyricAdjustValue(lyric));

        // An empty path is expected not to be stored, so the check stays false even after a save.
        LyricCacheManager.saveLyricAdjust("", 5);
        assertFalse(LyricCacheManager.hasLyricAdjust(""));
    }
}
