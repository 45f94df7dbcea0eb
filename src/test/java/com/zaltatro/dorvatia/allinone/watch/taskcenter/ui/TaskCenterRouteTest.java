/*
 * Checks that ApplicationController.openTaskCenter, called from a plain Robolectric activity,
 * starts TaskCenterActivity. The fake server is installed inside the test and removed in tearDown.
 * The router is initialised before the call.
 */
package com.zaltatro.dorvatia.allinone.watch.taskcenter.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.zaltatro.dorvatia.FakeServer;
import com.zaltatro.dorvatia.core.common.base.ApplicationController;
import com.zaltatro.dorvatia.router.FARouterManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The task center entries (the room's task icon, RoomActions, the adapter) open the task center's route. */
@RunWith(RobolectricTestRunner.class)
public class TaskCenterRouteTest {

    private final FakeServer server = new FakeServer();

    @After
    public void tearDown() throws Exception {
        // Runs after every test, so the fake server is removed even when an assertion fails.
        server.uninstall();
    }

    @Test
    public void openTaskCenterStartsTheTaskCenter() throws Exception {
        server.install();
        // Set up before openTaskCenter is called, so the router is ready when the call runs.
        FARouterManager.getInstance().init();
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        ApplicationController.openTaskCenter(caller);

        // Robolectric hands back the next intent the caller started, or null if none; the
        // component's class name shows which page was opened.
        Intent started = shadowOf(caller).getNextStartedActivity();
        assertEquals(TaskCenterActivity.class.getName(), started.getComponent().getClassName());
    }
}
