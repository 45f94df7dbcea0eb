/*
 * Checks two paths of LiveRoomTabFragment that never put the tab on screen: its inner pager
 * adapter building a room page from a CategoryAnchorItem, and its room-status event handler.
 * TestHost.install runs before each test, so both work inside the test host.
 */
package com.zaltatro.dorvatia.modul.mainframe;

import static org.junit.Assert.assertEquals;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.zaltatro.dorvatia.TestHost;
import com.zaltatro.dorvatia.allinone.watch.category.entity.CategoryAnchorItem;
import com.zaltatro.dorvatia.modul.mainframe.event.MainLiveRoomStatusEvent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The live tab's room pager: each page is a room fragment whose arguments the room's data store
 * reads back (LiveRoomFragment builds its MainLiveRoomDataStore from them), so the page shows the
 * room's star with his avatar over the room's cover.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveRoomTabFragmentTest {

    @Before
    public void setUp() {
        TestHost.install();
    }

    @Test
    public void aRoomPageKeepsTheStarsAvatarAndTheRoomsCoverApart() {
        // The adapter needs a FragmentManager, so a real activity is brought up only to lend its
        // support manager. The tab itself is never added, and `tab.new` is needed because
        // TabPagerAdapter is a non-static inner class.
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        LiveRoomTabFragment tab = new LiveRoomTabFragment();
        LiveRoomTabFragment.TabPagerAdapter pager = tab.new TabPagerAdapter(activity.getSupportFragmentManager());

        CategoryAnchorItem room = new CategoryAnchorItem();
        room.roomId = 1001;
        room.kugouId = 2002;
        room.setNickName("star");
        room.setUserLogo("https://img.example/avatar.jpg");
        room.setImgPath("https://img.example/cover.jpg");
        Fragment page = pager.buildRoomFragment(room);

        // The avatar and cover URLs differ, so a page that wrote one value into both argument
        // slots would fail one of the last two asserts.
        MainLiveRoomDataStore store = new MainLiveRoomDataStore(page.getArguments());
        assertEquals("star", store.getNickName());
        assertEquals("https://img.example/avatar.jpg", store.getUserLogo());
        assertEquals("https://img.example/cover.jpg", store.getImgPath());
    }

    @Test
    public void aRoomStatusBeforeTheTabHasItsViewIsIgnored() {
        LiveRoomTabFragment tab = new LiveRoomTabFragment();
        MainLiveRoomStatusEvent event = new MainLiveRoomStatusEvent();
        event.roomId = 1001;
        event.status = 0;

        // The tab was never added, so it has no view. There is no assertion: the test passes as
        // long as this call returns without throwing.
        tab.onEventMainThread(event);
    }
}
