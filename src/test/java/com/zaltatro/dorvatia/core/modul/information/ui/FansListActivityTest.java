/*
 * Opens FansListActivity with a user's kugou id in the intent while FakeServer answers with a page
 * of two fans. It then checks the outgoing fans-list request and the adapter that the reply
 * filled. The server is installed before each test and removed after it. The image engine is set
 * and cleared around the test because the rows load avatars.
 */
package com.zaltatro.dorvatia.core.modul.information.ui;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;

import com.zaltatro.dorvatia.FakeServer;
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader;
import com.zaltatro.dorvatia.allinone.base.image.glide4.Glide4Engine;
import com.zaltatro.dorvatia.core.modul.information.adapter.FansAdapter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import okhttp3.Request;

/**
 * The fans list as a user's page opens it (key_user_kugouId): another user's first page is asked
 * for by kugou id and its fans fill the list.
 */
@RunWith(RobolectricTestRunner.class)
public class FansListActivityTest {

    private final FakeServer server = new FakeServer();

    @Before
    public void setUp() throws Exception {
        server.install();
        // The fans' avatars load through the image engine that the app's start sets.
        ImageLoader.setEngine(new Glide4Engine(RuntimeEnvironment.getApplication()));
    }

    @After
    public void tearDown() throws Exception {
        server.uninstall();
        ImageLoader.setEngine(null);
    }

    @Test
    public void anotherUsersFansAreAskedForByKugouIdAndFillTheList() throws Exception {
        // The reply lists two fans with count 2. The second one, nickName "second", is the one
        // read back at index 1.
        server.answer = "{\"code\":0,\"msg\":\"\",\"times\":1,\"data\":{\"count\":2,\"list\":["
                + "{\"kugouId\":11,\"userId\":101,\"nickName\":\"first\",\"isFollow\":0},"
                + "{\"kugouId\":12,\"userId\":102,\"nickName\":\"second\",\"isFollow\":1}]}}";
        // The extra is the long 4242L, and the request must carry it as the query text "4242".
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FansListActivity.class).putExtra("key_user_kugouId", 4242L);

        FansListActivity page = Robolectric.buildActivity(FansListActivity.class, intent).setup().get();
        // The page's requests are checked only after settle(), so the load has been answered
        // before the list is read.
        server.settle();

        Request sent = null;
        // When several requests end in the fans-list path, the last one wins. If none matches,
        // sent stays null and the next line throws NullPointerException.
        for (Request request : server.sent) {
            if (request.url().encodedPath().endsWith("/cdn/user/getFansList")) {
                sent = request;
            }
        }
        assertEquals("4242", sent.url().queryParameter("kugouId"));
        ListAdapter shown = page.listView.getAdapter();
        // When a list view has headers or footers it can wrap its adapter in a
        // HeaderViewListAdapter, so the adapter is unwrapped before the cast.
        FansAdapter fans = (FansAdapter) (shown instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) shown).getWrappedAdapter() : shown);
        assertEquals(2, fans.getCount());
        assertEquals("second", fans.getFansAt(1).nickName);
    }
}
