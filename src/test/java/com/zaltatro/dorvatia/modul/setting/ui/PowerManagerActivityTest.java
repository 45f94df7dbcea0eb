/*
 * Checks which privacy rows the power manager page shows, and where they lead, depending on
 * whether the session holds a signed-in user. setUp wires the test host, FxApplication's static
 * context and the app context holder before any page is built. tearDown zeroes the session and
 * clears both contexts, so later tests do not inherit them. The single test builds two pages in
 * turn. The first has a user id and login time set, and the test taps each row and reads the
 * intent it started. The second is built after both values are reset to zero.
 */
package com.zaltatro.dorvatia.modul.setting.ui;

import static org.junit.Assert.assertEquals;

import android.view.View;

import com.zaltatro.dorvatia.R;
import com.zaltatro.dorvatia.TestHost;
import com.zaltatro.dorvatia.allinone.base.facore.utils.AppContextHolder;
import com.zaltatro.dorvatia.allinone.common.helper.ClickThrottle;
import com.zaltatro.dorvatia.common.base.FxApplication;
import com.zaltatro.dorvatia.core.common.session.SessionState;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class PowerManagerActivityTest {

    /**
     * Writes FxApplication's static sContext through reflection; tearDown passes null to clear it
     * again.
     */
    private static void setAppContext(Object application) throws Exception {
        Field context = FxApplication.class.getDeclaredField("sContext");
        context.setAccessible(true);
        context.set(null, application);
    }

    @Before
    public void setUp() throws Exception {
        // The page reads the host through AppFacade, the device id through the application that
        // FxApplication keeps and the floating window state through the app context holder.
        TestHost.install();
        setAppContext(RuntimeEnvironment.getApplication());
        AppContextHolder.init(RuntimeEnvironment.getApplication());
        // The click throttle's last tap is process-wide; the clock starts again in each test.
        Field lastClick = ClickThrottle.class.getDeclaredField("lastClickTime");
        lastClick.setAccessible(true);
        lastClick.set(null, 0L);
    }

    @After
    public void tearDown() throws Exception {
        // The session is process-wide.
        SessionState.setUserId(0);
        SessionState.setLoginTime(0);
        setAppContext(null);
        AppContextHolder.init(null);
    }

    @Test
    public void aSignedInUserReachesTheirPersonalInfoAndThePermissionsWhileASignedOutOneOnlyThePermissions() {
        // The test treats a non-zero user id together with a non-zero login time as signed in, and
        // the pair of zeros as signed out.
        SessionState.setUserId(4242L);
        SessionState.setLoginTime(1700000000L);
        // The page is built after the session is set, so it reads the signed-in state when it is
        // created.
        PowerManagerActivity page = Robolectric.buildActivity(PowerManagerActivity.class).setup().get();
        View info = page.findViewById(R.id.fx_privacy_personal_info_manager);
        assertEquals(View.VISIBLE, info.getVisibility());
        // The click throttle lets a tap through once 500 ms have passed since the last one.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        info.performClick();
        assertEquals(PersonalInfoManagerActivity.class.getName(),
                Shadows.shadowOf(page).getNextStartedActivity().getComponent().getClassName());
        // Another second of looper time passes, so the throttle does not swallow the permission
        // tap that follows the personal info tap.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        page.findViewById(R.id.fx_privacy_permission_manager).performClick();
        // Each getNextStartedActivity call removes the intent it returns, so this intent comes
        // from the permission row and not from the earlier personal info row.
        assertEquals(PrivacySettingActivity.class.getName(),
                Shadows.shadowOf(page).getNextStartedActivity().getComponent().getClassName());

        SessionState.setUserId(0);
        SessionState.setLoginTime(0);
        // A fresh page reads the signed-out session: the personal info row is gone while the
        // permission row stays.
        PowerManagerActivity signedOut = Robolectric.buildActivity(PowerManagerActivity.class).setup().get();
        assertEquals(View.GONE, signedOut.findViewById(R.id.fx_privacy_personal_info_manager).getVisibility());
        assertEquals(View.VISIBLE, signedOut.findViewById(R.id.fx_privacy_permission_manager).getVisibility());
    }
}
