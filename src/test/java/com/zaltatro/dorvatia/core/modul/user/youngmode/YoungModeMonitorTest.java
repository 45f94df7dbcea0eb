/*
 * Checks that young mode's usage count for the signed-in user stops growing while the app is
 * reported to be in the background. Setup points the shared application context at the Robolectric
 * application and signs in user 7001. The test then advances the main looper's virtual clock and
 * reads the saved progress back from shared preferences. Teardown stops the controller, releases
 * the timer singleton and clears the session and the context, because all of them are process-wide
 * and would reach later tests.
 */
package com.zaltatro.dorvatia.core.modul.user.youngmode;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.zaltatro.android.app.event.ForegroundEvent;
import com.zaltatro.dorvatia.TestHost;
import com.zaltatro.dorvatia.allinone.common.utils.SpUtils;
import com.zaltatro.dorvatia.allinone.common.viewer.EventBus2;
import com.zaltatro.dorvatia.common.base.FxApplication;
import com.zaltatro.dorvatia.core.common.session.SessionState;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.time.Duration;

/**
 * Young mode counts the signed-in user's time in the app (YoungModeController starts the timer and
 * the monitor of the app's foreground changes): time while the app is in the background is not
 * counted.
 */
@RunWith(RobolectricTestRunner.class)
public class YoungModeMonitorTest {

    /**
     * Sets the private static context field by reflection; teardown passes null here to clear it
     * again.
     */
    private static void setAppContext(Object application) throws Exception {
        Field field = FxApplication.class.getDeclaredField("sContext");
        field.setAccessible(true);
        field.set(null, application);
    }

    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Parses the JSON array saved under the logged-in cache key and returns the progress of the
     * entry for user 7001, or -1 when no entry has that id. An empty saved string makes the
     * JSONArray constructor throw, so this never returns -1 for it.
     */
    private static long storedProgress() throws Exception {
        String stored = SpUtils.get(RuntimeEnvironment.getApplication(), "key_young_mode_cache_info_login", "");
        JSONArray list = new JSONArray(stored);
        for (int i = 0; i < list.length(); i++) {
            JSONObject item = list.getJSONObject(i);
            if (item.getLong("kugouId") == 7001L) {
                return item.getLong("timeLockProgress");
            }
        }
        return -1;
    }

    @Before
    public void setUp() throws Exception {
        TestHost.install();
        setAppContext(RuntimeEnvironment.getApplication());
        SessionState.setUserId(7001L);
        SessionState.setLoginTime(1700000000L);
    }

    @After
    public void tearDown() throws Exception {
        YoungModeController.stop();
        YoungModeTimer.getInstance().release();
        SessionState.setUserId(0);
        SessionState.setLoginTime(0);
        setAppContext(null);
    }

    @Test
    public void timeInTheBackgroundIsNotCounted() throws Exception {
        // The first tick comes 100 ms after the start, then one a second; the count is stored
        // every fourth second.
        YoungModeController.applyState(1);
        // The wait is 100 ms to the first tick plus four one-second ticks, which reaches the save
        // at the fourth second. That gives 4,100 ms saved.
        idle(100 + 4_000);
        assertEquals(4_100L, storedProgress());

        // The assertion below shows that the 8 s after this event are not counted. Only the 4 s
        // after ForegroundEvent(false) are added, so 4,100 + 4,000 = 8,100.
        EventBus2.getDefault().post(new ForegroundEvent(true));
        idle(8_000);
        EventBus2.getDefault().post(new ForegroundEvent(false));
        idle(4_000);
        assertEquals(8_100L, storedProgress());
    }
}
