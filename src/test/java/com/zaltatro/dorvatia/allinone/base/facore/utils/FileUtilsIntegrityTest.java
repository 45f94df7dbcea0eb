package com.zaltatro.dorvatia.allinone.base.facore.utils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

/**
 * The integrity mark of an unzipped resource folder (emotions, Flutter bundles, SVGA): the folder
 * counts as whole while its files are those it held when marked.
 */
@RunWith(RobolectricTestRunner.class)
public class FileUtilsIntegrityTest {

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    @Test
    public void aMarkedFolderIsWholeUntilItsFilesChange() throws Exception {
        File dir = temp.newFolder("pack");
        assertTrue(FileUtils.writeFile("{}", new File(dir, "config.json").getPath()));
        new File(dir, "img").mkdirs();
        assertTrue(FileUtils.writeBytes(new File(dir, "img/a.png").getPath(), new byte[] {1, 2}));
        assertFalse(FileUtils.checkIntegrity(dir.getPath()));

        assertTrue(FileUtils.createCheckIntegrityFile(dir.getPath()));
        assertTrue(FileUtils.checkIntegrity(dir.getPath()));

        // A file lost from a subfolder breaks it; marking again makes the new content whole.
        assertTrue(new File(dir, "img/a.png").delete());
        assertFalse(FileUtils.checkIntegrity(dir.getPath()));
        assertTrue(FileUtils.createCheckIntegrityFile(dir.getPath()));
        assertTrue(FileUtils.checkIntegrity(dir.getPath()));

        assertTrue(FileUtils.writeFile("x", new File(dir, "extra.txt").getPath()));
        assertFalse(FileUtils.checkIntegrity(dir.getPath()));
        assertFalse(FileUtils.checkIntegrity(new File(dir, "none").getPath()));
        assertFalse(FileUtils.createCheckIntegrityFile(new File(dir, "none").getPath()));
    }
}
