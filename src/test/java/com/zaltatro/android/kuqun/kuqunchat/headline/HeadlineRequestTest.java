/*
 * Drives HeadlineManager against a loopback server that answers the headline-panel request in
 * place. Each request is a POST carrying the member id, and every listener gets three values: a
 * success flag, an error text and the parsed message. Set-up points the config key at the server
 * path, sets the session user and registers the listener. Tear-down resets the manager singleton
 * and the session, so no listener or message is left for the next test. The second test resets the
 * manager while a request is pending.
 */
package com.zaltatro.android.kuqun.kuqunchat.headline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import com.zaltatro.android.kuqun.KuqunConfigKeys;
import com.zaltatro.android.kuqun.KuqunLoopbackServer;
import com.zaltatro.dorvatia.core.common.session.SessionState;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The room's headline bar (KuqunHeadlineDelegate / HeadlineGiftDialog through HeadlineManager):
 * the current headline is asked for the member, a usable one is kept as the newest and handed to
 * the listeners; a refusal reaches them with the server's text.
 */
@RunWith(RobolectricTestRunner.class)
public class HeadlineRequestTest {

    private KuqunLoopbackServer endpoint;
    /**
     * Each listener call is kept as a three-element list in call order, so results.get(0).get(2)
     * is the message of the first reply.
     */
    private final List<List<Object>> results = new ArrayList<>();
    private final HeadlineManager.HeadlineListener listener =
            (isSucceed, errorMsg, message) -> results.add(Arrays.asList(isSucceed, errorMsg, message));

    @Before
    public void setUp() throws Exception {
        endpoint = new KuqunLoopbackServer().withApp().runInPlace(true);
        endpoint.point(KuqunConfigKeys.headPanelInfoUrl, "/api/v1/head_panel/get_info");
        // User 4242 is the member id that the request body is expected to carry.
        SessionState.setUserId(4242L);
        HeadlineManager.getInstance().addListener(listener);
    }

    @After
    public void tearDown() throws Exception {
        HeadlineManager.reset();
        SessionState.setUserId(0);
        endpoint.close();
    }

    @Test
    public void theHeadlineReachesTheListenersAndARefusalIsTold() {
        // A successful reply, status 1, with a receiver named r, a gift count of 3 and a
        // grab_gift_condition; the test expects that condition to make hasGrabGift true.
        endpoint.answer = "{\"status\":1,\"data\":{\"roomid\":9,\"spare_time\":30,\"tips\":\"抢\","
                + "\"sender\":{\"memberid\":1,\"nickname\":\"s\",\"img\":\"http://i.example/s.png\"},"
                + "\"receiver\":{\"memberid\":2,\"nickname\":\"r\",\"img\":\"http://i.example/r.png\"},"
                + "\"gift\":{\"from\":1,\"nums\":3,\"img\":\"http://i.example/g.png\",\"coins\":100},"
                + "\"grab_gift_condition\":{\"coins\":200}}}";

        HeadlineManager.getInstance().requestHeadlines();
        // Draining the main looper runs whatever the request posted there before the assertions
        // read results.
        Shadows.shadowOf(Looper.getMainLooper()).idle();

        assertEquals("POST", endpoint.method);
        assertTrue(endpoint.uri, endpoint.uri.startsWith("/api/v1/head_panel/get_info?"));
        assertTrue(endpoint.body, endpoint.body.contains("memberid=4242"));
        assertEquals(true, results.get(0).get(0));
        HeadlineMessage headline = (HeadlineMessage) results.get(0).get(2);
        assertEquals("r", headline.getReceiverName());
        assertEquals(3, headline.getGiftNums());
        assertTrue(headline.hasGrabGift());
        // The message kept as the newest is the very object the listener received.
        assertSame(headline, HeadlineManager.getInstance().getNewestMessage(false));

        // A refusal, status 0, whose error text the listener gets as its second value with false
        // as its first.
        endpoint.answer = "{\"status\":0,\"errcode\":1,\"error\":\"头条已结束\"}";
        HeadlineManager.getInstance().requestHeadlines();
        Shadows.shadowOf(Looper.getMainLooper()).idle();

        // Both calls reached the server, one request each.
        assertEquals(2, endpoint.count);
        assertFalse((Boolean) results.get(1).get(0));
        assertEquals("头条已结束", results.get(1).get(1));
    }

    @Test
    public void aResetWhileTheHeadlineIsAskedLetsTheNextRoomAskAgain() {
        endpoint.answer = "{\"status\":0,\"errcode\":1,\"error\":\"头条已结束\"}";
        HeadlineManager.getInstance().requestHeadlines();
        // The room is left before the reply is handed over.
        HeadlineManager.reset();
        // The reply to the request made before the reset is only drained now, after the reset.
        Shadows.shadowOf(Looper.getMainLooper()).idle();

        // The listener is registered again, as setUp did, before the second room asks.
        HeadlineManager.getInstance().addListener(listener);
        HeadlineManager.getInstance().requestHeadlines();
        Shadows.shadowOf(Looper.getMainLooper()).idle();

        // Two requests reached the server, yet one result was recorded: the reply from before the
        // reset never reached the listener, and the one recorded is the second reply's error text.
        assertEquals(2, endpoint.count);
        assertEquals(1, results.size());
        assertEquals("头条已结束", results.get(0).get(1));
    }
}
