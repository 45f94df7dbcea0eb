package com.zaltatro.common.storage;

import static org.junit.Assert.assertEquals;

import android.Manifest;
import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class StoragePathsTest {

    @Test
    public void externalPathsMoveUnderTheAppDirUntilStorageMayBeWritten() {
        Application app = RuntimeEnvironment.getApplication();
        // The paths are fixed when the class loads, with the dirs of the app it loaded under (an
        // earlier test's app when several run in one process), the external storage root too.
        String root = StoragePaths.externalStorageRoot;
        File appDir = StoragePaths.externalFilesDir;

        assertEquals(new File(appDir, "kuqunapp/.voice").getAbsolutePath(), StoragePaths.legacyVoiceDir);
        assertEquals(StoragePaths.internalFilesDir.getAbsolutePath() + "/kuqunapp/.voice/", StoragePaths.voiceDir);
        assertEquals(root, StoragePaths.resolveWritablePath(root));

        Shadows.shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        assertEquals(root + "/kuqunapp/a", StoragePaths.resolveWritablePath(root + "/kuqunapp/a"));
    }
}
