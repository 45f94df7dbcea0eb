/*
 * Drives MainLiveHomeFragment inside a real BaseActivity against a FakeServer that records
 * requests in sent and can be given one canned answer. Each test runs the same steps in the same
 * order: add the fragment with commitNow, idle the main looper, mark the page selected, idle
 * again, then settle the server. Only after that does it read the pager, the child fragments or
 * the recorded requests. Before each test the server is installed, ImageLoader gets a Glide engine
 * and the router is initialised; the server is uninstalled after each test.
 */
package com.zaltatro.dorvatia.modul.mainframe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.zaltatro.dorvatia.FakeServer;
import com.zaltatro.dorvatia.R;
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader;
import com.zaltatro.dorvatia.allinone.base.image.glide4.Glide4Engine;
import com.zaltatro.dorvatia.allinone.common.base.BaseActivity;
import com.zaltatro.dorvatia.modul.search.ui.SearchActivity;
import com.zaltatro.dorvatia.router.FARouterManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Request;

/**
 * The lite home page (the live tab's page when the lite config is on): it pages its category tabs
 * (the defaults until the tab config arrives), each a room-slider page of that category, and its
 * search button opens the search page.
 */
@RunWith(RobolectricTestRunner.class)
public class MainLiveHomeFragmentTest {

    /**
     * JUnit makes a new instance for each test, so each test gets its own server and its own sent
     * list.
     */
    private final FakeServer server = new FakeServer();

    @Before
    public void setUp() throws Exception {
        server.install();
        ImageLoader.setEngine(new Glide4Engine(RuntimeEnvironment.getApplication()));
        FARouterManager.getInstance().init();
    }

    @After
    public void tearDown() throws Exception {
        server.uninstall();
    }

    @Test
    public void itPagesItsCategoriesAsRoomPagesAndItsSearchButtonOpensSearch() throws Exception {
        BaseActivity activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
        MainLiveHomeFragment home = new MainLiveHomeFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, home).commitNow();
        // Work posted while the fragment is created runs here, before the fragment is told it is
        // selected.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // As the main frame tells the page shown in its pager.
        home.setTabSelected(true);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // Selection comes before the settle because the asserts below expect the category request
        // that the selected pages send.
        server.settle();

        // The defaults: the new stars, the hot rooms (shown first) and the beauty rooms.
        ViewPager pager = home.requireView().findViewById(R.id.fa_viewpager);
        assertEquals(3, pager.getAdapter().getCount());
        List<Integer> categories = new ArrayList<>();
        // Pages are gathered from the child manager rather than by pager index, and only the set
        // of category ids is checked, not their order. The cast to LiveRoomTabFragment is safe
        // only because every child is first asserted to be one.
        for (Fragment page : home.getChildFragmentManager().getFragments()) {
            assertTrue(page instanceof LiveRoomTabFragment);
            categories.add(((LiveRoomTabFragment) page).getCategoryTab().getcId());
        }
        assertTrue(categories.containsAll(Arrays.asList(1001, 3002, 1009)));
        // The pager starts on its second page, not its first, so that page is the one on screen.
        assertEquals(1, pager.getCurrentItem());
        // The room pages load their category's rooms through the category protocol.
        boolean loaded = false;
        // The loop reads a copy of sent, so it sees a fixed list even if more requests are
        // recorded while it runs.
        for (Request request : new ArrayList<>(server.sent)) {
            // Only the end of the path is matched, so host and query string don't affect the
            // check.
            loaded |= request.url().encodedPath().endsWith("/room/category/list");
        }
        assertTrue(loaded);

        home.requireView().findViewById(R.id.fx_main_live_home_search).performClick();
        // The shadow returns the intent the click started without launching the activity, and its
        // component names the class that would open.
        Intent search = shadowOf(activity).getNextStartedActivity();
        assertEquals(SearchActivity.class.getName(), search.getComponent().getClassName());
    }

    @Test
    public void theShownHotPageLoadsAndShowsItsRooms() throws Exception {
        // The canned answer holds one room, roomId 101, with hasNextPage 0, so the hot page should
        // page exactly one room.
        server.answer = "{\"status\":1,\"error_code\":0,\"code\":0,\"msg\":\"\",\"times\":1,"
                + "\"data\":{\"hasNextPage\":0,\"list\":[{\"roomId\":101,\"userId\":7,\"kugouId\":8,\"nickName\":\"Hot\"}]}}";
        BaseActivity activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
        MainLiveHomeFragment home = new MainLiveHomeFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, home).commitNow();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        home.setTabSelected(true);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        server.settle();
        // A third idle follows the settle, so main-thread work queued by the answer runs before
        // the room pager is read.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);

        // The hot page (shown first) asks the hot-recommend list and pages its rooms.
        boolean asked = false;
        for (Request request : new ArrayList<>(server.sent)) {
            asked |= request.url().encodedPath().endsWith("/room/index/list");
        }
        assertTrue(asked);
        LiveRoomTabFragment hot = null;
        for (Fragment page : home.getChildFragmentManager().getFragments()) {
            // The hot page is found by its category id 3002. The cast assumes every child is a
            // LiveRoomTabFragment, as the first test asserts.
            if (((LiveRoomTabFragment) page).getCategoryTab().getcId() == 3002) {
                hot = (LiveRoomTabFragment) page;
            }
        }
        assertTrue(hot.isTabSelected());
        ViewPager rooms = hot.requireView().findViewById(R.id.main_live_room_tab_view_pager);
        assertEquals(1, rooms.getAdapter().getCount());
        // The room's id 101 from the answer comes back as a long under ARGS_ROOM_ID in the first
        // room page's arguments.
        assertEquals(101L, hot.getRoomFragment(0).getArguments().getLong("ARGS_ROOM_ID"));
    }
}
