package com.zaltatro.shortvideoapp.module.videoedit.publish;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.zaltatro.dorvatia.TestHost;
import com.zaltatro.dorvatia.allinone.common.constant.RemoteConfig;
import com.zaltatro.dorvatia.core.common.session.SessionState;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

/** The folder where the video editor puts the material it fetches: one per sign-in, none signed out. */
@RunWith(RobolectricTestRunner.class)
public class MaterialImporterTest {

    @Before
    public void setUp() {
        TestHost.install();
    }

    @After
    public void signOut() {
        SessionState.setUserId(0);
        SessionState.setLoginTime(0);
    }

    @Test
    public void eachSignInHasItsOwnMaterialFolderAndASignedOutUserNone() throws Exception {
        assertNull(MaterialImporter.getTempDir());

        SessionState.setUserId(4242L);
        SessionState.setLoginTime(1700000123L);
        File expected = new File(RemoteConfig.SHORT_VIDEO_COVER_DIR + 1700000123L);
        expected.getParentFile().mkdirs();
        // A plain file in the folder's place is replaced by the folder.
        assertTrue(expected.createNewFile());
        File dir = MaterialImporter.getTempDir();
        assertEquals(expected.getAbsolutePath(), dir.getAbsolutePath());
        assertTrue(dir.isDirectory());
    }
}
