/*
 * Tests the home fragment's top bar under Robolectric. Each test hosts a MainHomeFragment in a
 * BaseActivity and runs the main looper. It then taps top-bar views and checks the Intent the
 * activity recorded as started. setUp installs the fake server, the image engine and the router
 * before any page is built, and tearDown undoes the server and zeroes the click throttle's clock.
 */
package com.zaltatro.dorvatia.modul.mainframe.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.zaltatro.dorvatia.FakeServer;
import com.zaltatro.dorvatia.R;
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader;
import com.zaltatro.dorvatia.allinone.base.image.glide4.Glide4Engine;
import com.zaltatro.dorvatia.allinone.common.base.BaseActivity;
import com.zaltatro.dorvatia.allinone.common.helper.ClickThrottle;
import com.zaltatro.dorvatia.core.common.base.AppRouter;
import com.zaltatro.dorvatia.core.common.base.ApplicationController;
import com.zaltatro.dorvatia.core.modul.user.ui.LoginActivity;
import com.zaltatro.dorvatia.modul.history.HistoryRecordActivity;
import com.zaltatro.dorvatia.modul.ranking.ui.RankActivity;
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

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;

import okhttp3.Request;

/**
 * The home page's top bar: the search entry's hint delegate loads the default keywords through
 * their protocol, and a tap on the entry opens the search page with the keyword shown; the rank,
 * history and follow buttons open their pages.
 */
@RunWith(RobolectricTestRunner.class)
public class MainHomeFragmentTest {

    /**
     * JUnit makes a new test instance for each test method, so every test gets its own FakeServer
     * and its own list of sent requests.
     */
    private final FakeServer server = new FakeServer();

    @Before
    public void setUp() throws Exception {
        // Installed before the fragment exists, so requests the page makes while it starts go to
        // this server.
        server.install();
        ImageLoader.setEngine(new Glide4Engine(RuntimeEnvironment.getApplication()));
        FARouterManager.getInstance().init();
    }

    @After
    public void tearDown() throws Exception {
        server.uninstall();
        // Zeroes the throttle's last-click time so a tap in a later test is judged from a cleared
        // clock.
        ClickThrottle.setLastClickTime(0);
    }

    @Test
    public void theSearchEntryShowsTheLoadedKeywordAndATapSearchesIt() throws Exception {
        // Set before the fragment is added, so the keyword request made at start-up gets this
        // reply. The mapping's searchKeywords is "kw" and its showKeywords is "shown kw".
        server.answer = "{\"code\":0,\"msg\":\"\",\"times\":1,\"data\":{\"keywordsMappings\":["
                + "{\"searchKeywords\":\"kw\",\"showKeywords\":\"shown kw\",\"tabType\":\"1\",\"id\":\"7\"}]}}";
        BaseActivity activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
        MainHomeFragment home = new MainHomeFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, home).commitNow();
        // Advances Robolectric's main-looper clock by one second and runs the work that came due,
        // such as the fragment's posted start-up tasks.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        server.settle();

        boolean asked = false;
        // Other requests of the page may still be sent meanwhile.
        synchronized (server.sent) {
            for (Request request : server.sent) {
                // The path is matched by suffix, so the host and any prefix don't matter. The flag
                // is or-ed, so one matching request among many is enough.
                asked |= request.url().encodedPath().endsWith("/getDefaultKeywords.json");
            }
        }
        assertTrue(asked);

        home.requireView().findViewById(R.id.fx_livehall_top_bar_search_tv).performClick();
        // Pops the oldest intent the activity started, or null if none was recorded.
        Intent search = shadowOf(activity).getNextStartedActivity();
        assertNotNull(search);
        assertEquals(SearchActivity.class.getName(), search.getComponent().getClassName());
        // The extra carries the searchKeywords value "kw", not the displayed "shown kw".
        assertEquals("kw", search.getStringExtra("KEY_WORD"));
    }

    @Test
    public void theTopBarsRankHistoryAndFollowButtonsOpenTheirPages() throws Exception {
        // The app's navigator, which FxApplication hands to ApplicationController at its start.
        Field delegate = ApplicationController.class.getDeclaredField("delegate");
        delegate.setAccessible(true);
        // Kept so the finally block can restore the static delegate, leaving later tests with
        // whatever the application had set.
        Object before = delegate.get(null);
        // The nested class is found by name and built through its Application constructor, made
        // accessible because it is not public.
        Constructor<?> navigator = Class.forName("com.zaltatro.dorvatia.common.base.FxApplication$AppNavigator")
                .getDeclaredConstructor(Application.class);
        navigator.setAccessible(true);
        ApplicationController.setDelegate((AppRouter) navigator.newInstance(RuntimeEnvironment.getApplication()));
        try {
            BaseActivity activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
            MainHomeFragment home = new MainHomeFragment();
            activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, home).commitNow();
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            server.settle();
            // Drains every intent the page started on its own, so the next getNextStartedActivity
            // returns the one the rank tap starts.
            while (shadowOf(activity).getNextStartedActivity() != null) {
                // What the page opened on its own.
            }

            home.requireView().findViewById(R.id.fx_livehall_top_bar_rank).performClick();
            Intent rank = shadowOf(activity).getNextStartedActivity();
            assertEquals(RankActivity.class.getName(), rank.getComponent().getClassName());
            // The default of -1 makes a missing extra fail the check instead of matching by
            // chance.
            assertEquals(6, rank.getIntExtra("RANK_TYPE_EXTRA", -1));

            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            home.requireView().findViewById(R.id.fx_livehall_top_bar_history).performClick();
            Intent history = shadowOf(activity).getNextStartedActivity();
            assertEquals(HistoryRecordActivity.class.getName(), history.getComponent().getClassName());

            // A signed-out user is asked to log in first.
            home.requireView().findViewById(R.id.fx_livehall_top_bar_follow).performClick();
            Intent follow = shadowOf(activity).getNextStartedActivity();
            assertEquals(LoginActivity.class.getName(), follow.getComponent().getClassName());
        } finally {
            // Runs even when an assertion fails, so the swapped navigator never leaks into other
            // tests.
            delegate.set(null, before);
        }
    }
}
