/*
 * Checks DynamicsListLoader for a full-screen page of source 7. A first load(false) must send a
 * request whose path ends in /hot_video/list, with page=1 in its form body. The callback must
 * receive the server's two videos in order. The FakeServer supplies the answer and records each
 * request sent.
 */
package com.zaltatro.allinone.watch.dynamic.delegate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zaltatro.allinone.watch.dynamic.entity.FullScreenActivityParams;
import com.zaltatro.dorvatia.FakeServer;
import com.zaltatro.dorvatia.dynamics.entity.DynamicsDetailEntity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The dynamics tab's video page (source 7) asks for the hot short videos and lists the server's videos. */
@RunWith(RobolectricTestRunner.class)
public class DynamicsListLoaderTest {

    private final FakeServer server = new FakeServer();

    @After
    public void tearDown() throws Exception {
        server.uninstall();
    }

    @Test
    public void theVideoPageListsTheHotShortVideos() throws Exception {
        server.install();
        // hasNext 0 and two short videos with empty shortVideoEntity objects; only their ids are
        // checked.
        server.answer = "{\"code\":0,\"msg\":\"\",\"data\":{\"hasNext\":0,\"list\":["
                + "{\"id\":\"sv-1\",\"contentType\":3,\"shortVideoEntity\":{}},"
                + "{\"id\":\"sv-2\",\"contentType\":3,\"shortVideoEntity\":{}}]}}";
        FullScreenActivityParams params = new FullScreenActivityParams();
        params.setSource(7);
        final List<String> shown = new ArrayList<>();
        // The page's first load of its empty list (DynamicsFullScreenFragment.loadMore(false)).
        new DynamicsListLoader(null, params, new DynamicsListLoader.LoadCallback() {
            @Override
            public void onLoadSuccess(List<DynamicsDetailEntity.DynamicsItem> data, boolean clear) {
                for (DynamicsDetailEntity.DynamicsItem item : data) {
                    shown.add(item.id);
                }
            }

            @Override
            public void onLoadFail(String msg) {
            }
        }).load(false);
        // Runs the queued network work and callbacks, so the request and onLoadSuccess have both
        // happened before the checks.
        server.settle();

        // Only the last request sent is checked, which is taken to be the list call.
        okhttp3.Request request = server.sent.get(server.sent.size() - 1);
        okio.Buffer body = new okio.Buffer();
        // Copies the form body into an okio Buffer so its text can be searched.
        request.body().writeTo(body);
        assertTrue(request.url().encodedPath().endsWith("/hot_video/list"));
        // Matching "page=1&" instead of "page=1" stops page=10 or page=12 from passing.
        assertTrue(body.readUtf8().contains("page=1&"));
        // The answer's order is kept: sv-1 before sv-2.
        assertEquals("[sv-1, sv-2]", shown.toString());
    }
}
