/*
 * Opens StarRankFragment for star 77 in room 500, selects its tab, and checks the golden melody
 * contribution request. The request must go out with type 3 and the star's id. The
 * ContributionSubFragment for sub tab 3 must then list each fan from the answer. The request is
 * found by path rather than by position, so the assert does not depend on how many other requests
 * the page sends.
 */
package com.zaltatro.dorvatia.allinone.watch.starlight.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.zaltatro.dorvatia.FakeServer;
import com.zaltatro.dorvatia.R;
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
 * The star's contribution rank (StarRankFragment, its route page): shown, its last-week tab asks
 * the golden melody contribution rank of the star and lists the fans.
 */
@RunWith(RobolectricTestRunner.class)
public class StarRankFragmentTest {

    private final FakeServer server = new FakeServer();

    @Before
    public void setUp() throws Exception {
        server.install();
        // The network agent and image engine are static, so tearDown resets both with nulls after
        // each test.
        NetAgent.init(RuntimeEnvironment.getApplication(), new HttpAgentProvider(), new HttpAgentConfig());
        ImageLoader.setEngine(new Glide4Engine(RuntimeEnvironment.getApplication()));
    }

    @After
    public void tearDown() throws Exception {
        ImageLoader.setEngine(null);
        NetAgent.init(null, null, null);
        server.uninstall();
    }

    /**
     * Builds one fan row. userId is kugouId + 1 and num is 100 - rank, so fan(2, 12, "b") gives
     * userId 13, kugouId 12 and num 98.
     */
    private static String fan(int rank, long kugouId, String nickName) {
        return "{\"rank\":" + rank + ",\"userId\":" + (kugouId + 1) + ",\"kugouId\":" + kugouId + ",\"nickName\":\"" + nickName
                + "\",\"num\":" + (100 - rank) + "}";
    }

    @Test
    public void theLastWeekTabListsTheStarsFans() throws Exception {
        // The three fans give the three adapter items asserted at the end.
        server.answer = "{\"code\":0,\"msg\":\"\",\"times\":1,\"data\":{\"endTimeStr\":\"soon\",\"rankList\":["
                + fan(1, 11, "a") + "," + fan(2, 12, "b") + "," + fan(3, 13, "c") + "]}}";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FxFragmentContainerActivity2.class)
                .putExtra(FxFragmentContainerActivity2.EXTRA_FRAGMENT, StarRankFragment.class.getName())
                .putExtra("roomId", 500)
                .putExtra("kugouId", 77L);
        FragmentActivity page = Robolectric.buildActivity(FxFragmentContainerActivity2.class, intent).setup().get();
        StarRankFragment rank = (StarRankFragment) page.getSupportFragmentManager().findFragmentById(android.R.id.content);
        // Pending main-thread work runs before the tab is marked selected.
        ShadowLooper.idleMainLooper();
        // As the room's rank dialog tells the page it shows.
        rank.setTabSelected(true);
        server.settle();

        Request request = null;
        // If several requests hit the contribution path, the last one is kept.
        for (Request sent : server.sent) {
            if (sent.url().encodedPath().endsWith("/goldenMelodyContributionRankProtocol/request")) {
                request = sent;
            }
        }
        assertNotNull(request);
        // type 3 is the same value as the sub_tab_type of the child checked below, and id is the
        // kugouId extra, 77.
        assertEquals("3", request.url().queryParameter("type"));
        assertEquals("77", request.url().queryParameter("id"));

        Fragment lastWeek = null;
        // Filters on both class and sub_tab_type so that only the tab-3 child is taken.
        for (Fragment child : rank.getChildFragmentManager().getFragments()) {
            if (child instanceof ContributionSubFragment && child.getArguments().getInt("sub_tab_type") == 3) {
                lastWeek = child;
            }
        }
        assertNotNull(lastWeek);
        // requireView fails the test if the child has no view yet, so this also checks that the
        // child was created.
        RecyclerView list = lastWeek.requireView().findViewById(R.id.rank_recycler_view);
        assertEquals(3, list.getAdapter().getItemCount());
    }
}
