/*
 * Builds FxCoreLiveActivity from push and deep-link intents and reads the intent it starts.
 * homeExtras checks that this intent goes to CheckPermissionActivity with FLAG_ACTIVITY_CLEAR_TOP
 * and that the page is finishing. It returns the "extra_datas" bundle the page passed on. Without
 * the privacy consent a push's action is replaced by "action_open_app". With consent, the push's
 * action and room id, or the deep link's action, id and page index, are handed on. A fake server
 * is installed for each test and removed after it.
 */
package com.zaltatro.dorvatia.core.common.liveroom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.zaltatro.dorvatia.FakeServer;
import com.zaltatro.dorvatia.allinone.common.config2.AppConfig;
import com.zaltatro.dorvatia.splash.privacy.PrivacyUtil;
import com.zaltatro.dorvatia.splash.ui.CheckPermissionActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The page that pushes and deep links open: before the privacy consent it only opens the app's
 * start; after it, a dynamics push and a deep link to a user's page hand their target on to the
 * start (the main frame opens it) and the page closes.
 */
@RunWith(RobolectricTestRunner.class)
public class FxCoreLiveActivityTest {

    private final FakeServer server = new FakeServer();

    @Before
    public void setUp() throws Exception {
        server.install();
    }

    @After
    public void tearDown() throws Exception {
        server.uninstall();
    }

    /**
     * Takes the next started intent, so each call uses it up; a later getNextStartedActivity
     * returns null only if no other start followed.
     */
    private static Bundle homeExtras(Activity page) {
        Intent home = shadowOf(page).getNextStartedActivity();
        assertEquals(CheckPermissionActivity.class.getName(), home.getComponent().getClassName());
        // Tested as one bit of the flags, since other flags may be set too.
        assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertTrue(page.isFinishing());
        // The extras are passed on under the same "extra_datas" key the push uses.
        return home.getBundleExtra("extra_datas");
    }

    /**
     * A push intent whose action and room id "1234" sit in a bundle under "extra_datas".
     */
    private static Intent push(String action) {
        Bundle extras = new Bundle();
        extras.putString("extra_action", action);
        extras.putString("KEY_ROOMID", "1234");
        return new Intent(RuntimeEnvironment.getApplication(), FxCoreLiveActivity.class).putExtra("extra_datas", extras);
    }

    @Test
    public void beforeTheConsentAPushOnlyOpensTheApp() {
        Activity page = Robolectric.buildActivity(FxCoreLiveActivity.class, push("action_enter_room_by_dynamic")).setup().get();

        assertEquals("action_open_app", homeExtras(page).getString("extra_action"));
        // Nothing besides the start page is opened.
        assertNull(shadowOf(page).getNextStartedActivity());
    }

    @Test
    public void afterTheConsentADynamicsPushGoesToTheHomePageWithItsExtras() {
        Context context = RuntimeEnvironment.getApplication();
        // Stores the consent, so the page passes the push's own extras on.
        PrivacyUtil.setStartPrivacyAgreed(context);

        Activity page = Robolectric.buildActivity(FxCoreLiveActivity.class, push("action_enter_room_by_dynamic")).setup().get();

        Bundle extras = homeExtras(page);
        assertEquals("action_enter_room_by_dynamic", extras.getString("extra_action"));
        // The room id is passed on as the same String.
        assertEquals("1234", extras.getString("KEY_ROOMID"));
    }

    @Test
    public void aDeepLinkToAUserOpensTheUserPageThroughTheStart() {
        Context context = RuntimeEnvironment.getApplication();
        PrivacyUtil.setStartPrivacyAgreed(context);
        // As MainFrameActivity opens a start-room deep link.
        Intent link = FxCoreLiveActivity.buildViewIntent(context, false, AppConfig.getAppName() + "://" + AppConfig.getPrimaryHost()
                + "?action=openInfoByKugouId&kugouId=4242&pageIndex=1&source=push");
        link.setClass(context, FxCoreLiveActivity.class);

        Activity page = Robolectric.buildActivity(FxCoreLiveActivity.class, link).setup().get();

        Bundle extras = homeExtras(page);
        assertEquals("action_open_user_info_by_kugou_id", extras.getString("extra_action"));
        // The id text "4242" arrives as a long and pageIndex "1" as an int, under the page's own
        // keys.
        assertEquals(4242L, extras.getLong("KEY_KUGOUID"));
        assertEquals(1, extras.getInt("KEY_PAGE_INDEX"));
    }

    @Test
    public void aDeepLinkToThePlaySquareOpensTheHomePageOnce() {
        Context context = RuntimeEnvironment.getApplication();
        PrivacyUtil.setStartPrivacyAgreed(context);
        Intent link = FxCoreLiveActivity.buildViewIntent(context, false, AppConfig.getAppName() + "://" + AppConfig.getPrimaryHost()
                + "?action=openPlaySquare");
        link.setClass(context, FxCoreLiveActivity.class);

        Activity page = Robolectric.buildActivity(FxCoreLiveActivity.class, link).setup().get();

        assertEquals("action_open_play_square", homeExtras(page).getString("extra_action"));
        // Only the start page is opened; no second intent follows.
        assertNull(shadowOf(page).getNextStartedActivity());
    }
}
