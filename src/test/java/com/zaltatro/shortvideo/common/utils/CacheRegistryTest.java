/*
 * Drives the disk LRU cache directly with a 10-byte size limit and a small file-count limit,
 * adding files explicitly rather than through the directory passed in. One test checks that the
 * oldest files are deleted first until both limits hold. The other checks that a single file
 * larger than the size limit is kept, and that the add returns.
 */
package com.zaltatro.shortvideo.common.utils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class CacheRegistryTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Creates a zero-filled file of the given length in the temporary folder, which JUnit removes
     * after each test.
     */
    private File file(String name, int bytes) throws Exception {
        File file = folder.newFile(name);
        Files.write(file.toPath(), new byte[bytes]);
        return file;
    }

    @Test
    public void theOldestFilesAreDeletedFirstToStayWithinTheCountAndTheSize() throws Exception {
        CacheRegistry.DiskLruCache cache =
                new CacheRegistry.DiskLruCache(new File(folder.getRoot(), "unscanned"), 10, 2);
        File a = file("a", 4);
        File b = file("b", 4);
        File c = file("c", 4);
        cache.addFile(a);
        // The short sleeps give each file a distinct, later add time, so a is the oldest and c the
        // newest.
        Thread.sleep(5);
        cache.addFile(b);
        Thread.sleep(5);
        cache.addFile(c);
        assertFalse(a.exists());
        assertTrue(b.exists());

        // With b and c tracked (8 bytes), adding d brings the total to 16. Dropping b leaves 12,
        // still over 10, so c goes too, and only d (8 bytes) is left.
        cache.addFile(file("d", 8));
        assertFalse(b.exists());
        assertFalse(c.exists());
    }

    @Test
    public void aFileOverTheSizeIsKeptWhenNothingElseIsTracked() throws Exception {
        final CacheRegistry.DiskLruCache cache =
                new CacheRegistry.DiskLruCache(new File(folder.getRoot(), "unscanned"), 10, 2);
        final File big = file("big", 16);
        // The add runs on a daemon thread joined for at most 5 s. An add that never returns then
        // fails the isAlive check instead of hanging the run.
        Thread adding = new Thread(new Runnable() {
            @Override
            public void run() {
                cache.addFile(big);
            }
        });
        adding.setDaemon(true);
        adding.start();
        adding.join(5000);

        assertFalse(adding.isAlive());
        assertTrue(big.exists());
    }
}
