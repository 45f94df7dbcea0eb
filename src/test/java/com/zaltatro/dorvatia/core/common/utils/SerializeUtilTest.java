/*
 * Checks SerializeUtil's round trip through files in a JUnit temporary folder. writeObjectToFile
 * returns true on success and replaces the file's content. readObjectFromFile returns the object
 * last written, and null for a missing file or one holding no serialized object. Writing to a
 * directory returns false.
 */
package com.zaltatro.dorvatia.core.common.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.LinkedList;

@RunWith(RobolectricTestRunner.class)
public class SerializeUtilTest {

    /**
     * A fresh folder for each test, deleted afterwards, so files never clash between tests.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void anObjectWrittenToAFileIsReadBackAndARewriteReplacesIt() throws Exception {
        File file = new File(folder.getRoot(), "audio_download_cache");
        LinkedList<String> list = new LinkedList<>();
        list.add("a");
        list.add("b");
        assertTrue(SerializeUtil.writeObjectToFile(list, file));
        // The second write holds only "b", so reading back one element shows the file was
        // replaced, not appended to.
        list.removeFirst();
        assertTrue(SerializeUtil.writeObjectToFile(list, file));

        LinkedList<String> read = SerializeUtil.readObjectFromFile(file);
        assertEquals(1, read.size());
        assertEquals("b", read.get(0));
    }

    @Test
    public void aMissingOrUnreadableFileGivesNullAndAnUnwritableOneGivesFalse() throws Exception {
        assertNull(SerializeUtil.readObjectFromFile(new File(folder.getRoot(), "none")));

        File garbage = folder.newFile("garbage");
        // Four bytes that are no serialized object, so reading gives null instead of throwing.
        Files.write(garbage.toPath(), new byte[]{1, 2, 3, 4});
        assertNull(SerializeUtil.readObjectFromFile(garbage));

        assertFalse(SerializeUtil.writeObjectToFile("x", folder.newFolder("dir")));
    }
}
