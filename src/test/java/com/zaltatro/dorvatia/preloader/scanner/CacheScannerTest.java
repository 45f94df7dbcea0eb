/*
 * Writes a cached class list for a task into a temporary folder and records a version code in
 * ClassLoadPrefs. It then asks CacheScanner which classes to preload, once with a matching version
 * and once with a different one.
 */
package com.zaltatro.dorvatia.preloader.scanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.zaltatro.dorvatia.preloader.ClassLoadPrefs;
import com.zaltatro.dorvatia.preloader.PreLoadTask;
import com.zaltatro.dorvatia.preloader.utils.FileUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class CacheScannerTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * The task is named room, takes only the com.room. prefix, has no blacklist of its own and
     * allows at most 2 classes.
     */
    private final PreLoadTask task = new PreLoadTask() {
        @Override public String getTaskName() { return "room"; }
        @Override public String[] getPackageArray() { return new String[] {"com.room."}; }
        @Override public String getBlackClasses() { return ""; }
        @Override public int getMaxClassSize() { return 2; }
        @Override public int getMaxThreadSize() { return 1; }
    };

    @Test
    public void cachedClassNamesOfThisVersionArePreloadedMinusBlacklistWithinTheTaskLimit() {
        Context context = RuntimeEnvironment.getApplication();
        String dir = tmp.getRoot().getAbsolutePath();
        // Comma-separated with and without a space after each comma, ending in a newline; the file
        // name is preCls_ followed by the task name.
        FileUtils.INSTANCE.writeFile(
                "com.room.A, com.room.B$1, com.other.C, com.room.Bad, com.room.D,com.room.E\n",
                dir + File.separator + "preCls_room");
        // Stores 7 as the version the scanner compares against.
        ClassLoadPrefs.INSTANCE.put(context, "getVersionCode", "7");

        CacheScanner scanner = new CacheScanner();
        // Traced: com.room.A is kept, com.room.B$1 is not returned, com.other.C lies outside the
        // prefix, com.room.Bad is on the passed blacklist and com.room.D is kept; the limit of 2
        // leaves out com.room.E.
        assertEquals(Arrays.asList("com.room.A", "com.room.D"),
                scanner.scanClasses(context, "7", dir, task, Collections.singletonList("com.room.Bad")));

        // Version 8 does not match the stored 7, so the scan returns null.
        assertNull(new CacheScanner().scanClasses(context, "8", dir, task,
                Collections.<String>emptyList()));
    }
}
