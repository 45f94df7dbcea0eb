package com.zaltatro.dorvatia.shortvideo.entry.download;

import static org.junit.Assert.assertFalse;

import com.zaltatro.dorvatia.TestHost;
import com.zaltatro.dorvatia.allinone.common.utils.SpUtils;
import com.zaltatro.dorvatia.common.base.FxApplication;
import com.liulishuo.filedownloader.FileDownloader;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class DownloadManagerTest {

    private static void setAppContext(Object application) throws Exception {
        Field context = FxApplication.class.getDeclaredField("sContext");
        context.setAccessible(true);
        context.set(null, application);
    }

    @Before
    public void setUp() throws Exception {
        TestHost.install();
        setAppContext(RuntimeEnvironment.getApplication());
        // As the app's start does.
        FileDownloader.setup(RuntimeEnvironment.getApplication());
        // A fresh manager, as in a new process: one made by an app start earlier in the run keeps
        // that test's cache folder.
        Field instance = DownloadManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    @After
    public void tearDown() throws Exception {
        DownloadManager.getInstance().release();
        setAppContext(null);
    }

    /** Without an address in the entry config, the package comes from the default address over https. */
    @Test
    public void theDefaultPackageIsTheOneFetchedOverHttps() throws Exception {
        File apk = new File(new ApkDownloader().getApkFilePath("https://download.example/upload/android_beta/app_v1.1.5.apk"));
        apk.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(apk)) {
            out.write(new byte[]{1, 2, 3});
        }
        SpUtils.put(RuntimeEnvironment.getApplication(), "SAVE_KEY_DK_APP_APK_SIZE", 3L);

        DownloadManager.getInstance().startDownload();

        // Found as downloaded: no new download starts.
        assertFalse(DownloadManager.getInstance().isInProgress());
    }
}
