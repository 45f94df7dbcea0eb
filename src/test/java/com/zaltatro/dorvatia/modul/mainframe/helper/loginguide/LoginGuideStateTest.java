/*
 * Checks the login guide's one-time opening under Robolectric. setUp installs the host, points
 * FxApplication's static context at the test application and reads the router table. The test then
 * drives LoginGuideState's static flags through one show and one refused second show. tearDown
 * resets those flags and clears the context, so later tests in the same process start from
 * nothing.
 */
package com.zaltatro.dorvatia.modul.mainframe.helper.loginguide;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.zaltatro.dorvatia.TestHost;
import com.zaltatro.dorvatia.common.base.FxApplication;
import com.zaltatro.dorvatia.router.FARouterManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class LoginGuideStateTest {

    /**
     * Writes FxApplication's private static field sContext by reflection; passing null, as
     * tearDown does, clears it again.
     */
    private static void setAppContext(Object application) throws Exception {
        Field context = FxApplication.class.getDeclaredField("sContext");
        context.setAccessible(true);
        context.set(null, application);
    }

    @Before
    public void setUp() throws Exception {
        // The guide flag is kept in the host's preferences, the login state is read through the
        // application that FxApplication keeps and the guide is opened by its route.
        TestHost.install();
        setAppContext(RuntimeEnvironment.getApplication());
        FARouterManager.getInstance().init();
    }

    @After
    public void tearDown() throws Exception {
        LoginGuideState.reset();
        setAppContext(null);
    }

    @Test
    public void aSignedOutFirstStartOpensTheLoginGuideOnceAndTheMainFrameThenKnowsItWasShown() {
        Activity main = Robolectric.buildActivity(Activity.class).setup().get();
        // The static guide state can carry over from an earlier test in this process, so it is
        // reset before the flag is turned on.
        LoginGuideState.reset();
        LoginGuideState.setGuideEnabled(true);
        assertTrue(LoginGuideState.isNeverUpdated(main));

        // The first call returns true and starts an activity from main; after it the guide counts
        // as launched and showing, and the enabled flag is off.
        assertTrue(LoginGuideState.tryShowLoginGuide(main));
        assertNotNull(Shadows.shadowOf(main).getNextStartedActivity());
        assertTrue(LoginGuideState.isGuideLaunched());
        assertTrue(LoginGuideState.isGuideShowing());
        assertFalse(LoginGuideState.isGuideEnabled());

        // The next start of the main frame does not open it again.
        assertFalse(LoginGuideState.tryShowLoginGuide(main));
        // getNextStartedActivity takes the intent off the queue, so the first show's intent is
        // already gone and null here means the refused call started nothing.
        assertNull(Shadows.shadowOf(main).getNextStartedActivity());

        // reset clears both the launched flag and any pending result, which tearDown also relies
        // on.
        LoginGuideState.reset();
        assertFalse(LoginGuideState.isGuideLaunched());
        assertFalse(LoginGuideState.hasPendingResult());
    }
}
