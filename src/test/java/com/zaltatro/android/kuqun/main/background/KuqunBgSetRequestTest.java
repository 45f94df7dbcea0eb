package com.zaltatro.android.kuqun.main.background;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;
import com.zaltatro.android.kuqun.KuqunConfigKeys;
import com.zaltatro.android.kuqun.packprop.entity.PackagePropItem;
import com.zaltatro.android.kuqun.upload.UploadAuthEntity;
import com.zaltatro.android.kuqun.upload.UploadAuthManager;
import com.zaltatro.common.config.AppConfig;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.config.ConfigValue;
import com.zaltatro.dorvatia.FakeServer;
import com.zaltatro.dorvatia.core.common.session.SessionState;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import rx.plugins.RxJavaHooks;
import rx.schedulers.Schedulers;

/**
 * The room background settings (KuqunBgSetViewModel): the background list, the pack prop use and
 * the upload authorization go to the URLs of their config keys, and the replies reach the page.
 */
@RunWith(RobolectricTestRunner.class)
public class KuqunBgSetRequestTest {

    private final FakeServer app = new FakeServer();
    private final List<ConfigKey> keys = new ArrayList<>();
    private final List<String> calls = new ArrayList<>();
    private HttpServer server;
    // Success replies carry the empty error text: the page takes it as a non-null String.
    private volatile String answer = "";
    private String method;
    private String uri;
    private String body;

    @Before
    public void setUp() throws Exception {
        app.install();
        SessionState.setUserId(4242L);
        SessionState.setLoginTime(1700000000L);
        RxJavaHooks.setOnIOScheduler(scheduler -> Schedulers.immediate());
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
            byte[] reply = answer.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, reply.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(reply);
            }
        });
        server.start();
    }

    @After
    public void tearDown() throws Exception {
        RxJavaHooks.reset();
        SessionState.setUserId(0);
        SessionState.setLoginTime(0);
        app.uninstall();
        server.stop(0);
        for (ConfigKey key : keys) {
            AppConfig.getInstance().getValueMap().remove(key);
        }
    }

    private void pointAtServer(ConfigKey key, String path) {
        keys.add(key);
        AppConfig.getInstance().getValueMap().put(key,
                new ConfigValue("http://127.0.0.1:" + server.getAddress().getPort() + path));
    }

    /** The page: every call is noted as "name arg,arg". */
    private BgCallbacks.SettingView page() {
        InvocationHandler handler = (proxy, m, args) -> {
            calls.add(m.getName() + (args == null ? "" : " " + Arrays.toString(args)));
            return null;
        };
        return (BgCallbacks.SettingView) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{BgCallbacks.SettingView.class}, handler);
    }

    private String call(String name) {
        for (String c : calls) {
            if (c.equals(name) || c.startsWith(name + " ")) {
                return c;
            }
        }
        throw new AssertionError(name + " not called: " + calls);
    }

    @Test
    public void theBackgroundListIsFetchedAndShown() {
        pointAtServer(KuqunConfigKeys.KUQUN_BG_FETCH, "/api/v2/skin/list");
        answer = "{\"status\":1,\"data\":{\"timeStamp\":77,\"allow\":0,\"background\":[]}}";

        new KuqunBgSetViewModel(page()).loadBackground(31);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("POST", method);
        assertTrue(uri, uri.startsWith("/api/v2/skin/list?"));
        assertTrue(body, body.contains("roomid=31"));
        assertTrue(body, body.contains("userid=4242"));
        call("onComplete");
        // The default entry and the add entry: custom backgrounds are not allowed for the room.
        assertTrue(call("onBgListLoaded"), call("onBgListLoaded").endsWith(", false]"));
        assertTrue(call("onListsLoaded"), call("onListsLoaded").endsWith("[], [], 77]"));
    }

    @Test
    public void aPackPropIsUsedAndTheServerTimeTaken() {
        pointAtServer(KuqunConfigKeys.packPropUse, "/api/v2/package_prop/use");
        answer = "{\"status\":1,\"errcode\":0,\"error\":\"\",\"data\":{\"timestamp\":1234}}";
        PackagePropItem item = new PackagePropItem();
        item.setProp_id(5);
        item.setId(9);

        new KuqunBgSetViewModel(page()).usePackageProp(31, item);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("GET", method);
        assertTrue(uri, uri.startsWith("/api/v2/package_prop/use?"));
        assertTrue(uri, uri.contains("prop_id=5") && uri.contains("roomid=31") && uri.contains("id=9"));
        assertEquals("onTimeSynced [1234]", call("onTimeSynced"));
        assertTrue(call("onPropVerified"), call("onPropVerified").endsWith(", false, true, ]"));
    }

    @Test
    public void aRoomBackgroundIsSetAndTheItemVerified() {
        pointAtServer(KuqunConfigKeys.KUQUN_BG_SET, "/api/v2/skin/set");
        answer = "{\"status\":1,\"errcode\":0,\"error\":\"\"}";
        KuqunRecBgItem item = new KuqunRecBgItem("http://img/x.jpg", "md5x", 0, KuqunRecBgItem.TYPE_REC_CUSTOM, 0);

        new KuqunBgSetViewModel(page()).setRecBackground(31, true, item);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("POST", method);
        assertTrue(uri, uri.startsWith("/api/v2/skin/set?"));
        assertTrue(body, body.contains("action=1") && body.contains("sktype=2") && body.contains("skid=md5x"));
        assertEquals("onLoadingChanged [false]", call("onLoadingChanged"));
        assertTrue(call("onItemVerified"), call("onItemVerified").contains(", false, true, "));
    }

    @Test
    public void theUploadAuthorizationIsFetchedForTheImageBucket() {
        pointAtServer(KuqunConfigKeys.UPLOAD_AUTH_URL, "/v1/upload/auth");
        answer = "{\"status\":1,\"data\":{\"authorization\":\"auth-1\"}}";

        UploadAuthEntity entity = new UploadAuthManager().fetchUploadAuth(2);

        assertEquals("GET", method);
        assertTrue(uri, uri.startsWith("/v1/upload/auth?"));
        assertTrue(uri, uri.contains("userid=4242"));
        assertNotNull(entity);
        assertEquals(1, entity.status);
        assertEquals("auth-1", entity.data.authorization);
    }
}
