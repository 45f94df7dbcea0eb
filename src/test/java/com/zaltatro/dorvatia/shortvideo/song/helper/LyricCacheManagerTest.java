/*
 * Writes two files into the "krc" cache folder that CacheDirUtils returns, one with three bytes
 * and one with zero bytes, then looks each up by hash through LyricCacheManager.findCachedLyric.
 * The non-empty file comes back as its absolute path. The zero-length file gives null and is
 * deleted, and so do a hash with no file and an empty hash.
 */
package com.zaltatro.dorvatia.shortvideo.song.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.zaltatro.dorvatia.allinone.common.utils.CacheDirUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class LyricCacheManagerTest {

    @Test
    public void aCachedKrcIsFoundByHashAndAnEmptyOneIsDroppedSoTheLyricIsSearchedAgain() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        File dir = CacheDirUtils.getCacheDir(context, "krc");
        File full = new File(dir, "abc.krc");
        try (FileOutputStream out = new FileOutputStream(full)) {
            out.write(new byte[]{1, 2, 3});
        }
        File empty = new File(dir, "def.krc");
        empty.createNewFile();

        LyricCacheManager manager = LyricCacheManager.getInstance();
        assertEquals(full.getAbsolutePath(), manager.findCachedLyric(context, "abc"));
        assertNull(manager.findCachedLyric(context, "def"));
        // The lookup deleted the zero-length file, so a later lookup for def does not find a stale
        // empty copy.
        assertFalse(empty.exists());
        assertNull(manager.findCachedLyric(context, "missing"));
        assertNull(manager.findCachedLyric(context, ""));
    }
}
