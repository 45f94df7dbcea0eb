package com.zaltatro.android.kuqun.kuqunchat.managelive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zaltatro.android.kuqun.KuqunConfigKeys;
import com.zaltatro.android.kuqun.KuqunLoopbackServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Inviting a member to link up from his member card (KuqunChatHeadDialog's invite button, as it
 * calls KuqunLiveRepository.requestStatusForUser; the card itself needs the whole room page): the
 * invite names the room and the member, and a refusal carries the server's text for the toast.
 */
@RunWith(RobolectricTestRunner.class)
public class LinkInviteRequestTest {

    private KuqunLoopbackServer endpoint;

    @Before
    public void setUp() throws Exception {
        endpoint = new KuqunLoopbackServer().withApp().runInPlace(true);
        endpoint.point(KuqunConfigKeys.MANAGE_LIVE_USER, "/api/v1/manage_live/invite_user");
    }

    @After
    public void tearDown() throws Exception {
        endpoint.close();
    }

    @Test
    public void theInviteNamesRoomAndMemberAndARefusalCarriesTheServersText() {
        endpoint.answer = "{\"status\":0,\"errcode\":3,\"error\":\"对方已在麦上\"}";

        KuqunRequestStatus status = new KuqunLiveRepository().requestStatusForUser(3105, 77L).toBlocking().first();

        assertEquals("GET", endpoint.method);
        assertTrue(endpoint.uri, endpoint.uri.startsWith("/api/v1/manage_live/invite_user?"));
        assertTrue(endpoint.uri, endpoint.uri.contains("roomid=3105"));
        assertTrue(endpoint.uri, endpoint.uri.contains("userid=77"));
        assertEquals(0, status.getStatus());
        assertEquals("对方已在麦上", status.getError());
    }
}
