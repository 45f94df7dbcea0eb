/*
 * Checks NumberUtil.parseIntSafe: whole-number text parses, "12.7" gives 12 with the fraction
 * dropped, and text that is no number, or null, gives 0 without throwing.
 */
package com.zaltatro.dorvatia.core.common.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NumberUtilTest {

    @Test
    public void decimalTextIsTruncatedAndTextThatIsNoNumberGivesZero() {
        assertEquals(42, NumberUtil.parseIntSafe("42"));
        assertEquals(12, NumberUtil.parseIntSafe("12.7"));
        assertEquals(0, NumberUtil.parseIntSafe("abc"));
        assertEquals(0, NumberUtil.parseIntSafe(null));
    }
}
