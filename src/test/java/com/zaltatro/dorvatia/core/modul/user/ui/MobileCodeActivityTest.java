/*
 * Robolectric test that opens the mobile code page with a phone number extra, checks the number is
 * shown grouped, and drives the page's keypad callbacks to check that the login button is enabled
 * only from the fourth code digit on. setUp points the static application fields at the
 * Robolectric application before each test, and tearDown clears them so no test inherits another's
 * context.
 */
package com.zaltatro.dorvatia.core.modul.user.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.zaltatro.dorvatia.R;
import com.zaltatro.dorvatia.TestHost;
import com.zaltatro.dorvatia.allinone.base.facore.utils.AppContextHolder;
import com.zaltatro.dorvatia.common.base.FxApplication;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class MobileCodeActivityTest {

    /**
     * Writes the private static sContext field of FxApplication by reflection; null is the target
     * because the field is static, and passing a null value clears it.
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
    }

    @After
    public void tearDown() throws Exception {
        setAppContext(null);
        AppContextHolder.init(null);
    }

    @Test
    public void theCodeTypedOnTheKeypadEnablesLoginFromFourDigits() {
        // As ApplicationController.openMobileNumberPage opens it.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MobileCodeActivity.class)
                .putExtra("key_mobile_number", "13812345678");
        // setup() runs create, start and resume, so the views exist and the number extra has been
        // read before any assertion.
        MobileCodeActivity page = Robolectric.buildActivity(MobileCodeActivity.class, intent).setup().get();
        // The eleven digits "13812345678" are expected as groups of 3, 4 and 4 digits separated by
        // single spaces.
        assertEquals("138 1234 5678", ((TextView) page.findViewById(R.id.mobile_number)).getText().toString());

        TextView login = page.findViewById(R.id.fx_login_button);
        page.onKeyPress("1");
        page.onKeyPress("2");
        page.onKeyPress("3");
        // Three digits typed, "123", so login stays disabled.
        assertFalse(login.isEnabled());
        page.onKeyPress("4");
        assertTrue(login.isEnabled());
        // Deleting takes the code back to the three digits "123", so login is disabled again.
        page.onKeyDelete();
        assertFalse(login.isEnabled());
        // The cancel key only hides the keypad: nothing is typed.
        page.onKeyPress(page.getString(R.string.fa_fastlogin_mobile_code_cancel));
        // After the cancel key, "9" makes the fourth digit ("1239"), which enables login.
        page.onKeyPress("9");
        assertTrue(login.isEnabled());
    }
}
