/*
 * Tests RankActivity through a fake server and the router. The first test opens page 845117442
 * with rank type 1 in its extras and builds the started activity. It then checks that the pager
 * shows the live tab and that some recorded request asked for the type 1 rank list. The second
 * test hands the page a login result with a null intent and checks that it stays on its original
 * tab. Session values are cleared in a finally block.
 */
package com.zaltatro.dorvatia.modul.ranking.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import androidx.viewpager.widget.ViewPager;

import com.zaltatro.dorvatia.FakeServer;
import com.zaltatro.dorvatia.R;
import com.zaltatro.dorvatia.core.common.session.SessionState;
import com.zaltatro.dorvatia.router.FARouterManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

/**
 * The rank page (router page 845117442, opened with the rank type to show): it opens on the tab of
 * that type, and that tab's list asks the server for its ranks.
 */
@RunWith(RobolectricTestRunner.class)
public class RankActivityTest {

    private final FakeServer server = new FakeServer();

    @Before
    public void setUp() throws Exception {
        server.install();
        // Loads the routes, so startActivity can resolve the page number to RankActivity.
        FARouterManager.getInstance().init();
    }

    @After
    public void tearDown() throws Exception {
        server.uninstall();
    }

    @Test
    public void thePageOpensOnTheTabOfTheRankTypeItIsGivenAndThatListIsAskedFor() throws Exception {
        // As the application's rank entry opens the live rank (type 1).
        Intent extras = new Intent().putExtra("RANK_TYPE_EXTRA", 1);
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        FARouterManager.getInstance().startActivity(caller, 845117442, extras.getExtras());
        Intent intent = Shadows.shadowOf(caller).getNextStartedActivity();
        assertEquals(RankActivity.class.getName(), intent.getComponent().getClassName());

        RankActivity page = Robolectric.buildActivity(RankActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        // Lets the requests made while the page and its tabs were set up complete before
        // server.sent is read.
        server.settle();

        ViewPager pager = page.findViewById(R.id.rank_view_pager);
        assertEquals(page.getString(R.string.rank_tab_live), pager.getAdapter().getPageTitle(pager.getCurrentItem()).toString());
        boolean asked = false;
        for (okhttp3.Request request : server.sent) {
            // OR-ing over all recorded requests passes if any one matches both the path and
            // type=1, whatever order the requests came in.
            asked |= request.url().encodedPath().endsWith("/rank/getRankList") && "1".equals(request.url().queryParameter("type"));
        }
        assertTrue(asked);
    }

    @Test
    public void aLoginThatReturnsWithoutAnIntentShowsThePageItWasOpenedWith() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RankActivity.class).putExtra("RANK_TYPE_EXTRA", 1);
        RankActivity page = Robolectric.buildActivity(RankActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        SessionState.setUserId(4242L);
        SessionState.setLoginTime(1700000000L);
        try {
            // A null data intent carries no rank type, so the page must keep the type from the
            // intent it was opened with.
            page.onActivityResult(5, Activity.RESULT_OK, null);
            ShadowLooper.idleMainLooper();
            ViewPager pager = page.findViewById(R.id.rank_view_pager);
            assertEquals(page.getString(R.string.rank_tab_live), pager.getAdapter().getPageTitle(pager.getCurrentItem()).toString());
        } finally {
            SessionState.setUserId(0);
            SessionState.setLoginTime(0);
        }
    }
}
