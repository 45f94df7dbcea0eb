package com.zaltatro.android.kuqun;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;
import com.zaltatro.android.kuqun.app.usercenter.giftwall.GiftWallDelegate;
import com.zaltatro.android.kuqun.app.usercenter.giftwall.GiftWallRequest;
import com.zaltatro.android.kuqun.request.KuqunNetworkClient;
import com.zaltatro.common.config.AppConfig;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.config.ConfigKeys;
import com.zaltatro.common.config.ConfigValue;
import com.zaltatro.common.kuqunapp.bean.KuqunNetResult;
import com.zaltatro.dorvatia.FakeServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

/**
 * The group module's requests go to the host URL of their config key, path and all: its request
 * interfaces name no path of their own ("."), the host list of the request builder gives it.
 */
@RunWith(RobolectricTestRunner.class)
public class KuqunEndpointRequestTest {

    // Sets the application that the request params read; the group module's own client (not the
    // network layer's) sends to the local server below.
    private final FakeServer app = new FakeServer();
    private HttpServer server;
    private String method;
    private String uri;
    private String body;

    @Before
    public void setUp() throws Exception {
        app.install();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            method = exchange.getRequestMethod();
            uri = exchange.getRequestURI().toString();
            ByteArrayOutputStream in = new ByteArrayOutputStream();
            try (InputStream stream = exchange.getRequestBody()) {
                byte[] buffer = new byte[4096];
                for (int n; (n = stream.read(buffer)) > 0; ) {
                    in.write(buffer, 0, n);
                }
            }
            body = in.toString("UTF-8");
            byte[] answer = "{\"status\":1,\"data\":{\"gifts\":[]}}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, answer.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(answer);
            }
        });
        server.start();
    }

    @After
    public void tearDown() throws Exception {
        app.uninstall();
        server.stop(0);
        AppConfig.getInstance().getValueMap().remove(KuqunConfigKeys.KEY_KUQUN_GIFT_WALL);
        AppConfig.getInstance().getValueMap().remove(ConfigKeys.shareCallbackUrl);
    }

    private String pointAtServer(ConfigKey key, String path) {
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + path;
        AppConfig.getInstance().getValueMap().put(key, new ConfigValue(url));
        return url;
    }

    @Test
    public void theGiftWallIsFetchedFromItsConfiguredUrl() {
        pointAtServer(KuqunConfigKeys.KEY_KUQUN_GIFT_WALL, "/api/v2/gift_wall/gift_detail");

        GiftWallDelegate.KuqunGiftWallSimpleResult result = GiftWallRequest.getGiftWall(42L).toBlocking().first();

        assertEquals("GET", method);
        assertTrue(uri, uri.startsWith("/api/v2/gift_wall/gift_detail?"));
        assertTrue(uri, uri.contains("member_id=42"));
        assertTrue(result.isNetSucceed());
    }

    @Test
    public void aClientRequestWithItsOwnBaseGoesToTheHostUrlToo() {
        pointAtServer(ConfigKeys.shareCallbackUrl, "/api/v2/callback/h5_callback");

        KuqunNetResult result = new KuqunNetworkClient().requestShare(7).toBlocking().first();

        assertEquals("POST", method);
        assertTrue(uri, uri.startsWith("/api/v2/callback/h5_callback?"));
        assertTrue(body, body.contains("roomid=7"));
        assertEquals(1, result.status);
    }
}
