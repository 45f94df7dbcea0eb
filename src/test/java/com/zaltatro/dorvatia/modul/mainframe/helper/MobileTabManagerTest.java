package com.zaltatro.dorvatia.modul.mainframe.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import com.zaltatro.dorvatia.TestHost;
import com.zaltatro.dorvatia.modul.mainframe.ui.MainTab;
import com.zaltatro.dorvatia.modul.video.stats.VideoTabConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class MobileTabManagerTest {

    /** A new process: neither the tab type nor the video tab type has been worked out yet. */
    private static void newProcess() throws Exception {
        MobileTabManager.setTabType(-1);
        MobileTabManager.setLoveShowType(-1);
        Field initialized = VideoTabConfig.class.getDeclaredField("initialized");
        initialized.setAccessible(true);
        initialized.set(null, false);
    }

    @Before
    public void setUp() throws Exception {
        // The tab classes come from the live base of the host.
        TestHost.install();
        newProcess();
    }

    @After
    public void tearDown() throws Exception {
        newProcess();
    }

    @Test
    public void theMainFrameRecreatedAfterTheProcessDiedKeepsTheVideoTabsItHadAndSavesThemAgain() {
        Bundle saved = new Bundle();
        saved.putInt("Recover_MOBILE", 29);
        saved.putInt("Recover_VIDEO", 2);
        MobileTabManager.restoreState(saved);

        assertEquals(29, MobileTabManager.getTabType());
        assertEquals(2, MobileTabManager.getVideoMode());
        assertTrue(MobileTabManager.isVideoMode());
        assertFalse(MobileTabManager.isDefaultTab());
        assertEquals(1, MobileTabManager.getTabIndex());
        assertEquals(25, MobileTabManager.getLoveShowType());
        assertTrue(MainTab.MOBILE.isVideoTab());
        assertFalse(MainTab.LOVESHOW.isVideoTab());
        assertFalse(MainTab.ME.isVideoTab());

        Bundle again = new Bundle();
        MobileTabManager.saveState(again);
        assertEquals(29, again.getInt("Recover_MOBILE"));
        assertEquals(2, again.getInt("Recover_VIDEO"));

        // A bundle without the keys (a first start) leaves what is known.
        MobileTabManager.restoreState(new Bundle());
        assertEquals(29, MobileTabManager.getTabType());
    }
}
