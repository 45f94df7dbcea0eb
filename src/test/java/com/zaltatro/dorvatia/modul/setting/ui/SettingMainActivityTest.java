/*
 * Builds the settings page twice under Robolectric and compares the sign-out button's visibility:
 * once with the session at its reset values, once with a user id and login time set. setUp
 * installs the test host and points FxApplication's static context and the app context holder at
 * the Robolectric application. tearDown zeroes the session and clears both.
 */
package com.zaltatro.dorvatia.modul.setting.ui;

import static org.junit.Assert.assertEquals;

import android.view.View;

import com.zaltatro.dorvatia.R;
import com.zaltatro.dorvatia.TestHost;
import com.zaltatro.dorvatia.allinone.base.facore.utils.AppContextHolder;
import com.zaltatro.dorvatia.common.base.FxApplication;
import com.zaltatro.dorvatia.core.common.session.SessionState;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

/** The settings page: the sign-out button is there only for a signed-in user. */
@RunWith(RobolectricTestRunner.class)
public class SettingMainActivityTest {

    /**
     * Sets the static sContext field through reflection; null clears it.
     */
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
    }

    @After
    public void tearDown() throws Exception {
        SessionState.setUserId(0);
        SessionState.setLoginTime(0);
        setAppContext(null);
        AppContextHolder.init(null);
    }

    @Test
    public void aSignedInUserCanSignOutAndASignedOutOneSeesNoSignOut() {
        // This page is built before anything sets the session, so it depends on the session being
        // at zero, which the previous test's tearDown ensures by resetting the user id and login
        // time.
        SettingMainActivity signedOut = Robolectric.buildActivity(SettingMainActivity.class).setup().get();
        assertEquals(View.GONE, signedOut.findViewById(R.id.logout_button).getVisibility());

        SessionState.setUserId(4242L);
        SessionState.setLoginTime(1700000000L);
        SettingMainActivity signedIn = Robolectric.buildActivity(SettingMainActivity.class).setup().get();
        assertEquals(View.VISIBLE, signedIn.findViewById(R.id.logout_button).getVisibility());
    }
}
