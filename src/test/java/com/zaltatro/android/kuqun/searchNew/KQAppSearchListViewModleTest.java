/*
 * Builds the search view model with a null first argument and a listener that ignores every
 * callback, sets a keyword and requests a search. It then checks that the fake server received one
 * request whose body carries the keyword.
 */
package com.zaltatro.android.kuqun.searchNew;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zaltatro.dorvatia.FakeServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class KQAppSearchListViewModleTest {

    private final FakeServer server = new FakeServer();

    @After
    public void tearDown() throws Exception {
        server.uninstall();
    }

    @Test
    public void aSearchSendsTheKeywordItWasGiven() throws Exception {
        // The server is installed here, not in a @Before method, and uninstalled in tearDown.
        server.install();
        KQAppSearchListViewModle model = new KQAppSearchListViewModle(null, new SearchViewListener() {
            @Override public void onListUpdated(SearchResultStore store, int type) {}
            @Override public void onSearchFailed(int type) {}
            @Override public void onLoadingChanged(boolean hasNext, int type) {}
            @Override public void onSearchEmpty(int type) {}
        });
        model.setKeyWord("abc");

        model.requestSearch(2, true);
        // Lets the fake server take the request before the sent list is checked.
        server.settle();

        // One search request gives one sent request.
        assertEquals(1, server.sent.size());
        okio.Buffer body = new okio.Buffer();
        server.sent.get(0).body().writeTo(body);
        assertTrue(body.readUtf8().contains("keyword=abc"));
    }
}
