/*
 * Binds SearchMusicFragment to an inflated search_tab_page view and runs searches against a fake
 * server. The first test sets an item listener whose onCategorySelected stores the count. It
 * expects the first request to carry the keyword and page 1, a count of 2, and two more adapter
 * rows than before the search. The second test answers with no songs, settles twice, and expects
 * some sent request to carry starId 4005.
 */
package com.zaltatro.dorvatia2.allinone.watch.search.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;

import com.zaltatro.dorvatia.FakeServer;
import com.zaltatro.dorvatia.res.ResourceIds;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import okhttp3.Request;

/**
 * The search page's music tab as SearchActivity builds it (its tab view, the tab page bound to it):
 * a search asks for the keyword's first page and lists the songs of the answer, with the total
 * reported as the tab's count; with no songs it asks for recommended stars (source 4005) instead.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchMusicFragmentTest {

    private final FakeServer server = new FakeServer();

    @Before
    public void setUp() throws Exception {
        server.install();
    }

    @After
    public void tearDown() throws Exception {
        server.uninstall();
    }

    @Test
    public void aSearchListsTheSongsOfTheAnswerAndReportsTheirTotal() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        View tabView = LayoutInflater.from(activity).inflate(ResourceIds.LayoutIds.search_tab_page, null);
        SearchMusicFragment page = new SearchMusicFragment(activity, 0, 0, null);
        page.bindView(tabView);
        // -1 marks that onCategorySelected was never called.
        final int[] total = {-1};
        page.setItemListener(new BaseSearchListDelegate.ItemListener() {
            @Override
            public void onItemClicked(View v, String keyword, String tag, int cid) {
            }

            @Override
            public void onCategorySelected(int count) {
                total[0] = count;
            }
        });
        // The answer holds two songs with the same name but different singers and rooms, and total
        // 2. Both are expected as rows, so same-named songs are not merged.
        server.answer = "{\"status\":1,\"error_code\":0,\"times\":1,\"data\":{\"total\":2,\"hasNext\":false,\"musicList\":["
                + "{\"songName\":\"晴天\",\"singerName\":\"a\",\"roomId\":\"11\"},{\"songName\":\"晴天\",\"singerName\":\"b\",\"roomId\":\"12\"}]}}";

        // The adapter may already hold rows before any search, so the check compares against this
        // count.
        int before = page.getAdapter().getItemCount();

        page.performSearch("晴天");
        server.settle();

        assertEquals("晴天", server.sent.get(0).url().queryParameter("keyword"));
        assertEquals("1", server.sent.get(0).url().queryParameter("page"));
        assertEquals(2, total[0]);
        assertEquals(before + 2, page.getAdapter().getItemCount());
    }

    @Test
    public void aSearchWithNoSongsAsksForRecommendedStarsInstead() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SearchMusicFragment page = new SearchMusicFragment(activity, 0, 0, null);
        page.bindView(LayoutInflater.from(activity).inflate(ResourceIds.LayoutIds.search_tab_page, null));
        server.answer = "{\"status\":1,\"error_code\":0,\"times\":1,\"data\":{\"total\":0,\"hasNext\":false,\"musicList\":[]}}";

        page.performSearch("没有的歌");
        server.settle();
        // The second settle lets requests made while handling the first answer be answered too.
        server.settle();

        assertEquals("没有的歌", server.sent.get(0).url().queryParameter("keyword"));
        boolean recommended = false;
        // Requests still in flight may be added while this reads the list.
        synchronized (server.sent) {
            for (Request request : server.sent) {
                // |= keeps the flag true once any request matches, whatever its position in the
                // list.
                recommended |= "4005".equals(request.url().queryParameter("starId"));
            }
        }
        assertTrue(recommended);
    }
}
