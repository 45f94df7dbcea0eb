/*
 * Opens SongSquareFragment in a real container activity under Robolectric and checks both outcomes
 * of its reward request. A non-empty data array fills the list, and an empty one shows the empty
 * hint. The canned answer is set before open() because the page sends its request while opening.
 * The network agent and image engine are static; they are installed in setUp and reset in tearDown
 * so nothing carries over between tests.
 */
package com.zaltatro.dorvatia.allinone.watch.songsquare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.zaltatro.dorvatia.FakeServer;
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader;
import com.zaltatro.dorvatia.allinone.base.net.agent.NetAgent;
import com.zaltatro.dorvatia.allinone.base.image.glide4.Glide4Engine;
import com.zaltatro.dorvatia.allinone.watch.songsquare.choosesong.ChooseSongFragmentFactory;
import com.zaltatro.dorvatia.core.common.http.HttpAgentConfig;
import com.zaltatro.dorvatia.core.common.http.HttpAgentProvider;
import com.zaltatro.dorvatia.modul.dynamics.ui.FxFragmentContainerActivity2;
import com.zaltatro.dorvatia.allinone.res.ResourceIds;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The song square (route 991519862): it asks for the rewards of its tab and lists them, or tells
 * that nobody has offered one yet.
 */
@RunWith(RobolectricTestRunner.class)
public class SongSquareFragmentTest {

    /**
     * Holds the canned answer and records each sent request in sent.
     */
    private final FakeServer server = new FakeServer();

    @Before
    public void setUp() throws Exception {
        server.install();
        // The reward request goes out through the request agent that the app's network init sets
        // up (its requests run on the network executor).
        NetAgent.init(RuntimeEnvironment.getApplication(), new HttpAgentProvider(), new HttpAgentConfig());
        ImageLoader.setEngine(new Glide4Engine(RuntimeEnvironment.getApplication()));
    }

    @After
    public void tearDown() throws Exception {
        // Clearing the engine and passing nulls to NetAgent.init undo setUp for the next test; the
        // server is uninstalled last.
        ImageLoader.setEngine(null);
        NetAgent.init(null, null, null);
        server.uninstall();
    }

    private Fragment open() throws Exception {
        // The container activity is told which fragment to create by class name; tab type 2 is the
        // value later expected as the request's rewardType.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FxFragmentContainerActivity2.class)
                .putExtra(FxFragmentContainerActivity2.EXTRA_FRAGMENT, SongSquareFragment.class.getName())
                .putExtra(ChooseSongFragmentFactory.KEY_TAB_TYPE, 2);
        // setup() drives the activity through create, start and resume, so the fragment has been
        // created and shown before settle().
        FragmentActivity page = Robolectric.buildActivity(FxFragmentContainerActivity2.class, intent).setup().get();
        server.settle();
        return page.getSupportFragmentManager().findFragmentById(android.R.id.content);
    }

    @Test
    public void theRewardsOfTheTabAreListed() throws Exception {
        // Two entries give the two adapter rows asserted below.
        server.answer = "{\"code\":0,\"msg\":\"\",\"data\":[{\"rewardType\":2,\"kugouId\":11,\"status\":1},"
                + "{\"rewardType\":2,\"kugouId\":12,\"status\":1}]}";

        Fragment shown = open();

        // The first recorded request carries the tab type passed in open().
        assertEquals("2", server.sent.get(0).url().queryParameter("rewardType"));
        RecyclerView list = shown.requireView().findViewById(ResourceIds.IdRes.song_square_list);
        assertEquals(2, list.getAdapter().getItemCount());
    }

    @Test
    public void withoutRewardsThePageSaysNobodyOfferedOne() throws Exception {
        // A successful answer with no entries.
        server.answer = "{\"code\":0,\"msg\":\"\",\"data\":[]}";

        Fragment shown = open();

        TextView hint = shown.requireView().findViewById(ResourceIds.IdRes.song_square_empty_text);
        assertEquals("还没有人进行悬赏唷，快来悬赏吧", hint.getText().toString());
        // isShown also requires every ancestor to be visible, so this checks that the hint is on
        // screen, not only that its text is filled in.
        assertTrue(hint.isShown());
    }
}
