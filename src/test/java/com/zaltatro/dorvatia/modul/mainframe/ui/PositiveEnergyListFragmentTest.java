/*
 * Tests a positive-energy column's "more" page under Robolectric. The page is opened the way the
 * app opens it: DorvatiaRouter builds the container intent from a bundle, and the container
 * activity is then built from that recorded intent. The test checks the request the page sent,
 * counts the listed rooms and taps the first one. setUp and tearDown both reset the static click
 * throttle, and tearDown also drops one cache entry, so no test inherits another's state.
 */
package com.zaltatro.dorvatia.modul.mainframe.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.zaltatro.dorvatia.FakeServer;
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader;
import com.zaltatro.dorvatia.allinone.base.image.glide4.Glide4Engine;
import com.zaltatro.dorvatia.allinone.common.base.DorvatiaRouter;
import com.zaltatro.dorvatia.allinone.common.cache.DataCacheManager;
import com.zaltatro.dorvatia.allinone.common.helper.ClickThrottle;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.FALiveRoomInOneActivity;
import com.zaltatro.dorvatia.allinone.watch.positiveenergy.entity.TitleMoreEntity;
import com.zaltatro.dorvatia.modul.dynamics.ui.FxFragmentContainerActivity2;
import com.zaltatro.dorvatia.router.FARouterManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;

/**
 * A positive-energy column's "more" page, opened as the home list's column title opens it (the
 * fragment container with the column): it loads the column's first page through its protocol,
 * lists the rooms, and a tap on a room enters it.
 */
@RunWith(RobolectricTestRunner.class)
public class PositiveEnergyListFragmentTest {

    /**
     * A new instance per test method gives each test its own server and sent-request list.
     */
    private final FakeServer server = new FakeServer();

    /**
     * The tap throttles' clocks and the flag that holds back taps (set while a user page is open),
     * as a new process has them: an earlier test's taps or open page would hold back these.
     */
    private static void resetClickThrottle() throws Exception {
        // The flag is cleared along with the clock, so a page opened in an earlier test cannot
        // hold back these taps.
        ClickThrottle.setLastClickTime(0);
        ClickThrottle.setFlag(false);
        for (String name : new String[]{"lastSecondaryTime", "lastTertiaryTime"}) {
            // These two clocks have no setter, so they are reached by reflection and set to 0L, a
            // long to match the fields.
            Field clock = ClickThrottle.class.getDeclaredField(name);
            clock.setAccessible(true);
            clock.set(null, 0L);
        }
    }

    @Before
    public void setUp() throws Exception {
        server.install();
        resetClickThrottle();
        ImageLoader.setEngine(new Glide4Engine(RuntimeEnvironment.getApplication()));
        FARouterManager.getInstance().init();
    }

    @After
    public void tearDown() throws Exception {
        server.uninstall();
        resetClickThrottle();
        // Removes the "MOBILE_LIVE_ROOM" entry from the shared cache so the next test starts
        // without it.
        DataCacheManager.INSTANCE.remove("MOBILE_LIVE_ROOM");
    }

    /**
     * Searches depth-first in child order and returns the first RecyclerView found, the view
     * itself if it is one. It returns null when the tree holds none.
     */
    private static RecyclerView findList(View view) {
        if (view instanceof RecyclerView) {
            return (RecyclerView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                RecyclerView list = findList(((ViewGroup) view).getChildAt(i));
                if (list != null) {
                    return list;
                }
            }
        }
        return null;
    }

    @Test
    public void theColumnsMorePageListsItsRoomsAndATapEntersTheRoom() throws Exception {
        // Two rooms, 1001 and 1002, with hasNextPage 0. The adapter is expected to hold exactly
        // these two.
        server.answer = "{\"code\":0,\"msg\":\"\",\"times\":1,\"data\":{\"hasNextPage\":0,\"list\":["
                + "{\"roomId\":1001,\"kugouId\":2001,\"nickName\":\"a\",\"status\":1},"
                + "{\"roomId\":1002,\"kugouId\":2002,\"nickName\":\"b\",\"status\":1}]}}";
        // As the home list's column title opens its "more" page.
        TitleMoreEntity column = new TitleMoreEntity();
        // "c9" must come back as the columnId query parameter of the page's request.
        column.colomnId = "c9";
        column.colomnTitle = "good";
        Bundle bundle = new Bundle();
        bundle.putString("extra_fragment", PositiveEnergyListFragment.class.getName());
        bundle.putString("extra_title", column.colomnTitle);
        bundle.putParcelable("key_params_colomn_object", column);
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        DorvatiaRouter.jumpFragmentActivity(caller, bundle);
        // The router only records the start on the caller's shadow. The container is built from
        // that recorded intent, so the bundle reaches it as the app would pass it.
        Intent started = shadowOf(caller).getNextStartedActivity();
        FragmentActivity page = Robolectric.buildActivity(FxFragmentContainerActivity2.class, started).setup().get();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        server.settle();

        Fragment shown = page.getSupportFragmentManager().findFragmentById(android.R.id.content);
        assertTrue(shown instanceof PositiveEnergyListFragment);
        // Only the last sent request is checked, so any earlier requests the page makes don't
        // affect the result.
        HttpUrl url = server.sent.get(server.sent.size() - 1).url();
        assertTrue(url.encodedPath().endsWith("/pe/content/more"));
        assertEquals("c9", url.queryParameter("columnId"));
        assertEquals("1", url.queryParameter("page"));

        RecyclerView list = findList(shown.getView());
        assertEquals(2, list.getAdapter().getItemCount());
        // Measuring and laying out at an exact 720×1280 makes the RecyclerView bind its first
        // rows. Without that, findViewHolderForAdapterPosition(0) returns null.
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 1280);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        // Runs the work the click posted, so the room's start intent is recorded before it is
        // read.
        ShadowLooper.idleMainLooper();
        Intent enter = shadowOf(page).getNextStartedActivity();
        assertNotNull(enter);
        assertEquals(FALiveRoomInOneActivity.class.getName(), enter.getComponent().getClassName());
        // String.valueOf lets the check pass whether the room id was stored as an int, a long or a
        // string.
        assertEquals("1001", String.valueOf(enter.getExtras().get("KEY_ROOMID")));
    }
}
