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
        // The type itself too: saveState writes it as it stands, worked out or not.
        Field type = VideoTabConfig.class.getDeclaredField("videoTabType");
        type.setAccessible(true);
        type.set(null, 0);
    }

    /**
     * MainTab fixes its tabs' icons, names and classes when it loads (at the main frame's first
     * start): it is loaded here before the test's types are set, and what it holds is put back
     * after, so a main frame of a later test gets the tabs of its own start.
     */
    private final Object[][] tabsBefore = new Object[2][];

    @Before
    public void setUp() throws Exception {
        // The tab classes come from the live base of the host.
        TestHost.install();
        newProcess();
        MainTab[] tabs = {MainTab.LOVESHOW, MainTab.MOBILE};
        for (int i = 0; i < tabs.length; i++) {
            tabsBefore[i] = new Object[]{tabs[i].getResourceIcon(), tabs[i].getResourceName(), tabs[i].getTabClass()};
        }
        newProcess();
    }

    @After
    public void tearDown() throws Exception {
        MainTab[] tabs = {MainTab.LOVESHOW, MainTab.MOBILE};
        for (int i = 0; i < tabs.length; i++) {
            tabs[i].setResourceIcon((Integer) tabsBefore[i][0]);
            tabs[i].setResourceName((Integer) tabsBefore[i][1]);
            tabs[i].setTabClass((Class<?>) tabsBefore[i][2]);
        }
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
