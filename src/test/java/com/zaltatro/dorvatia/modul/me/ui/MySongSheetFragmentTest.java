/*
 * Drives MySongSheetFragment against a FakeServer that replies with whatever JSON its answer field
 * holds at the time of the request. The first page fills the fragment's adapter. The test then
 * reaches the fragment's private load-more controller by reflection and asks it for the second
 * page. Each server.settle() lets the pending request finish before the adapter is checked, and
 * install and uninstall bracket every test so the fake does not carry into other tests.
 */
package com.zaltatro.dorvatia.modul.me.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.zaltatro.dorvatia.FakeServer;
import com.zaltatro.dorvatia.allinone.common.ui.ListPageBase;
import com.zaltatro.dorvatia.res.ResourceIds;
import com.zaltatro.dorvatia.shortvideo.opus.draft.SongSheetAdapter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

/**
 * The user's song sheets, 21 a page: two sheets with the same name on different pages are both
 * listed, and the list then holds the total.
 */
@RunWith(RobolectricTestRunner.class)
public class MySongSheetFragmentTest {

    private final FakeServer server = new FakeServer();

    @Before
    public void setUp() throws Exception {
        server.install();
    }

    @After
    public void tearDown() throws Exception {
        server.uninstall();
    }

    /**
     * Builds one page of the list answer for entries from..to inclusive, with ids "g"+i. The last
     * entry always gets the same fixed name, so page(22, 1, 21) ends with it at g21 and page(22,
     * 22, 22) holds only g22 under that same name. The reported total is independent of the list
     * length.
     */
    private static String page(int total, int from, int to) {
        StringBuilder list = new StringBuilder();
        for (int i = from; i <= to; i++) {
            list.append(i == from ? "" : ",").append("{\"globalCollectionId\":\"g").append(i)
                    .append("\",\"name\":\"").append(i == to ? "我喜欢" : "歌单" + i).append("\"}");
        }
        return "{\"code\":0,\"msg\":\"\",\"data\":{\"total\":" + total + ",\"list\":[" + list
                + "]},\"times\":1}";
    }

    @Test
    public void twoSheetsOfOneNameOnTwoPagesAreBothListed() throws Exception {
        server.answer = page(22, 1, 21);
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        MySongSheetFragment fragment = new MySongSheetFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment)
                .commitNow();
        server.settle();
        RecyclerView list = fragment.requireView().findViewById(ResourceIds.id.song_sheet_list);
        SongSheetAdapter adapter = (SongSheetAdapter) list.getAdapter();
        assertEquals(21, adapter.getItems().size());

        server.answer = page(22, 22, 22);
        // The controller is a private field, so reflection reaches it and calls loadMore directly
        // instead of scrolling the list.
        Field controller = MySongSheetFragment.class.getDeclaredField("loadMoreController");
        controller.setAccessible(true);
        ListPageBase pages = (ListPageBase) controller.get(fragment);
        pages.loadMore(true);
        server.settle();
        assertEquals(22, adapter.getItems().size());
        assertEquals("我喜欢", adapter.getItems().get(21).getName());
        assertFalse(pages.hasMore());
    }
}
