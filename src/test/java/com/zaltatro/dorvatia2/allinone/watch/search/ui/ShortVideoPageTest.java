/*
 * Binds ShortVideoPage to an inflated search_tab_page view and searches against a fake server that
 * answers code 0 with two topics and no next page. It expects the request to carry the keyword,
 * onCategorySelected to report 2, and the adapter to hold exactly two rows.
 */
package com.zaltatro.dorvatia2.allinone.watch.search.ui;

import static org.junit.Assert.assertEquals;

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

/**
 * The search page's topic tab (ShortVideoPage through TopicSearchPresenter): a search asks for the
 * keyword's topics and lists the topics of the answer, reporting their count as the tab's count.
 */
@RunWith(RobolectricTestRunner.class)
public class ShortVideoPageTest {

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
    public void aSearchListsTheTopicsOfTheAnswer() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ShortVideoPage page = new ShortVideoPage(activity, 0, 0);
        page.bindView(LayoutInflater.from(activity).inflate(ResourceIds.LayoutIds.search_tab_page, null));
        // -1 stays if onCategorySelected is never called.
        final int[] count = {-1};
        page.setItemListener(new BaseSearchListDelegate.ItemListener() {
            @Override
            public void onItemClicked(View v, String keyword, String tag, int cid) {
            }

            @Override
            public void onCategorySelected(int found) {
                count[0] = found;
            }
        });
        server.answer = "{\"code\":0,\"msg\":\"\",\"data\":{\"hasNext\":false,\"topicList\":["
                + "{\"id\":\"1\",\"content\":\"a\"},{\"id\":\"2\",\"content\":\"b\"}]}}";

        page.performSearch("topic");
        server.settle();

        assertEquals("topic", server.sent.get(0).url().queryParameter("keyword"));
        assertEquals(2, count[0]);
        // The check is an exact count, not a difference, so the page must hold no rows besides the
        // two topics.
        assertEquals(2, page.getAdapter().getItemCount());
    }
}
