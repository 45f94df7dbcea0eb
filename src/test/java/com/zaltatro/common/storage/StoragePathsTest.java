package com.zaltatro.common.storage;

import static org.junit.Assert.assertEquals;

import android.Manifest;
import android.app.Application;
import android.os.Environment;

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
        String root = Environment.getExternalStorageDirectory().toString();
        File appDir = app.getExternalFilesDir(null);

        assertEquals(new File(appDir, "kuqunapp/.voice").getAbsolutePath(), StoragePaths.legacyVoiceDir);
        assertEquals(app.getFilesDir().getAbsolutePath() + "/kuqunapp/.voice/", StoragePaths.voiceDir);
        assertEquals(root, StoragePaths.resolveWritablePath(root));

        Shadows.shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        assertEquals(root + "/kuqunapp/a", StoragePaths.resolveWritablePath(root + "/kuqunapp/a"));
    }
}
