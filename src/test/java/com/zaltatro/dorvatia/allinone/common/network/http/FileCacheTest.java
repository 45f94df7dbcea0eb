/*
 * Checks that the file cache keeps the latest write for each key. Reading the same folder with a
 * different version number finds nothing.
 */
package com.zaltatro.dorvatia.allinone.common.network.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class FileCacheTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void anEntryIsReadBackOnlyUnderItsOwnVersion() {
        File dir = new File(folder.getRoot(), "http");
        FileCache cache = FileCache.create(dir, 3, 1024);
        assertNull(cache.read("feed"));

        cache.write("feed", "{\"a\":1}");
        cache.write("feed", "{\"a\":2}");
        assertEquals("{\"a\":2}", cache.read("feed").data);

        // Same folder, version 4 instead of 3: the entry written under version 3 is not returned.
        assertNull(FileCache.create(dir, 4, 1024).read("feed"));
    }
}
