/*
 * Checks CountFormatter's short counts. Counts under 10000 stay as they are, larger ones use 万 or
 * 亿 with one decimal and no trailing .0, negatives give 0, and the decimal stays a dot even in a
 * comma locale.
 */
package com.zaltatro.android.userCenter.format;

import static org.junit.Assert.assertEquals;

import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CountFormatterTest {

    @Test
    public void countsShowInWanAndYiWithoutATrailingZero() {
        assertEquals("9999", CountFormatter.format(9999));
        assertEquals("1.2万", CountFormatter.format(12345));
        assertEquals("2万", CountFormatter.format(20000));
        assertEquals("1.5亿", CountFormatter.format(150000000));
        assertEquals("0", CountFormatter.format(-5));
    }

    @Test
    public void aCommaLocaleStillGivesADotAndDropsTheZero() {
        Locale saved = Locale.getDefault();
        // Germany's locale uses a decimal comma; the finally block restores the default so other
        // tests keep their locale.
        Locale.setDefault(Locale.GERMANY);
        try {
            assertEquals("2万", CountFormatter.format(20000));
            assertEquals("1.2万", CountFormatter.format(12345));
        } finally {
            Locale.setDefault(saved);
        }
    }
}
