/*
 * Sets a signed-in user and login time, stores that user's last sign-in day through SpUtils under
 * a key ending in the user id, and calls RedPointManager.refresh for the sign-in point. A past day
 * keeps the point; today's date, formatted by TimeUtils.formatDate, clears it. tearDown resets the
 * session, the manager's point and the static context, so later tests start signed out.
 */
package com.zaltatro.dorvatia.reddot;

import static org.junit.Assert.assertEquals;

import com.zaltatro.dorvatia.TestHost;
import com.zaltatro.dorvatia.allinone.common.utils.SpUtils;
import com.zaltatro.dorvatia.allinone.common.utils.TimeUtils;
import com.zaltatro.dorvatia.common.base.FxApplication;
import com.zaltatro.dorvatia.core.common.session.SessionState;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

/**
 * The Mine tab's sign-in point (MineTabTipDelegate shows it): it asks for today's sign-in, so it
 * goes once the signed-in user's sign-in of today is recorded, as the server's record does too.
 */
@RunWith(RobolectricTestRunner.class)
public class RedPointManagerTest {

    /**
     * Sets FxApplication's private static sContext by reflection. Passing null clears it again.
     */
    private static void setAppContext(Object application) throws Exception {
        Field field = FxApplication.class.getDeclaredField("sContext");
        field.setAccessible(true);
        field.set(null, application);
    }

    @Before
    public void setUp() throws Exception {
        TestHost.install();
        setAppContext(RuntimeEnvironment.getApplication());
        SessionState.setUserId(4242L);
        SessionState.setLoginTime(1700000000L);
    }

    @After
    public void tearDown() throws Exception {
        SessionState.setUserId(0);
        SessionState.setLoginTime(0);
        // The manager is a singleton, so its sign-in point is cleared here to keep the next test
        // from inheriting it.
        RedPointManager.getInstance().clearSignInPoint();
        setAppContext(null);
    }

    @Test
    public void theSignInPointShowsUntilTodaysSignInIsRecorded() {
        RedPointManager manager = RedPointManager.getInstance();
        // The key is the prefix plus user id 4242 from setUp. A past date means today's sign-in is
        // not yet recorded.
        SpUtils.put(RuntimeEnvironment.getApplication(), "LAST_SIGN_IN_DAY4242", "2000-01-01");
        manager.refresh("sigin");
        assertEquals(true, manager.hasRedPoint("sigin"));

        // The stored day is now today's date in TimeUtils' format, so refresh is expected to treat
        // the sign-in as done and drop the point.
        SpUtils.put(RuntimeEnvironment.getApplication(), "LAST_SIGN_IN_DAY4242", TimeUtils.formatDate(System.currentTimeMillis()));
        manager.refresh("sigin");
        assertEquals(false, manager.hasRedPoint("sigin"));
    }
}
