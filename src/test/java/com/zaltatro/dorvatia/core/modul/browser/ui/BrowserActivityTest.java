/*
 * Opens BrowserActivity through ApplicationController.openFullBrowser. The test talks to the page
 * through the "external" JavaScript interface on its WebView, calling callDorvatia as a page
 * would. Answers come back as a javascript: URL that the shadow WebView records as its last loaded
 * URL, so the main looper is run before each answer is read. The first test covers cmd 122, cmd
 * 452 opening a second browser page, and the interface being gone after destroy. The second signs
 * a user in and checks that the cmd 400 and cmd 101 answers carry the session's token.
 */
package com.zaltatro.dorvatia.core.modul.browser.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.zaltatro.dorvatia.FakeServer;
import com.zaltatro.dorvatia.TestHost;
import com.zaltatro.dorvatia.allinone.common.user.entity.UserRecord;
import com.zaltatro.dorvatia.core.common.base.ApplicationController;
import com.zaltatro.dorvatia.core.common.session.SessionState;
import com.zaltatro.dorvatia.core.modul.user.login.LoginManager;
import com.zaltatro.dorvatia.router.FARouterManager;
import com.zaltatro.yusheng.allinone.browser.YSJavascriptMessageHelper;
import com.zaltatro.yusheng.base.AppHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;

/**
 * The app's main browser route: the page it opens has the app's bridge, whose answers go back to
 * the page (a signed-in user's with the session's token), and the bridge goes with the page.
 */
@RunWith(RobolectricTestRunner.class)
public class BrowserActivityTest {

    /**
     * Depth-first search of the view tree for the first WebView, or null if there is none.
     */
    private static WebView findWebView(View v) {
        if (v instanceof WebView) return (WebView) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                WebView w = findWebView(((ViewGroup) v).getChildAt(i));
                if (w != null) return w;
            }
        }
        return null;
    }

    @Test
    public void aPageOfTheMainBrowserRouteCallsTheBridgeAndGetsItsAnswer() throws Exception {
        TestHost.install();
        FARouterManager.getInstance().init();
        FakeServer server = new FakeServer();
        try {
            server.install();
            Activity host = Robolectric.buildActivity(Activity.class).setup().get();
            ApplicationController.openFullBrowser(host, "https://page.example/a.html", "test");
            // The intent the route produced is used as it is to build the page, so the test
            // follows the real route.
            Intent opened = shadowOf(host).getNextStartedActivity();
            ActivityController<BrowserActivity> page = Robolectric.buildActivity(BrowserActivity.class, opened).setup();
            // The shadow gives access to the registered JavaScript interfaces and the last loaded
            // URL.
            ShadowWebView web = shadowOf(findWebView(page.get().getWindow().getDecorView()));

            // cmd 122: the app's info, from the command set the app's web pages have.
            ((YSJavascriptMessageHelper.JavaWebExternal) web.getJavascriptInterface("external"))
                    .callDorvatia("{\"cmd\":122,\"callback\":\"done\"}");
            // Runs pending main-thread work before the last URL is read.
            ShadowLooper.idleMainLooper();
            // The answer calls the named callback "done" with status 1, the app's version code,
            // the platform and the cmd echoed back.
            assertEquals("javascript:window.done({\"status\":1,\"version\":" + AppHelper.getVersionCode()
                    + ",\"platform\":\"android\",\"cmd\":122})", web.getLastLoadedUrl());
            // cmd 452 (through the command dispatcher): the page opens another page in the browser.
            ((YSJavascriptMessageHelper.JavaWebExternal) web.getJavascriptInterface("external"))
                    .callDorvatia("{\"cmd\":452,\"jsonStr\":{\"params\":{\"url\":\"https://page.example/b.html\"}}}");
            ShadowLooper.idleMainLooper();
            // The new page is started on the application, not on this activity, so it is read from
            // the application's shadow.
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            // Class and URL are joined into one string, so a failure shows both.
            assertEquals(BrowserActivity.class.getName() + " https://page.example/b.html",
                    next.getComponent().getClassName() + " " + next.getDataString());

            page.pause().stop().destroy();
            // After destroy the interface is no longer registered on the WebView.
            assertNull(web.getJavascriptInterface("external"));
        } finally {
            server.uninstall();
        }
    }

    @Test
    public void aPagesSignInAnswerCarriesTheSessionsToken() throws Exception {
        TestHost.install();
        FARouterManager.getInstance().init();
        FakeServer server = new FakeServer();
        try {
            server.install();
            // The fake server's reply to the user-info request that the first cmd 400 starts;
            // userId 880001 matches the signed-in record.
            server.answer = "{\"status\":1,\"code\":0,\"data\":{\"userId\":880001,\"kugouId\":880001,\"userName\":\"bar_user\",\"nickName\":\"BarNick\"}}";
            // Signs in with token "tok-880001" before the browser opens, so the page starts with a
            // session.
            LoginManager.getInstance(RuntimeEnvironment.getApplication())
                    .onLoginSuccess(new UserRecord(880001L, 880001L, "bar_user", true), "tok-880001", false);
            Activity host = Robolectric.buildActivity(Activity.class).setup().get();
            ApplicationController.openFullBrowser(host, "https://page.example/a.html", "test");
            BrowserActivity page = Robolectric.buildActivity(BrowserActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
            ShadowWebView web = shadowOf(findWebView(page.getWindow().getDecorView()));
            YSJavascriptMessageHelper.JavaWebExternal external = (YSJavascriptMessageHelper.JavaWebExternal) web.getJavascriptInterface("external");

            // The first ask starts loading the user's info; the next one is answered with the user.
            external.callDorvatia("{\"cmd\":400,\"callback\":\"login\"}");
            // Lets the user-info request finish before the second ask.
            server.settle();
            external.callDorvatia("{\"cmd\":400,\"callback\":\"login\"}");
            ShadowLooper.idleMainLooper();
            // Kept before cmd 101 replaces the last loaded URL.
            String login = web.getLastLoadedUrl();
            external.callDorvatia("{\"cmd\":101,\"callback\":\"info\"}");
            ShadowLooper.idleMainLooper();
            // The expected token is read from SessionState rather than the literal passed in, so
            // the check holds whatever form the session stores it in.
            String token = "\"token\":\"" + SessionState.getToken() + "\"";
            // The answer itself is the failure message, so a failure shows what the page got.
            assertTrue(login, login.contains("\"userId\":880001") && login.contains(token));
            assertTrue(web.getLastLoadedUrl().contains(token));
        } finally {
            // In finally, so a failed assert still logs out and later tests start signed out.
            LoginManager.getInstance(RuntimeEnvironment.getApplication()).logout();
            server.uninstall();
        }
    }
}
