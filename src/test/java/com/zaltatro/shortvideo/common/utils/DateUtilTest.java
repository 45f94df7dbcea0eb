/*
 * Checks DateUtil's duration text. Milliseconds are cut down to whole seconds, negative values
 * show as zero, and the boolean forces an hours field; the Cn variant uses 分 as the
 * minute-to-second separator.
 */
package com.zaltatro.shortvideo.common.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** The durations the editor and publish pages show (clip lengths, upload times). */
public class DateUtilTest {

    @Test
    public void durationsShowMinutesAndSecondsWithHoursOnlyWhenThereAreAny() {
        assertEquals("01:05", DateUtil.formatDuration(65000, false));
        // 65999 ms shows as 65 s, so the partial second is dropped rather than rounded up.
        assertEquals("00:01:05", DateUtil.formatDuration(65999, true));
        assertEquals("01:02:05", DateUtil.formatDuration(3725000, false));
        // -5000 ms is shown as zero rather than as a negative time.
        assertEquals("00:00", DateUtil.formatDuration(-5000, false));
        assertEquals("12:00", DateUtil.formatDuration(720000, false));
        assertEquals("01分05", DateUtil.formatDurationCn(65000, false));
        assertEquals("01:00分00", DateUtil.formatDurationCn(3600000, false));
    }
}
