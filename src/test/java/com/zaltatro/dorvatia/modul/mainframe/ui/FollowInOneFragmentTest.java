/*
 * Runs the tab under Robolectric against a FakeServer, inside a bare BaseActivity rather than the
 * main frame. setUp installs the server, sets a Glide image engine, reads the router table and
 * zeroes the click throttle's static last tap time. The test adds and selects the fragment, idles
 * the main looper, settles the server, and then checks the child fragments and the activity each
 * click starts. tearDown uninstalls the server and zeroes the throttle again, because both outlive
 * a single test.
 */
package com.zaltatro.dorvatia.modul.mainframe.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.zaltatro.dorvatia.FakeServer;
import com.zaltatro.dorvatia.R;
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader;
import com.zaltatro.dorvatia.allinone.base.image.glide4.Glide4Engine;
import com.zaltatro.dorvatia.allinone.common.base.BaseActivity;
import com.zaltatro.dorvatia.allinone.common.helper.ClickThrottle;
import com.zaltatro.dorvatia.core.modul.user.ui.LoginActivity;
import com.zaltatro.dorvatia.router.FARouterManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/**
 * The follow/dynamics tab: it holds its sub-pages, its video-board button opens the short-video
 * board page, which shows its board, and its follow entry asks a signed-out user to log in.
 */
@RunWith(RobolectricTestRunner.class)
public class FollowInOneFragmentTest {

    private final FakeServer server = new FakeServer();

    @Before
    public void setUp() throws Exception {
        server.install();
        ImageLoader.setEngine(new Glide4Engine(RuntimeEnvironment.getApplication()));
        FARouterManager.getInstance().init();
        // With the last click time at zero, the first performClick counts as a fresh tap and is
        // not dropped as a repeat.
        ClickThrottle.setLastClickTime(0);
    }

    @After
    public void tearDown() throws Exception {
        server.uninstall();
        ClickThrottle.setLastClickTime(0);
    }

    @Test
    public void theVideoBoardButtonOpensTheBoardAndTheFollowEntryAsksForLogin() throws Exception {
        BaseActivity activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
        FollowInOneFragment tab = new FollowInOneFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        // Selecting the tab is what the main frame does for the page it shows. The loads this
        // starts run on the main looper, idled here for one second of shadow time, before the
        // server is settled.
        tab.setTabSelected(true);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        server.settle();
        // Its sub-pages: the dynamics and the followed stars; the app on its own has no short-video tab.
        for (Fragment page : tab.getChildFragmentManager().getFragments()) {
            assertFalse(page instanceof ShortVideoTabFragment);
        }
        // Exactly two children, and the loop above has shown that none of them is a
        // ShortVideoTabFragment.
        assertEquals(2, tab.getChildFragmentManager().getFragments().size());
        // Drains the started-activity queue, so the next getNextStartedActivity returns only what
        // the button click starts.
        while (shadowOf(activity).getNextStartedActivity() != null) {
            // What the sub-pages opened on their own.
        }

        tab.requireView().findViewById(R.id.fx_video_board).performClick();
        Intent board = shadowOf(activity).getNextStartedActivity();
        assertNotNull(board);
        assertEquals(ShortVideoRankActivity.class.getName(), board.getComponent().getClassName());
        // Builds the board page from the very intent the click started, so its extras reach it,
        // and then checks the fragment held in its container.
        ShortVideoRankActivity page = Robolectric.buildActivity(ShortVideoRankActivity.class, board).setup().get();
        assertTrue(page.getSupportFragmentManager().findFragmentById(R.id.fa_id_fragment_container) instanceof ShortVideoRankFragment);

        // Nothing in this test signs a user in, so the follow entry's click starts LoginActivity.
        tab.requireView().findViewById(R.id.fx_top_bar_follow_rl).performClick();
        Intent login = shadowOf(activity).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
    }
}
