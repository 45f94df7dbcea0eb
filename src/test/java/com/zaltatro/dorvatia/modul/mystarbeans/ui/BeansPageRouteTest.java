/*
 * Checks that the default page route opens BeansNewActivity. With the fake server installed and
 * the router's routes loaded, openDefaultPage is expected to start that activity. The page built
 * from the started intent must stay open and carry the income title.
 */
package com.zaltatro.dorvatia.modul.mystarbeans.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.zaltatro.dorvatia.FakeServer;
import com.zaltatro.dorvatia.core.common.base.ApplicationController;
import com.zaltatro.dorvatia.router.FARouterManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The old star-bean route (ApplicationController.openDefaultPage, route 991209122) opens the income page. */
@RunWith(RobolectricTestRunner.class)
public class BeansPageRouteTest {

    private final FakeServer server = new FakeServer();

    @After
    public void tearDown() throws Exception {
        server.uninstall();
    }

    @Test
    public void theOldBeansRouteOpensTheIncomePage() throws Exception {
        server.install();
        // Loads the router's routes before the route is followed.
        FARouterManager.getInstance().init();
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        ApplicationController.openDefaultPage(caller);

        Intent started = shadowOf(caller).getNextStartedActivity();
        assertEquals(BeansNewActivity.class.getName(), started.getComponent().getClassName());
        BeansNewActivity page = Robolectric.buildActivity(BeansNewActivity.class, started).setup().get();
        // Runs work posted during setup, so a finish called from it would show in isFinishing.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(page.isFinishing());
        assertEquals("收益", page.getTitle().toString());
    }
}
