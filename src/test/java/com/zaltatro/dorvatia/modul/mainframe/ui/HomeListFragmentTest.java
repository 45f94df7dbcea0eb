package com.zaltatro.dorvatia.modul.mainframe.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.zaltatro.dorvatia.FakeServer;
import com.zaltatro.dorvatia.R;
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader;
import com.zaltatro.dorvatia.allinone.base.image.glide4.Glide4Engine;
import com.zaltatro.dorvatia.allinone.common.base.BaseActivity;
import com.zaltatro.dorvatia.allinone.common.cache.DataCacheManager;
import com.zaltatro.dorvatia.allinone.common.helper.ClickThrottle;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.FALiveRoomInOneActivity;
import com.zaltatro.dorvatia.common.base.ForegroundTracker;
import com.zaltatro.dorvatia.router.FARouterManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;

import okhttp3.Request;
import okio.Buffer;

/**
 * The home tab's category list inside the home page, as the main frame joins it: once the home tab
 * is selected, its list (the recommend tab, there before the tab config arrives) loads its first
 * page through the category protocol, shows the rooms of the answer, and a tap on a room enters
 * the live room with that room's id; a second tap at once is dropped. A refresh (the live tab tapped
 * again) that fails keeps the rooms shown, unless the answer says the list is filtered.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeListFragmentTest {

    private final FakeServer server = new FakeServer();

    /** The tap throttles' clocks, as a new process has them. */
    private static void resetThrottles() throws Exception {
        ClickThrottle.setLastClickTime(0);
        for (String name : new String[]{"lastSecondaryTime", "lastTertiaryTime"}) {
            Field f = ClickThrottle.class.getDeclaredField(name);
            f.setAccessible(true);
            f.set(null, 0L);
        }
    }

    @Before
    public void setUp() throws Exception {
        // The start sets the image engine, reads the router's table and tracks the foreground.
        server.install();
        ImageLoader.setEngine(new Glide4Engine(RuntimeEnvironment.getApplication()));
        FARouterManager.getInstance().init();
        ForegroundTracker.register(RuntimeEnvironment.getApplication());
        resetThrottles();
    }

    @After
    public void tearDown() throws Exception {
        server.uninstall();
        resetThrottles();
        DataCacheManager.INSTANCE.remove("MOBILE_LIVE_ROOM");
        Field tracker = ForegroundTracker.class.getDeclaredField("instance");
        tracker.setAccessible(true);
        tracker.set(null, null);
    }

    private static String room(int roomId, long kugouId, String nickName) {
        return "{\\\"roomId\\\":" + roomId + ",\\\"kugouId\\\":" + kugouId + ",\\\"nickName\\\":\\\"" + nickName + "\\\",\\\"status\\\":1}";
    }

    private static String body(Request request) throws Exception {
        Buffer buffer = new Buffer();
        request.body().writeTo(buffer);
        return buffer.readUtf8();
    }

    private static final String TWO_ROOMS = "{\"code\":0,\"msg\":\"\",\"times\":1,\"data\":{\"hasNextPage\":0,\"list\":["
            + "{\"uiType\":\"star\",\"group\":0,\"data\":\"" + room(1001, 2001, "a") + "\"},"
            + "{\"uiType\":\"star\",\"group\":0,\"data\":\"" + room(1002, 2002, "b") + "\"}]}}";

    /** The home page in the main frame's pager, its tab selected: the list of its first tab. */
    private HomeListFragment openHomeTab(BaseActivity activity) throws Exception {
        MainHomeFragment home = new MainHomeFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, home).commitNow();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        server.settle();
        // As the main frame tells the page shown in its pager.
        home.setTabSelected(true);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        server.settle();
        HomeListFragment list = null;
        for (Fragment child : home.getChildFragmentManager().getFragments()) {
            if (child instanceof HomeListFragment) {
                list = (HomeListFragment) child;
            }
        }
        assertNotNull(list);
        return list;
    }

    private static int rooms(HomeListFragment list) {
        return list.getRecyclerView().getAdapter().getItemCount();
    }

    private void refreshAnswered(HomeListFragment list, String answer) throws Exception {
        server.answer = answer;
        list.scrollToTopAndRefresh();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        server.settle();
    }

    @Test
    public void aFailedRefreshKeepsTheRoomsShownButAFilteredAnswerClearsThem() throws Exception {
        server.answer = TWO_ROOMS;
        BaseActivity activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
        HomeListFragment list = openHomeTab(activity);
        assertEquals(2, rooms(list));

        refreshAnswered(list, "{\"code\":100000,\"msg\":\"busy\",\"data\":null,\"times\":1}");
        assertEquals(2, rooms(list));

        // 1100008: the list may not be shown (content filtered): what was shown goes.
        refreshAnswered(list, "{\"code\":1100008,\"msg\":\"filtered\",\"data\":null,\"times\":1}");
        assertEquals(0, rooms(list));
    }

    @Test
    public void leavingThePageWithARoomWithoutARoomIdLastInViewKeepsTheList() throws Exception {
        server.answer = "{\"code\":0,\"msg\":\"\",\"times\":1,\"data\":{\"hasNextPage\":0,\"list\":["
                + "{\"uiType\":\"star\",\"group\":0,\"data\":\"" + room(1001, 2001, "a") + "\"},"
                + "{\"uiType\":\"star\",\"group\":0,\"data\":\"" + room(0, 2002, "b") + "\"}]}}";
        ActivityController<BaseActivity> controller = Robolectric.buildActivity(BaseActivity.class).setup();
        HomeListFragment list = openHomeTab(controller.get());
        RecyclerView rooms = list.getRecyclerView();
        rooms.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        rooms.layout(0, 0, 720, 1280);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);

        // The user leaves the page and comes back: the list's stay is reported on the way out.
        controller.pause().resume();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(2, rooms(list));
    }

    @Test
    public void theHomeTabsListLoadsItsRoomsThroughTheCategoryProtocolAndATapEntersTheRoom() throws Exception {
        server.answer = TWO_ROOMS;
        BaseActivity activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
        HomeListFragment list = openHomeTab(activity);
        Request category = null;
        for (Request request : server.sent) {
            if (request.url().encodedPath().endsWith("/room/category/list")) {
                category = request;
            }
        }
        assertNotNull(category);
        assertTrue(body(category).contains("\"cid\":3002"));

        RecyclerView rooms = list.getRecyclerView();
        assertEquals(2, rooms(list));
        rooms.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        rooms.layout(0, 0, 720, 1280);
        View first = rooms.findViewHolderForAdapterPosition(0).itemView;
        first.performClick();
        ShadowLooper.idleMainLooper();
        Intent enter = shadowOf(activity).getNextStartedActivity();
        assertNotNull(enter);
        assertEquals(FALiveRoomInOneActivity.class.getName(), enter.getComponent().getClassName());
        assertEquals("1001", String.valueOf(enter.getExtras().get("KEY_ROOMID")));

        first.performClick();
        ShadowLooper.idleMainLooper();
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
