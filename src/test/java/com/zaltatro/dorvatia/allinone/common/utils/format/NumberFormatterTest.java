/*
 * Checks number parsing with fallbacks and the count formats that divide by 10000 (万) or 100000000
 * (亿), some of which truncate and some of which round.
 */
package com.zaltatro.dorvatia.allinone.common.utils.format;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class NumberFormatterTest {

    @Test
    public void parsingFallsBackToDoubleThenToTheDefault() {
        // "12.7" is not an int but parses as a double and is cut to 12; "abc" parses as neither,
        // so the default 5 is returned.
        assertEquals(12, NumberFormatter.parseIntOrDefault("12.7", 5));
        assertEquals(5, NumberFormatter.parseIntOrDefault("abc", 5));
        assertEquals(0, NumberFormatter.parseIntOrZero(null));
        // "3e9" parses as the double 3000000000, which fits in a long.
        assertEquals(3000000000L, NumberFormatter.parseLongOrZero("3e9"));
    }

    @Test
    public void countsTruncateOrRoundAsEachFormatSays() {
        assertEquals("9999", NumberFormatter.formatCount(9999));
        assertEquals("1.2万", NumberFormatter.formatCount(12345));
        assertEquals("1.2亿", NumberFormatter.formatCountWithYi(123456789));
        // The compact format truncates: 15999 is 1.5999万 and shows 1.5万, while 10500 is 1.05万,
        // which truncates to 1.0 and shows 1万 without the zero decimal.
        assertEquals("1.5万", NumberFormatter.formatCountWanCompact(15999));
        assertEquals("1万", NumberFormatter.formatCountWanCompact(10500));
        assertEquals("1.0万", NumberFormatter.formatIntCount(10500));
        assertEquals("2万", NumberFormatter.formatIntCountRounded(20000));
        assertEquals("12万", NumberFormatter.formatIntWanRounded(123456));
        assertEquals("12.3万", NumberFormatter.formatDecimalFixed(123456));
        // 99999.4 stays a plain number, shown as 99999, while 123456 above becomes 12.3万.
        assertEquals("99999", NumberFormatter.formatDecimalFixed(99999.4));
    }
}
