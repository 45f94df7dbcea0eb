/*
 * Starts GameRankFragment inside FxFragmentContainerActivity2, with the server's canned answer set
 * before open so the tab fetch made during setup receives it. open settles the server once and
 * returns the fragment at android.R.id.content. The selection test changes server.answer after
 * open, so the next request, the rank list, gets the second answer, and it notes how many requests
 * were sent beforehand to find that one. tearDown clears the static image engine and unhooks the
 * server.
 */
package com.zaltatro.dorvatia.allinone.watch.gamerank.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.zaltatro.dorvatia.FakeServer;
import com.zaltatro.dorvatia.allinone.AppResources;
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader;
import com.zaltatro.dorvatia.allinone.base.image.glide4.Glide4Engine;
import com.zaltatro.dorvatia.modul.dynamics.ui.FxFragmentContainerActivity2;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The games' rank page (route 358004887, a tab of the live room's rank dialog): it asks for the
 * rank tabs and makes a page of each, or offers a retry when there are none; once the dialog
 * selects it, its first tab lists that tab's ranks.
 */
@RunWith(RobolectricTestRunner.class)
public class GameRankFragmentTest {

    private final FakeServer server = new FakeServer();

    @Before
    public void setUp() throws Exception {
        server.install();
        // The ranked users' pictures load through the image engine that the app's init sets.
        ImageLoader.setEngine(new Glide4Engine(RuntimeEnvironment.getApplication()));
    }

    @After
    public void tearDown() throws Exception {
        ImageLoader.setEngine(null);
        server.uninstall();
    }

    private Fragment open() throws Exception {
        // EXTRA_FRAGMENT tells the container activity which fragment class to show; liveRoomType
        // rides along as one more extra.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FxFragmentContainerActivity2.class)
                .putExtra(FxFragmentContainerActivity2.EXTRA_FRAGMENT, GameRankFragment.class.getName())
                .putExtra("liveRoomType", 1);
        FragmentActivity page = Robolectric.buildActivity(FxFragmentContainerActivity2.class, intent).setup().get();
        // Settling after setup lets the tab request made during creation receive its answer before
        // the views are read.
        server.settle();
        return page.getSupportFragmentManager().findFragmentById(android.R.id.content);
    }

    @Test
    public void eachRankTabTheServerGivesGetsAPage() throws Exception {
        server.answer = "{\"code\":0,\"msg\":\"\",\"data\":[{\"id\":1,\"name\":\"day\"},{\"id\":2,\"name\":\"week\"}]}";

        Fragment shown = open();

        // The first request sent must be the tab list. The two entries in its answer give two
        // pager pages and a visible content view.
        assertTrue(server.sent.get(0).url().encodedPath().endsWith("/game/rank_tab"));
        ViewPager pager = shown.requireView().findViewById(AppResources.ResourceIds.IdRes.game_rank_view_pager);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(View.VISIBLE, shown.requireView().findViewById(AppResources.ResourceIds.IdRes.game_rank_content).getVisibility());
    }

    @Test
    public void selectingTheGamesTabListsTheRanksOfItsFirstTab() throws Exception {
        server.answer = "{\"code\":0,\"msg\":\"\",\"data\":[{\"id\":7,\"name\":\"day\"},{\"id\":8,\"name\":\"week\"}]}";
        GameRankFragment shown = (GameRankFragment) open();
        server.answer = "{\"code\":0,\"msg\":\"\",\"data\":{\"hasNextPage\":0,\"rankVOList\":["
                + "{\"userId\":1,\"nickName\":\"a\"},{\"userId\":2,\"nickName\":\"b\"},{\"userId\":3,\"nickName\":\"c\"}]}}";
        // Counting the sent requests first makes server.sent.get(before) the first request made
        // after the tab is selected, however many setup sent.
        int before = server.sent.size();

        // As the live room's rank dialog does when its games tab is picked.
        shown.setTabSelected(true);
        server.settle();
        server.settle();

        okhttp3.Request list = server.sent.get(before);
        assertTrue(list.url().encodedPath().endsWith("/game/rank"));
        okio.Buffer body = new okio.Buffer();
        // A GET has no body, so tabId is searched for in the URL and the body text together,
        // whichever of them the request uses.
        if (list.body() != null) {
            list.body().writeTo(body);
        }
        String sent = list.url() + " " + body.readUtf8();
        // 7 is the id of the first tab in the earlier answer, not the 8 of the second tab.
        assertTrue(sent, sent.contains("tabId=7"));
        // The rows live in the first child fragment, found by searching its view tree depth-first.
        androidx.recyclerview.widget.RecyclerView rows = findList(shown.getChildFragmentManager().getFragments().get(0).requireView());
        assertEquals(3, rows.getAdapter().getItemCount());
    }

    /**
     * Returns the view itself if it is a RecyclerView, otherwise the first match found depth-first
     * among its children in order, or null when there is none.
     */
    private static androidx.recyclerview.widget.RecyclerView findList(View view) {
        if (view instanceof androidx.recyclerview.widget.RecyclerView) {
            return (androidx.recyclerview.widget.RecyclerView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                androidx.recyclerview.widget.RecyclerView found = findList(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void withoutTabsTheRetryShows() throws Exception {
        server.answer = "{\"code\":0,\"msg\":\"\",\"data\":[]}";

        Fragment shown = open();

        ViewPager pager = shown.requireView().findViewById(AppResources.ResourceIds.IdRes.game_rank_view_pager);
        // With an empty data array the pager never gets an adapter, and the retry view is shown in
        // its place.
        assertEquals(null, pager.getAdapter());
        assertEquals(View.VISIBLE, shown.requireView().findViewById(AppResources.ResourceIds.IdRes.game_rank_retry).getVisibility());
    }
}
