/*
 * Opens RankFragment in the container activity with room 500 and star 77 and marks its tab
 * selected. It then follows the data from the hour-rank request through the HourRankFragment
 * child's list to the click handling. The answer has three rows, two of them in room 500 itself,
 * so one tap shows a room switch and another shows none. Click throttling lives in ClickThrottle's
 * static times, so they are zeroed before and after the test, and the looper clock is advanced a
 * second before each tap.
 */
package com.zaltatro.dorvatia.allinone.watch.starlight.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.zaltatro.dorvatia.FakeServer;
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader;
import com.zaltatro.dorvatia.allinone.base.image.glide4.Glide4Engine;
import com.zaltatro.dorvatia.allinone.base.net.agent.NetAgent;
import com.zaltatro.dorvatia.allinone.common.helper.ClickThrottle;
import com.zaltatro.dorvatia.allinone.res.ResourceIds;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.FALiveRoomInOneActivity;
import com.zaltatro.dorvatia.core.common.http.HttpAgentConfig;
import com.zaltatro.dorvatia.core.common.http.HttpAgentProvider;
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
import okhttp3.Request;

/**
 * The room's song rank (RankFragment, its route page): once it is shown, its hour tab asks the
 * music rank for the star's hour list and lists the stars; a tap on a star's row (after the first)
 * enters that star's room, the star of the room itself stays put.
 */
@RunWith(RobolectricTestRunner.class)
public class RankFragmentTest {

    private final FakeServer server = new FakeServer();

    /**
     * Zeroes the primary time through its setter and the two other static times by reflection, so
     * a time left over from another test cannot make the first tap look too soon.
     */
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
        server.install();
        // The start's network agent, whose requests run on the app's request executor.
        NetAgent.init(RuntimeEnvironment.getApplication(), new HttpAgentProvider(), new HttpAgentConfig());
        ImageLoader.setEngine(new Glide4Engine(RuntimeEnvironment.getApplication()));
        FARouterManager.getInstance().init();
        // Runs after the router init so the test starts from zeroed click times.
        resetThrottles();
    }

    @After
    public void tearDown() throws Exception {
        resetThrottles();
        ImageLoader.setEngine(null);
        NetAgent.init(null, null, null);
        server.uninstall();
    }

    /**
     * Builds one row. num is 100 - rank, so rank 2 gives 98; liveStatus is 1 for every row.
     */
    private static String item(int rank, int roomId, long kugouId, String nickName) {
        return "{\"rank\":" + rank + ",\"roomId\":" + roomId + ",\"kugouId\":" + kugouId + ",\"nickName\":\"" + nickName
                + "\",\"num\":" + (100 - rank) + ",\"liveStatus\":1}";
    }

    @Test
    public void theHourTabListsTheStarsAndATapEntersAnotherStarsRoom() throws Exception {
        // Rows 1 and 3 repeat the page's own room 500 and star 77; row 2 is a different room, 601,
        // with star 88.
        server.answer = "{\"code\":0,\"msg\":\"\",\"times\":1,\"data\":{\"rankList\":["
                + item(1, 500, 77, "here") + "," + item(2, 601, 88, "next") + "," + item(3, 500, 77, "again") + "]}}";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FxFragmentContainerActivity2.class)
                .putExtra(FxFragmentContainerActivity2.EXTRA_FRAGMENT, RankFragment.class.getName())
                .putExtra("roomId", 500)
                .putExtra("kugouId", 77L);
        FragmentActivity page = Robolectric.buildActivity(FxFragmentContainerActivity2.class, intent).setup().get();
        RankFragment rank = (RankFragment) page.getSupportFragmentManager().findFragmentById(android.R.id.content);
        // Runs pending main-thread work before the tab is marked selected.
        ShadowLooper.idleMainLooper();
        // As the room's rank dialog tells the page it shows.
        rank.setTabSelected(true);
        server.settle();

        Request request = null;
        // Keeps the last request on the star rank path and skips any other requests sent while the
        // page opened.
        for (Request sent : server.sent) {
            if (sent.url().encodedPath().endsWith("/musicrank/rank/star")) {
                request = sent;
            }
        }
        assertNotNull(request);
        HttpUrl url = request.url();
        // type 0 matches RANK_TYPE 0 of the child looked up below; starKugouId comes from the
        // kugouId extra, 77.
        assertEquals("0", url.queryParameter("type"));
        assertEquals("77", url.queryParameter("starKugouId"));

        Fragment hour = null;
        // Filters on both class and RANK_TYPE so that only the hour child is taken, even if other
        // HourRankFragment children exist.
        for (Fragment child : rank.getChildFragmentManager().getFragments()) {
            if (child instanceof HourRankFragment && child.getArguments().getInt("RANK_TYPE") == 0) {
                hour = child;
            }
        }
        assertNotNull(hour);
        ListView list = hour.requireView().findViewById(ResourceIds.IdRes.rank_list_view);
        // Three answer rows give three adapter items; the repeated room 500 does not merge rows.
        assertEquals(3, list.getAdapter().getCount());

        // A tap is taken a second after the last (the list's click throttle).
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // Position 1 is the second row, room 601, so the tap starts FALiveRoomInOneActivity with
        // KEY_ROOMID 601.
        list.performItemClick(null, 1, 1);
        ShadowLooper.idleMainLooper();
        Intent enter = shadowOf(page).getNextStartedActivity();
        assertNotNull(enter);
        assertEquals(FALiveRoomInOneActivity.class.getName(), enter.getComponent().getClassName());
        assertEquals("601", String.valueOf(enter.getExtras().get("KEY_ROOMID")));

        // The row of the room the viewer is in leaves the viewer there.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // Position 2 is the third row, room 500, which is the page's room: no activity starts and
        // RankFragment stays attached.
        list.performItemClick(null, 2, 2);
        ShadowLooper.idleMainLooper();
        assertNull(shadowOf(page).getNextStartedActivity());
        assertTrue(page.getSupportFragmentManager().getFragments().contains(rank));
    }
}
