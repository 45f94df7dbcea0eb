/*
 * Checks H5NotifyLimiter's daily cap. After the record is loaded, three shows are allowed and a
 * fourth is not. The count survives a reload from SpUtils, and moving the stored time two days
 * back lets the notify show again.
 */
package com.zaltatro.dorvatia.allinone.watch.zombiekiller.throttle;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.zaltatro.dorvatia.allinone.common.utils.SpUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class H5NotifyLimiterTest {

    @Test
    public void theNotifyShowsThreeTimesADayAndTheCountOfAnEarlierDayStartsOver() {
        Context context = RuntimeEnvironment.getApplication();
        H5NotifyLimiter limiter = H5NotifyLimiter.INSTANCE;
        // Loads any stored count and time before the first canShowNotify.
        limiter.loadShowRecord(context);
        for (int i = 0; i < 3; i++) {
            assertTrue(limiter.canShowNotify());
            limiter.recordShown(context);
        }
        assertFalse(limiter.canShowNotify());

        // Reloading from storage keeps today's count of three, so the cap still holds.
        limiter.loadShowRecord(context);
        assertFalse(limiter.canShowNotify());

        // Two days back (2 × 86400000 ms) puts the stored time on an earlier day, so the next load
        // starts the count over.
        SpUtils.put(context, "KEY_SHOW_NOTIFY_H5_FOR_USER_TIME", System.currentTimeMillis() - 2 * 86400000L);
        limiter.loadShowRecord(context);
        assertTrue(limiter.canShowNotify());
    }
}
