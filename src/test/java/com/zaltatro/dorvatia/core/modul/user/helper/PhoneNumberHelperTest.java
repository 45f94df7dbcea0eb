/*
 * Checks validatePhone, which needs a page to toast on, and the static maskPhone; every refused
 * number toasts the invalid-number hint, while an accepted one toasts nothing.
 */
package com.zaltatro.dorvatia.core.modul.user.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.zaltatro.dorvatia.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The phone number a user types on the sign-in, bind and real-name pages: eleven digits, shown
 * masked; anything else is refused with a hint.
 */
@RunWith(RobolectricTestRunner.class)
public class PhoneNumberHelperTest {

    @Test
    public void onlyElevenDigitsPassAndARefusedNumberIsToldToTheUser() {
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        PhoneNumberHelper helper = new PhoneNumberHelper(page);
        assertTrue(helper.validatePhone("13812345678"));
        assertEquals(0, ShadowToast.shownToastCount());

        assertFalse(helper.validatePhone("1381234567"));
        assertFalse(helper.validatePhone("1381234567a"));
        assertFalse(helper.validatePhone("+8613812345"));
        assertFalse(helper.validatePhone(""));
        // Four refusals, four toasts: ten digits, a letter in place of a digit, a plus prefix and
        // the empty string.
        assertEquals(4, ShadowToast.shownToastCount());
        assertEquals(page.getString(R.string.fx_phone_number_invalid), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aBoundNumberIsShownWithItsMiddleHidden() {
        // The first three and last three digits are kept and the five between are starred, so the
        // length stays eleven.
        assertEquals("138*****678", PhoneNumberHelper.maskPhone("13812345678"));
        // Input that is not eleven digits comes back unchanged.
        assertEquals("12345", PhoneNumberHelper.maskPhone("12345"));
    }
}
