/*
 * Opens the phone-and-code login page without extras and checks its send-code and login buttons
 * against the lengths of the two inputs, then checks that sending with a malformed number is
 * refused with a toast. setUp installs the test host, points the static contexts at the
 * Robolectric application and zeroes the click throttle's static last-tap time. tearDown clears
 * the contexts again.
 */
package com.zaltatro.dorvatia.core.modul.user.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.zaltatro.dorvatia.R;
import com.zaltatro.dorvatia.TestHost;
import com.zaltatro.dorvatia.allinone.base.facore.utils.AppContextHolder;
import com.zaltatro.dorvatia.allinone.common.helper.ClickThrottle;
import com.zaltatro.dorvatia.allinone.common.widget.FXInputEditText;
import com.zaltatro.dorvatia.common.base.FxApplication;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class MobileCodeLoginActivityTest {

    /**
     * Writes the private static sContext field of FxApplication by reflection; a null value clears
     * it.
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
        // The click throttle's last tap is static: an earlier test's tap would hold this one back.
        Field lastClick = ClickThrottle.class.getDeclaredField("lastClickTime");
        lastClick.setAccessible(true);
        // Zero as the last tap time makes any later tap count as long after the previous one.
        lastClick.set(null, 0L);
    }

    @After
    public void tearDown() throws Exception {
        setAppContext(null);
        AppContextHolder.init(null);
    }

    @Test
    public void loginNeedsElevenPhoneDigitsAndAFourDigitCodeAndSendingRefusesABadNumber() {
        MobileCodeLoginActivity page = Robolectric.buildActivity(MobileCodeLoginActivity.class).setup().get();
        FXInputEditText phone = page.findViewById(R.id.fx_phone_num_edit);
        FXInputEditText code = page.findViewById(R.id.fx_code_edit);
        View send = page.findViewById(R.id.fx_send_code);
        View login = page.findViewById(R.id.fx_phone_btn_login);
        // With both inputs empty, neither button is enabled.
        assertFalse(send.isEnabled());
        assertFalse(login.isEnabled());

        // A ten-digit number with a four-digit code already enables send but not login, which
        // needs the eleven digits set below.
        phone.setInputText("1381234567");
        code.setInputText("1234");
        assertTrue(send.isEnabled());
        assertFalse(login.isEnabled());
        phone.setInputText("13812345678");
        assertTrue(login.isEnabled());
        // Cutting the code to three digits disables login again, even with the full number.
        code.setInputText("123");
        assertFalse(login.isEnabled());

        // The click throttle lets a tap through once a second has passed since the device booted.
        phone.setInputText("1381234567x");
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        send.performClick();
        // ShadowToast gives the text of the most recent toast, which must be the invalid-number
        // message from the page's resources.
        assertEquals(page.getString(R.string.fx_phone_number_invalid), ShadowToast.getTextOfLatestToast());
    }
}
