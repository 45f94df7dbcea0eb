/*
 * Checks count text: below 10000 a count is shown as is, and from 10000 up it is shown in units of
 * 万 (ten thousand). The second test checks the separate allinone NumberFormatUtils, which gives
 * the same text for 12000.
 */
package com.zaltatro.shortvideo.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** The like and comment counts of the highlight page's right bar (HighLightRightBarDelegate). */
public class NumberFormatUtilsTest {

    @Test
    public void countsUnderTenThousandShowAsTheyAreAndLargerOnesInWan() {
        assertEquals("0", NumberFormatUtils.formatCount(0));
        assertEquals("9999", NumberFormatUtils.formatCount(9999));
        // 12345 is 1.2345万 and shows with one decimal as 1.2万; exactly 10000 still shows its
        // decimal as 1.0万.
        assertEquals("1.2万", NumberFormatUtils.formatCount(12345));
        assertEquals("1.0万", NumberFormatUtils.formatCount(10000));
        // From 12万 up no decimal is shown: 123456 is 12.3456万 and prints as 12万.
        assertEquals("12万", NumberFormatUtils.formatCount(123456));
        assertEquals("15万", NumberFormatUtils.formatCount(150000));
    }

    @Test
    public void theRightBarShowsTwelveThousandLikesAsOnePointTwoWan() {
        // HighLightRightBarDelegate formats with the allinone class.
        assertEquals("1.2万", com.zaltatro.dorvatia.allinone.common.utils.NumberFormatUtils.formatCount(12000));
    }
}
