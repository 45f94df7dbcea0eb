/*
 * Opens the settings-and-help page and taps its three rows in turn, reading each started intent
 * from Robolectric's queue in the same order. setUp installs the host, the static contexts and the
 * router table and zeroes the click throttle; tearDown clears the contexts and zeroes the throttle
 * again, so its static last-tap time does not reach other tests.
 */
package com.zaltatro.dorvatia.core.modul.user.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.zaltatro.dorvatia.R;
import com.zaltatro.dorvatia.TestHost;
import com.zaltatro.dorvatia.allinone.base.facore.utils.AppContextHolder;
import com.zaltatro.dorvatia.allinone.common.helper.ClickThrottle;
import com.zaltatro.dorvatia.common.base.FxApplication;
import com.zaltatro.dorvatia.modul.setting.ui.PrivacyCenterActivity;
import com.zaltatro.dorvatia.modul.setting.ui.SettingAboutActivity;
import com.zaltatro.dorvatia.router.FARouterManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;

/**
 * The settings-and-help page of the login screen: its rows open the privacy centre (marked as
 * coming from login), the about page and the client centre page with the login source.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingAndHelpActivityTest {

    private static void setAppContext(Object application) throws Exception {
        Field context = FxApplication.class.getDeclaredField("sContext");
        context.setAccessible(true);
        context.set(null, application);
    }

    @Before
    public void setUp() throws Exception {
        TestHost.install();
        setAppContext(RuntimeEnvironment.getApplication());
        AppContextHolder.init(RuntimeEnvironment.getApplication());
        FARouterManager.getInstance().init();
        resetClickThrottle();
    }

    /**
     * Writes 0 into ClickThrottle's static lastClickTime by reflection, as if no tap had been made
     * yet.
     */
    private static void resetClickThrottle() throws Exception {
        Field last = ClickThrottle.class.getDeclaredField("lastClickTime");
        last.setAccessible(true);
        last.setLong(null, 0L);
    }

    @After
    public void tearDown() throws Exception {
        setAppContext(null);
        AppContextHolder.init(null);
        resetClickThrottle();
    }

    @Test
    public void theRowsOpenThePrivacyCentreTheAboutPageAndTheClientCentre() {
        Activity page = Robolectric.buildActivity(SettingAndHelpActivity.class).setup().get();

        page.findViewById(R.id.item_about_privacy_center).performClick();
        // The queue is taken in order, so the next started intent is the one from this tap.
        Intent privacy = shadowOf(page).getNextStartedActivity();
        assertEquals(PrivacyCenterActivity.class.getName(), privacy.getComponent().getClassName());
        // The default false makes the assertion fail when the extra is absent.
        assertTrue(privacy.getBooleanExtra("KEY_PRIVACY_CENTER_FROM_LOGIN", false));

        page.findViewById(R.id.item_about_kugou).performClick();
        // The about row starts the about page.
        assertEquals(SettingAboutActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());

        // The client centre row lets a tap through once a second.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        // Without the idle this tap would follow the earlier ones within the same second and could
        // be held back, leaving no started intent to read.
        page.findViewById(R.id.item_client_center).performClick();
        Intent client = shadowOf(page).getNextStartedActivity();
        // The client centre intent carries a data URI whose "from" query parameter is "login",
        // plus a source extra naming the login screen.
        assertEquals("login", client.getData().getQueryParameter("from"));
        assertEquals("KEY_FROM_LOGIN_ACTIVITY", client.getStringExtra("KEY_FROM_SOURCE"));
    }
}
