package com.zaltatro.dorvatia.allinone.common.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.content.Intent;

import com.zaltatro.dorvatia.TestHost;
import com.zaltatro.dorvatia.core.common.session.SessionState;
import com.zaltatro.dorvatia.router.FARouterManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's links (UrlRouter.openUrl from the home modules, the web bridge and the chat): a web
 * page opens in the browser page through the router; a page that needs login opens the login page
 * instead while signed out; a half-screen page is left to the room's web dialog.
 */
@RunWith(RobolectricTestRunner.class)
public class UrlRouterTest {

    private Activity activity;

    @Before
    public void setUp() {
        TestHost.install();
        // Signed out, as the login check expects.
        SessionState.setUserId(0);
        SessionState.setLoginTime(0);
        FARouterManager.getInstance().init();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private Intent next() {
        ShadowActivity shadow = shadowOf(activity);
        return shadow.getNextStartedActivity();
    }

    @Test
    public void aLinkOpensTheBrowserPageUnlessItNeedsLoginOrAHalfScreen() {
        UrlRouter.openUrl(activity, "https://h.example/page?isShowMore=0");
        Intent browser = next();
        assertEquals("com.zaltatro.dorvatia.core.modul.browser.ui.BrowserActivity", browser.getComponent().getClassName());
        assertEquals("https://h.example/page?isShowMore=0", browser.getDataString());

        UrlRouter.openUrl(activity, "https://h.example/page?isNeedLogin=1");
        assertEquals("com.zaltatro.dorvatia.core.modul.user.ui.LoginActivity", next().getComponent().getClassName());

        // Without the login check the same link opens.
        UrlRouter.openUrlWithOptions(activity, "https://h.example/page?isNeedLogin=1", false);
        Intent unchecked = next();
        assertEquals("https://h.example/page?isNeedLogin=1", unchecked.getDataString());

        UrlRouter.openUrl(activity, "https://h.example/page?view_screen=almost");
        assertNull(next());
    }

    @Test
    public void aFlagCountsOnlyWhenTheCharacterAfterItsKeyIsOne() {
        assertEquals(true, UrlRouter.getBooleanParam("a?isNeedLogin=1&b=2", "isNeedLogin=", false));
        assertEquals(false, UrlRouter.getBooleanParam("a?isNeedLogin=true", "isNeedLogin=", true));
        // A key at the very end has no value: the default stands.
        assertEquals(true, UrlRouter.getBooleanParam("a?isShowMore=", "isShowMore=", true));
        assertEquals(false, UrlRouter.getBooleanParam("a?b=1", "isShowMore=", false));
    }
}
