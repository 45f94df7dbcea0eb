/*
 * Tests drive AuthStatusHandler with statuses parsed from JSON and record each listener callback
 * as a string in one list, so a single assertion checks both which callbacks ran and their order.
 * setUp installs the test host, puts the Robolectric application into FxApplication's static
 * context, gives the handler a real activity, and routes handleStatus to handleAuthStatus.
 * tearDown clears the static context so it does not leak into later tests.
 */
package com.zaltatro.dorvatia.modul.auth.anchor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;

import com.google.gson.Gson;
import com.zaltatro.dorvatia.TestHost;
import com.zaltatro.dorvatia.common.base.FxApplication;
import com.zaltatro.dorvatia.modul.mainframe.entity.PlayStatusEntity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * The real-person auth step before an anchor goes live (SignAuthProcessor): a passed auth goes on,
 * one under review is told so, and the flow ends either way.
 */
@RunWith(RobolectricTestRunner.class)
public class AuthStatusHandlerTest {

    /**
     * Gets a fresh list for each test, because JUnit makes a new instance of the class for every
     * test method.
     */
    private final List<String> heard = new ArrayList<>();
    private AuthStatusHandler handler;

    /**
     * Writes the private static sContext by reflection, where null clears it; being static, the
     * value outlives the test unless tearDown resets it.
     */
    private static void setAppContext(Object application) throws Exception {
        Field context = FxApplication.class.getDeclaredField("sContext");
        context.setAccessible(true);
        context.set(null, application);
    }

    @After
    public void tearDown() throws Exception {
        setAppContext(null);
    }

    @Before
    public void setUp() throws Exception {
        // The start-live report reads the app's version through the application FxApplication keeps.
        TestHost.install();
        setAppContext(RuntimeEnvironment.getApplication());
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        // Overrides handleStatus so every status goes straight to handleAuthStatus, the branch
        // these tests exercise.
        handler = new AuthStatusHandler(page) {
            @Override
            protected void handleStatus(PlayStatusEntity status) {
                handleAuthStatus(status);
            }
        };
        handler.setListener(new AuthStatusHandler.AuthStatusListener() {
            @Override
            public void onStatusChanged(PlayStatusEntity status) {
                // Keeps the identity so the passed case shows which value reached the listener,
                // e.g. userIdentity 2 gives "passed 2".
                heard.add("passed " + status.getUserIdentity());
            }

            @Override
            public void onFlowFinished() {
                heard.add("finished");
            }
        });
    }

    /**
     * Gson fills only the fields named in the JSON; every other field keeps its default.
     */
    private static PlayStatusEntity status(String json) {
        return new Gson().fromJson(json, PlayStatusEntity.class);
    }

    @Test
    public void aPassedAuthGoesOnAndEndsTheFlow() {
        handler.handleStatus(status("{\"authenResult\":1,\"userIdentity\":2}"));
        // Expects the status change to come before the end of the flow.
        assertEquals("[passed 2, finished]", heard.toString());
    }

    @Test
    public void anAuthUnderReviewShowsTheReviewDialogAndAMissingTokenIsTold() {
        handler.handleStatus(status("{\"authenResult\":-3}"));
        Dialog review = ShadowDialog.getLatestDialog();
        assertTrue(review.isShowing());

        // Reuses the same handler, so the list holds both calls: -3 and -1 each add one "finished"
        // and neither adds a "passed" entry.
        handler.handleStatus(status("{\"authenResult\":-1}"));
        assertEquals("实人认证 token 不能为null", ShadowToast.getTextOfLatestToast());
        assertEquals("[finished, finished]", heard.toString());
    }
}
