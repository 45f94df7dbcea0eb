/*
 * Points each request's config key at a loopback server path, logs in as user 4242, and calls
 * KuqunBgSetViewModel with a page built as a dynamic proxy that records every callback as text.
 * The tests then check the captured method, URI and body, and the recorded calls. Three of the
 * view-model calls finish only after the main looper is idled. fetchUploadAuth instead returns its
 * entity directly.
 */
package com.zaltatro.android.kuqun.main.background;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.zaltatro.android.kuqun.KuqunConfigKeys;
import com.zaltatro.android.kuqun.KuqunLoopbackServer;
import com.zaltatro.android.kuqun.packprop.entity.PackagePropItem;
import com.zaltatro.android.kuqun.upload.UploadAuthEntity;
import com.zaltatro.android.kuqun.upload.UploadAuthManager;
import com.zaltatro.dorvatia.core.common.session.SessionState;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The room background settings (KuqunBgSetViewModel): the background list, the pack prop use and
 * the upload authorization go to the URLs of their config keys, and the replies reach the page.
 */
@RunWith(RobolectricTestRunner.class)
public class KuqunBgSetRequestTest {

    /**
     * Holds one "name [args]" entry per page callback, in the order the callbacks arrive.
     */
    private final List<String> calls = new ArrayList<>();
    // Success replies carry the empty error text: the page takes it as a non-null String.
    private KuqunLoopbackServer server;

    @Before
    public void setUp() throws Exception {
        server = new KuqunLoopbackServer().withApp().runInPlace(false);
        // The user id set here appears as userid=4242 in the bodies and queries below.
        SessionState.setUserId(4242L);
        SessionState.setLoginTime(1700000000L);
    }

    @After
    public void tearDown() throws Exception {
        SessionState.setUserId(0);
        SessionState.setLoginTime(0);
        server.close();
    }

    /** The page: every call is noted as "name arg,arg". */
    private BgCallbacks.SettingView page() {
        // Records the method name followed by Arrays.toString of the arguments, for example
        // "onTimeSynced [1234]", and returns null for every call.
        InvocationHandler handler = (proxy, m, args) -> {
            calls.add(m.getName() + (args == null ? "" : " " + Arrays.toString(args)));
            return null;
        };
        return (BgCallbacks.SettingView) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{BgCallbacks.SettingView.class}, handler);
    }

    /**
     * Returns the first recorded call whose name matches exactly or is followed by a space, so
     * that "onComplete" does not match a longer name. Otherwise it fails and lists every call.
     */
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
        server.point(KuqunConfigKeys.KUQUN_BG_FETCH, "/api/v2/skin/list");
        // The answer gives a timestamp of 77, allow set to 0 and an empty background list.
        server.answer = "{\"status\":1,\"data\":{\"timeStamp\":77,\"allow\":0,\"background\":[]}}";

        new KuqunBgSetViewModel(page()).loadBackground(31);
        // Idling delivers the parsed reply to the page on the main thread.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("POST", server.method);
        assertTrue(server.uri, server.uri.startsWith("/api/v2/skin/list?"));
        assertTrue(server.body, server.body.contains("roomid=31"));
        assertTrue(server.body, server.body.contains("userid=4242"));
        call("onComplete");
        // The default entry and the add entry: custom backgrounds are not allowed for the room.
        assertTrue(call("onBgListLoaded"), call("onBgListLoaded").endsWith(", false]"));
        // The two empty lists come from the empty background array, followed by the timestamp 77.
        assertTrue(call("onListsLoaded"), call("onListsLoaded").endsWith("[], [], 77]"));
    }

    @Test
    public void aPackPropIsUsedAndTheServerTimeTaken() {
        server.point(KuqunConfigKeys.packPropUse, "/api/v2/package_prop/use");
        server.answer = "{\"status\":1,\"errcode\":0,\"error\":\"\",\"data\":{\"timestamp\":1234}}";
        PackagePropItem item = new PackagePropItem();
        item.setProp_id(5);
        item.setId(9);

        new KuqunBgSetViewModel(page()).usePackageProp(31, item);
        shadowOf(Looper.getMainLooper()).idle();

        // This request is a GET, so its parameters are checked in the URI, not the body.
        assertEquals("GET", server.method);
        assertTrue(server.uri, server.uri.startsWith("/api/v2/package_prop/use?"));
        assertTrue(server.uri, server.uri.contains("prop_id=5") && server.uri.contains("roomid=31") && server.uri.contains("id=9"));
        assertEquals("onTimeSynced [1234]", call("onTimeSynced"));
        // The last argument is the empty error text from the answer, which prints as nothing
        // before the closing "]".
        assertTrue(call("onPropVerified"), call("onPropVerified").endsWith(", false, true, ]"));
    }

    @Test
    public void aRoomBackgroundIsSetAndTheItemVerified() {
        server.point(KuqunConfigKeys.KUQUN_BG_SET, "/api/v2/skin/set");
        server.answer = "{\"status\":1,\"errcode\":0,\"error\":\"\"}";
        KuqunRecBgItem item = new KuqunRecBgItem("http://img/x.jpg", "md5x", 0, KuqunRecBgItem.TYPE_REC_CUSTOM, 0);

        new KuqunBgSetViewModel(page()).setRecBackground(31, true, item);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("POST", server.method);
        assertTrue(server.uri, server.uri.startsWith("/api/v2/skin/set?"));
        // skid carries the item's second constructor value, "md5x".
        assertTrue(server.body, server.body.contains("action=1") && server.body.contains("sktype=2") && server.body.contains("skid=md5x"));
        // Loading is switched off once the reply arrives.
        assertEquals("onLoadingChanged [false]", call("onLoadingChanged"));
        assertTrue(call("onItemVerified"), call("onItemVerified").contains(", false, true, "));
    }

    @Test
    public void theUploadAuthorizationIsFetchedForTheImageBucket() {
        server.point(KuqunConfigKeys.UPLOAD_AUTH_URL, "/v1/upload/auth");
        server.answer = "{\"status\":1,\"data\":{\"authorization\":\"auth-1\"}}";

        // Runs on the calling thread and returns the parsed reply, so the server's capture is read
        // without idling the looper.
        UploadAuthEntity entity = new UploadAuthManager().fetchUploadAuth(2);

        assertEquals("GET", server.method);
        assertTrue(server.uri, server.uri.startsWith("/v1/upload/auth?"));
        assertTrue(server.uri, server.uri.contains("userid=4242"));
        assertNotNull(entity);
        assertEquals(1, entity.status);
        assertEquals("auth-1", entity.data.authorization);
    }
}
