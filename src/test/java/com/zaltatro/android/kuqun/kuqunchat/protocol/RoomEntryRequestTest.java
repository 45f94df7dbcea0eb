/*
 * Points config keys at a loopback server and checks two requests made around room entry.
 * getBottomMenu sends a GET carrying the group id and turns the menu items it keeps into
 * KuqunNoticeBuilder entries. handleRealNameCallback sends a POST only when the message's source
 * matches the value passed in. The server records the method, uri, body and a request count, which
 * the assertions read.
 */
package com.zaltatro.android.kuqun.kuqunchat.protocol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import com.zaltatro.android.kuqun.KuqunConfigKeys;
import com.zaltatro.android.kuqun.KuqunLoopbackServer;
import com.zaltatro.android.kuqun.KuqunUtilsCommon;
import com.zaltatro.android.kuqun.kuqunchat.entities.KuqunNoticeBuilder;
import com.zaltatro.common.config.ConfigKeys;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

/**
 * Requests the room makes around its entry: the bottom menu (KuqunChatPresenter.requestEnterInfo
 * turns the result into the entry list event) and the real-name callback (the notify page hands
 * the H5 page's end-of-verification message to KuqunUtilsCommon.handleRealNameCallback).
 */
@RunWith(RobolectricTestRunner.class)
public class RoomEntryRequestTest {

    /**
     * A new server is made for each test and closed after it, so the recorded request and the
     * count start fresh.
     */
    private KuqunLoopbackServer endpoint;

    @Before
    public void setUp() throws Exception {
        endpoint = new KuqunLoopbackServer().withApp().runInPlace(true);
    }

    @After
    public void tearDown() throws Exception {
        endpoint.close();
    }

    @Test
    public void theBottomMenuListsTheRoomsEntries() {
        // Sends requests made under the bottom-menu config key to this path on the loopback
        // server.
        endpoint.point(KuqunConfigKeys.BOTTOM_MENU_URL, "/api/v3/activity/bottom_menu");
        // Three menu entries; the middle one has no icon, and the result below lists only the
        // other two.
        endpoint.answer = "{\"status\":1,\"data\":{\"bubble_tips\":\"新玩法\",\"bottom_menu\":["
                + "{\"name\":\"转盘\",\"icon\":\"http://i.example/t.png\",\"sign\":\"turntable\",\"link\":\"http://h5.example/t\"},"
                + "{\"name\":\"无图\",\"sign\":\"x\"},"
                + "{\"name\":\"任务\",\"icon\":\"http://i.example/m.png\",\"sign\":\"task\",\"jump\":2}]}}";

        BottomMenuProtocol.BottomMenuResult result = new BottomMenuProtocol().getBottomMenu(3105);

        assertEquals("GET", endpoint.method);
        assertTrue(endpoint.uri, endpoint.uri.startsWith("/api/v3/activity/bottom_menu?"));
        assertTrue(endpoint.uri, endpoint.uri.contains("groupid=3105"));
        assertEquals("新玩法", result.getBubbleTips());
        assertEquals(2, result.getMenuItems().size());
        KuqunNoticeBuilder turntable = result.getMenuItems().get(0);
        // The turntable entry maps to type 15, with its link as the subtitle.
        assertEquals(15, turntable.getType());
        assertEquals("http://h5.example/t", turntable.getSubtitle());
        KuqunNoticeBuilder task = result.getMenuItems().get(1);
        // The task entry maps to type 102, with its icon as extra info and its jump value 2 as the
        // level.
        assertEquals(102, task.getType());
        assertEquals("http://i.example/m.png", task.getExtraInfo());
        assertEquals(2, task.getLevel());
    }

    @Test
    public void theEndOfRealNameVerificationIsReportedOnlyForItsOwnSource() {
        endpoint.point(ConfigKeys.REALNAME_AUTH_CALLBACK_URL, "/api/v3/group/realname_auth_callback");

        // Source 3 differs from the 2 passed in, so nothing is sent; idling the main looper first
        // lets any posted work run, so the zero count is meaningful.
        KuqunUtilsCommon.handleRealNameCallback("{\"groupid\":5,\"source\":3}", 2, 0L);
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, endpoint.count);

        // Source 2 matches the value passed in, which leads to exactly one POST.
        KuqunUtilsCommon.handleRealNameCallback("{\"groupid\":5,\"source\":2}", 2, 0L);
        Shadows.shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, endpoint.count);
        assertEquals("POST", endpoint.method);
        assertTrue(endpoint.uri, endpoint.uri.startsWith("/api/v3/group/realname_auth_callback?"));
        assertTrue(endpoint.body, endpoint.body.contains("groupid=5"));
        // The body carries source=1 rather than the message's 2, so the request sets its own
        // source value instead of copying it.
        assertTrue(endpoint.body, endpoint.body.contains("source=1"));
    }
}
