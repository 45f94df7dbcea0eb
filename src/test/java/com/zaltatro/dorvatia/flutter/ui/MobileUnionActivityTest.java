/*
 * Opens the clan page through the router with a clan id, then acts as the Dart side by sending
 * method calls into the page's engine on two channels. Each call is encoded with the JSON method
 * codec, and its reply envelope is decoded. The second call's navigation happens only once the
 * main looper is idled. The signed-in user, router, fake server and page stack are set up first
 * and undone in the finally block.
 */
package com.zaltatro.dorvatia.flutter.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.zaltatro.dorvatia.FakeServer;
import com.zaltatro.dorvatia.TestHost;
import com.zaltatro.dorvatia.allinone.common.base.DorvatiaRouter;
import com.zaltatro.dorvatia.core.common.session.SessionState;
import com.zaltatro.dorvatia.core.modul.browser.ui.BrowserActivity;
import com.zaltatro.dorvatia.router.FARouterManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.HashMap;
import java.util.Map;

import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.plugin.common.JSONMethodCodec;
import io.flutter.plugin.common.MethodCall;

/**
 * The clan page (a Flutter page, route 824546142) opens with its clan id as the page's arguments,
 * its user channel answers the current user, and an "fx://" action its Dart side pushes opens the
 * native page the action code names (1003: the in-app browser).
 */
@RunWith(RobolectricTestRunner.class)
public class MobileUnionActivityTest {

    @Test
    public void theClanPageOpensByItsRouteAndItsFxActionOpensTheBrowser() throws Exception {
        TestHost.install();
        // Signs in as user 4242 with token "t1", which is the token the user channel is expected
        // to return.
        SessionState.setLoginInfo(4242L, "t1");
        FARouterManager.getInstance().init();
        FakeServer server = new FakeServer();
        // Declared outside the try so the finally block can take the page off the stack.
        Activity page = null;
        try {
            server.install();
            Activity host = Robolectric.buildActivity(Activity.class).setup().get();
            Bundle args = new Bundle();
            args.putString("clanId", "c42");
            // The router only records the launch intent, and the page is built from it below so
            // the bundle reaches it as page arguments.
            FARouterManager.getInstance().startActivity(host, 824546142, args);
            page = Robolectric.buildActivity(MobileUnionActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
            // the app's start keeps its pages on this stack through its lifecycle callbacks
            DorvatiaRouter.addActivity(page);
            // handleMessageFromDart delivers a message as though the Dart side had sent it, so no
            // Dart code needs to run.
            DartExecutor dart = (DartExecutor) ((MobileUnionActivity) page).provideEngineBinding().getFlutterEngine().getDartExecutor();
            assertEquals("c42", ((MobileUnionActivity) page).getPageArguments().get("clanId"));
            // One-slot arrays let the reply lambdas store their results, since a lambda cannot
            // assign a local variable.
            Object[] user = new Object[1];
            // The user channel replies with a map that holds the signed-in user's token.
            dart.handleMessageFromDart("flutter.dorvatia.zaltatro.com/user",
                    JSONMethodCodec.INSTANCE.encodeMethodCall(new MethodCall("getCurrentUserInfo", null)),
                    r -> user[0] = JSONMethodCodec.INSTANCE.decodeEnvelope(r));
            assertEquals("t1", ((Map<?, ?>) user[0]).get("token"));

            Map<String, Object> action = new HashMap<>();
            action.put("name", "fx://1003");
            Map<String, Object> arguments = new HashMap<>();
            arguments.put("url", "https://page.example/b.html");
            action.put("arguments", arguments);
            Object[] reply = new Object[1];
            dart.handleMessageFromDart("com.kg.flutterpig/engine_binding",
                    JSONMethodCodec.INSTANCE.encodeMethodCall(new MethodCall("pushNamed", action)),
                    r -> reply[0] = JSONMethodCodec.INSTANCE.decodeEnvelope(r));
            // The push is carried out on the main thread, so the looper is idled before the reply
            // and the started intent are read.
            ShadowLooper.idleMainLooper();

            // A true reply confirms the route was handled, and the started intent carries the URL
            // as its data.
            assertEquals(true, reply[0]);
            Intent opened = shadowOf(page).getNextStartedActivity();
            assertEquals(BrowserActivity.class.getName(), opened.getComponent().getClassName());
            assertEquals("https://page.example/b.html", opened.getDataString());
        } finally {
            // Undoes the setup: the page leaves the stack, the fake server is removed, and the
            // session is signed out with 0 and an empty token.
            DorvatiaRouter.removeActivity(page);
            server.uninstall();
            SessionState.setLoginInfo(0, "");
        }
    }
}
