package com.zaltatro.android.kuqun;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zaltatro.android.kuqun.app.usercenter.giftwall.GiftWallDelegate;
import com.zaltatro.android.kuqun.app.usercenter.giftwall.GiftWallRequest;
import com.zaltatro.android.kuqun.request.KuqunNetworkClient;
import com.zaltatro.common.config.ConfigKeys;
import com.zaltatro.common.kuqunapp.bean.KuqunNetResult;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The group module's requests go to the host URL of their config key, path and all: its request
 * interfaces name no path of their own ("."), the host list of the request builder gives it.
 */
@RunWith(RobolectricTestRunner.class)
public class KuqunEndpointRequestTest {

    // Sets the application that the request params read (withApp); the group module's own client
    // (not the network layer's) sends to the loopback server.
    private KuqunLoopbackServer server;

    @Before
    public void setUp() throws Exception {
        server = new KuqunLoopbackServer().withApp();
        server.answer = "{\"status\":1,\"data\":{\"gifts\":[]}}";
    }

    @After
    public void tearDown() throws Exception {
        server.close();
    }

    @Test
    public void theGiftWallIsFetchedFromItsConfiguredUrl() {
        server.point(KuqunConfigKeys.KEY_KUQUN_GIFT_WALL, "/api/v2/gift_wall/gift_detail");

        GiftWallDelegate.KuqunGiftWallSimpleResult result = GiftWallRequest.getGiftWall(42L).toBlocking().first();

        assertEquals("GET", server.method);
        assertTrue(server.uri, server.uri.startsWith("/api/v2/gift_wall/gift_detail?"));
        assertTrue(server.uri, server.uri.contains("member_id=42"));
        assertTrue(result.isNetSucceed());
    }

    @Test
    public void aClientRequestWithItsOwnBaseGoesToTheHostUrlToo() {
        server.point(ConfigKeys.shareCallbackUrl, "/api/v2/callback/h5_callback");

        KuqunNetResult result = new KuqunNetworkClient().requestShare(7).toBlocking().first();

        assertEquals("POST", server.method);
        assertTrue(server.uri, server.uri.startsWith("/api/v2/callback/h5_callback?"));
        assertTrue(server.body, server.body.contains("roomid=7"));
        assertEquals(1, result.status);
    }
}
