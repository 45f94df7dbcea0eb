/*
 * Checks which tabs the song picking page opens with, based on the flag its intent carries. open()
 * builds the page in the container with that flag and a fixed group, member and role, idles the
 * main looper and returns the shown KuqunSelectSongMainFragment. The page sets the create type on
 * KuqunCreateManager, a singleton, so setUp saves the type and tearDown restores it.
 */
package com.zaltatro.android.kuqun.create;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.zaltatro.android.kuqun.app.main.YSContainerActivity;
import com.zaltatro.android.kuqun.songlist.KuqunMusicLibraryFragment;
import com.zaltatro.dorvatia.TestHost;
import com.zaltatro.yusheng.allinone.adapter.AdapterDelegateProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

/**
 * The song picking page opens with the tabs of what its caller picks for: a contribution (the room's
 * "contribute song") offers only the cloud playlists, the dj's song picking offers recommended songs
 * and the music library (the tabs of this app).
 */
@RunWith(RobolectricTestRunner.class)
public class KuqunSelectSongMainFragmentTest {

    private ActivityController<YSContainerActivity> controller;
    /**
     * The create type from before the test, put back in tearDown.
     */
    private int typeBefore;

    @Before
    public void setUp() throws Exception {
        TestHost.install();
        // A page's work left running when a test ends makes Robolectric quit the pages' shared work
        // thread: each test starts it again.
        java.lang.reflect.Field work = com.zaltatro.android.common.delegate.DelegateFragment.class.getDeclaredField("workThread");
        work.setAccessible(true);
        work.set(null, null);
        AdapterDelegateProvider.INSTANCE.getDelegate();
        typeBefore = KuqunCreateManager.getInstance().getCreateType();
    }

    @After
    public void tearDown() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        // Restores the singleton's type so the next test starts from the same value.
        KuqunCreateManager.getInstance().setCreateType(typeBefore);
    }

    /**
     * flag names the intent extra that is set to true, either isfromcontribute or isfromdj.
     */
    private KuqunSelectSongMainFragment open(String flag) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), YSContainerActivity.class)
                .putExtra("key_fragment_class_name", KuqunSelectSongMainFragment.class.getName())
                .putExtra(flag, true)
                .putExtra("grouid", 77)
                .putExtra("memid", 42L)
                .putExtra("role", 1);
        controller = Robolectric.buildActivity(YSContainerActivity.class, intent).setup();
        // Idles the main looper so pending page work runs before the tabs are read.
        ShadowLooper.idleMainLooper();
        for (Fragment fragment : controller.get().getSupportFragmentManager().getFragments()) {
            if (fragment instanceof KuqunSelectSongMainFragment) {
                return (KuqunSelectSongMainFragment) fragment;
            }
        }
        // Fails the test when no song picking page is among the page's fragments.
        throw new AssertionError("the song picking page is not shown");
    }

    @Test
    public void aContributionOffersTheCloudPlaylistsOnly() {
        KuqunSelectSongMainFragment page = open("isfromcontribute");

        // A contribution sets create type 1.
        assertEquals(1, KuqunCreateManager.getInstance().getCreateType());
        assertTrue(page.getTabController().getFragment(0) instanceof KuqunCloudPlaylistFragment);
        // There is no second tab, so the cloud playlists are the only one.
        assertNull(page.getTabController().getFragment(1));
    }

    @Test
    public void theDjsPickingOffersRecommendedSongsAndTheLibrary() {
        KuqunSelectSongMainFragment page = open("isfromdj");

        // The dj's picking sets create type 3.
        assertEquals(3, KuqunCreateManager.getInstance().getCreateType());
        assertTrue(page.getTabController().getFragment(0) instanceof KuqunSelectSongByTagFragment);
        assertTrue(page.getTabController().getFragment(1) instanceof KuqunMusicLibraryFragment);
        // There is no third tab.
        assertNull(page.getTabController().getFragment(2));
    }
}
