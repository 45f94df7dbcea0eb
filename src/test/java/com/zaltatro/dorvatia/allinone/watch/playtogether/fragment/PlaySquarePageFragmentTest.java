/*
 * Hosts the play square page in the fragment container, answers its tab config request and marks
 * the page selected. It then checks the requests sent and the pager built from the config. Only
 * the config answer is set, so the test checks that the rooms request goes out but not what that
 * tab shows.
 */
package com.zaltatro.dorvatia.allinone.watch.playtogether.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.zaltatro.dorvatia.FakeServer;
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader;
import com.zaltatro.dorvatia.allinone.base.image.glide4.Glide4Engine;
import com.zaltatro.dorvatia.allinone.base.net.agent.NetAgent;
import com.zaltatro.dorvatia.core.common.http.HttpAgentConfig;
import com.zaltatro.dorvatia.core.common.http.HttpAgentProvider;
import com.zaltatro.dorvatia.modul.dynamics.ui.FxFragmentContainerActivity2;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import okhttp3.Request;

/**
 * The play square page (PlaySquarePageFragment, its route page): shown, it asks the square's tab
 * config, pages the titled tabs, and its first tab loads the square's rooms.
 */
@RunWith(RobolectricTestRunner.class)
public class PlaySquarePageFragmentTest {

    private final FakeServer server = new FakeServer();

    @Before
    public void setUp() throws Exception {
        server.install();
        // NetAgent gets the application, a fresh provider and a fresh config, and is set back with
        // three nulls in tearDown so later tests do not inherit it.
        NetAgent.init(RuntimeEnvironment.getApplication(), new HttpAgentProvider(), new HttpAgentConfig());
        ImageLoader.setEngine(new Glide4Engine(RuntimeEnvironment.getApplication()));
    }

    @After
    public void tearDown() throws Exception {
        ImageLoader.setEngine(null);
        NetAgent.init(null, null, null);
        server.uninstall();
    }

    @Test
    public void theSquareShowsTheTabsOfItsConfigAndItsFirstTabLoadsItsRooms() throws Exception {
        // The config's tabs; one has no title.
        server.answer = "{\"code\":0,\"msg\":\"\",\"times\":1,\"data\":{\"suspend\":false,\"tabList\":["
                + "{\"tabId\":7,\"tabName\":\"sing\"},{\"tabId\":8,\"tabName\":\"\"},{\"tabId\":9,\"tabName\":\"dance\"}]}}";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FxFragmentContainerActivity2.class)
                .putExtra(FxFragmentContainerActivity2.EXTRA_FRAGMENT, PlaySquarePageFragment.class.getName());
        FragmentActivity page = Robolectric.buildActivity(FxFragmentContainerActivity2.class, intent).setup().get();
        // The container puts the fragment at android.R.id.content; the cast throws if a different
        // fragment sits there.
        PlaySquarePageFragment square = (PlaySquarePageFragment) page.getSupportFragmentManager().findFragmentById(android.R.id.content);
        // Runs the main-thread work posted during setup before the page is marked selected.
        ShadowLooper.idleMainLooper();
        // As the main frame tells the page shown.
        square.setSelected(true);
        // Settled twice, since the rooms request of the first tab only follows once the config's
        // tabs are paged.
        server.settle();
        server.settle();

        // The config call must be the very first request sent; it is checked by position, not by
        // search.
        assertTrue(server.sent.get(0).url().encodedPath().endsWith("/square/playTabConfig"));
        ViewPager pager = findPager(square.requireView());
        assertNotNull(pager);
        // Three tabs come in but only two pages result: the tab with the empty name is dropped,
        // and the other titles keep the config's order.
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals("sing", String.valueOf(pager.getAdapter().getPageTitle(0)));
        assertEquals("dance", String.valueOf(pager.getAdapter().getPageTitle(1)));
        boolean roomsAsked = false;
        // A request to the rooms path at any position in the sent list satisfies the check.
        for (Request sent : server.sent) {
            roomsAsked |= sent.url().encodedPath().endsWith("/interact/square/rooms");
        }
        assertTrue(roomsAsked);
    }

    /**
     * Depth-first search for the first ViewPager under the view; null when there is none, which
     * assertNotNull then reports.
     */
    private static ViewPager findPager(View view) {
        if (view instanceof ViewPager) return (ViewPager) view;
        if (view instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) view;
            for (int i = 0; i < g.getChildCount(); i++) {
                ViewPager p = findPager(g.getChildAt(i));
                if (p != null) return p;
            }
        }
        return null;
    }
}
