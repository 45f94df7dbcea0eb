/*
 * Checks full-width to half-width text conversion and the pair of strings splitText returns.
 */
package com.zaltatro.common.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HalfWidthTextUtilsTest {

    @Test
    public void fullWidthNicknamesTurnHalfWidthBeforeTheyAreSplitForTheIndex() {
        // The ideographic space U+3000 becomes an ASCII space, and null gives an empty string
        // rather than null.
        assertEquals("AB 12#@", HalfWidthTextUtils.toHalfWidth("ＡＢ\u3000１２＃＠"));
        assertEquals("", HalfWidthTextUtils.toHalfWidth(null));

        // Full-width "Ｌｉ" comes back half-width and lower-cased in both slots; empty input gives
        // two empty strings.
        assertArrayEquals(new String[] {"li", "li"}, HalfWidthTextUtils.splitText("Ｌｉ"));
        assertArrayEquals(new String[] {"", ""}, HalfWidthTextUtils.splitText(""));
    }
}
