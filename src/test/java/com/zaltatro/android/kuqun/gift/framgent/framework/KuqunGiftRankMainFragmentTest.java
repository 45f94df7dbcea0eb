/*
 * Checks the group gift rank page as the navigation provider opens it. Each test starts a plain
 * activity, asks YSNavigationProvider to open the rank, and takes the intent that call started. It
 * then builds the container activity from that intent and pumps the FakeServer and the main
 * looper. Visible text is gathered from the whole decor view. The first test waits for the served
 * groups, their coins and the live label, and then checks that a request went to the groups
 * ranking path. The second test detaches and reattaches the rank fragment and checks that its tab
 * labels are shown again.
 */
package com.zaltatro.android.kuqun.gift.framgent.framework;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.zaltatro.android.kuqun.app.main.YSContainerActivity;
import com.zaltatro.dorvatia.FakeServer;
import com.zaltatro.yusheng.allinone.adapter.AdapterDelegateProvider;
import com.zaltatro.yusheng.allinone.provider.YSNavigationProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Request;

/**
 * The groups' gift ranks as the YS list's rank entry opens them (YSNavigationProvider
 * openKuqunRankFragment): the current hot rank asks for the groups' ranking and shows the groups
 * of the answer, their coins, on its podium.
 */
@RunWith(RobolectricTestRunner.class)
public class KuqunGiftRankMainFragmentTest {

    /**
     * The tests put the JSON for the ranking request into answer and read sent to see which
     * requests were made. It is installed before each test and uninstalled after it.
     */
    private final FakeServer server = new FakeServer();
    /**
     * Used only as the context that starts the rank page. It stays null until a test builds it,
     * which is why tearDown checks it.
     */
    private ActivityController<Activity> caller;
    /**
     * The container activity built from the started intent. It is null if a test fails before
     * launching it.
     */
    private ActivityController<YSContainerActivity> page;

    @Before
    public void setUp() throws Exception {
        server.install();
        // Called before any page opens, and its return value is discarded.
        AdapterDelegateProvider.INSTANCE.getDelegate();
    }

    @After
    public void tearDown() throws Exception {
        // The rank page is torn down before the caller that started it, and each only if the test
        // got far enough to create it.
        if (page != null) {
            page.pause().stop().destroy();
        }
        if (caller != null) {
            caller.pause().stop().destroy();
        }
        // Uninstalled only after both activities are destroyed, so no page is still running
        // against the server.
        server.uninstall();
    }

    /**
     * Depth-first walk that appends the text of each TextView that isShown(), meaning it and all
     * its ancestors are visible. The order follows the child order. Hidden labels never reach out,
     * so the assertions only see what a user would see.
     */
    private static void texts(View view, List<String> out) {
        if (view instanceof TextView && view.isShown()) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    @Test
    public void theHotRankShowsTheGroupsOfTheAnswer() throws Exception {
        // Two groups are served, and only 5001 carries live_status 1. Scores come as strings, and
        // the assertions below look for exactly "900" and "400".
        server.answer = "{\"status\":1,\"errcode\":0,\"error\":\"\",\"data\":{\"remains\":\"\",\"groups\":["
                + "{\"group_id\":5001,\"name\":\"RankGroupOne\",\"img\":\"\",\"score\":\"900\",\"live_status\":1},"
                + "{\"group_id\":5002,\"name\":\"RankGroupTwo\",\"img\":\"\",\"score\":\"400\"}]}}";
        caller = Robolectric.buildActivity(Activity.class).setup();
        YSNavigationProvider.INSTANCE.openKuqunRankFragment(caller.get());
        // This is the intent openKuqunRankFragment started on the caller. It is null if nothing
        // was started.
        Intent intent = Shadows.shadowOf(caller.get()).getNextStartedActivity();
        assertNotNull(intent);
        page = Robolectric.buildActivity(YSContainerActivity.class, intent).setup();
        View decor = page.get().getWindow().getDecorView();
        List<String> shown = new ArrayList<>();
        // Polls up to 100 rounds. Each round settles the server, advances the looper by 100 ms and
        // collects the text again from scratch. The list is cleared first because texts only
        // appends. The loop stops as soon as the second group is shown.
        for (int i = 0; i < 100 && !shown.contains("RankGroupTwo"); i++) {
            server.settle();
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            shown.clear();
            texts(decor, shown);
        }

        assertTrue(shown.toString(), shown.contains("RankGroupOne") && shown.contains("RankGroupTwo"));
        // Only group 5001 is served as live, but the check is only that the live label appears
        // somewhere on the page.
        assertTrue("直播中 marks the live group", shown.contains("直播中"));
        assertTrue("the podium shows the coins", shown.contains("900") && shown.contains("400"));
        boolean asked = false;
        // The sent list is read while holding its own lock.
        synchronized (server.sent) {
            for (Request request : server.sent) {
                // The path is matched by suffix, so the host and any prefix do not matter. The |=
                // means a single matching request is enough.
                asked |= request.url().encodedPath().endsWith("/rank/groups");
            }
        }
        assertTrue(asked);
    }

    @Test
    public void theRankShowsItsTabsAgainWhenTheUserComesBack() throws Exception {
        server.answer = "{\"status\":1,\"errcode\":0,\"error\":\"\",\"data\":{\"remains\":\"\",\"groups\":["
                + "{\"group_id\":5001,\"name\":\"RankGroupOne\",\"img\":\"\",\"score\":\"900\"}]}}";
        caller = Robolectric.buildActivity(Activity.class).setup();
        YSNavigationProvider.INSTANCE.openKuqunRankFragment(caller.get());
        page = Robolectric.buildActivity(YSContainerActivity.class, Shadows.shadowOf(caller.get()).getNextStartedActivity()).setup();
        FragmentManager fragments = page.get().getSupportFragmentManager();
        Fragment rank = null;
        // If several fragments match, the last one is kept. If none match, rank stays null and the
        // detach below fails.
        for (Fragment fragment : fragments.getFragments()) {
            if (fragment instanceof KuqunGiftRankMainFragment) {
                rank = fragment;
            }
        }
        // The hot tab label must already be shown before the fragment's views are rebuilt.
        assertTrue(shown().contains("当前热榜"));

        // Another page covers the rank and goes away again: the rank's views are built anew.
        fragments.beginTransaction().detach(rank).commitNow();
        // commitNow applies each transaction at once, so the next shown() call sees the views
        // built by the reattach.
        fragments.beginTransaction().attach(rank).commitNow();

        List<String> shown = shown();
        // Both tab labels must be present after the rebuild, not only the one checked before it.
        assertTrue(shown.toString(), shown.contains("当前热榜") && shown.contains("周榜"));
    }

    /**
     * Only one round of server settling and 100 ms of looper time, with no polling. The answers
     * must arrive within that single round.
     */
    private List<String> shown() throws Exception {
        server.settle();
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        List<String> shown = new ArrayList<>();
        texts(page.get().getWindow().getDecorView(), shown);
        return shown;
    }
}
