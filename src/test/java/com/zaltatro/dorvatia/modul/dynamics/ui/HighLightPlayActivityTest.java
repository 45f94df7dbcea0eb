/*
 * Each test opens the page through open(), which installs the fake server, initializes the router,
 * sets a Glide image engine, calls openDynamicsHighlight from a blank feed activity with one item
 * and star, builds the started intent, and runs the main looper. The first test checks that the
 * star's nickName is shown with an "@" before it. The second checks that each control is laid out
 * with a nonzero size, is wholly visible (its visible rect matches its own size) and lies inside
 * the decor view. tearDown uninstalls the server and clears the static image engine.
 */
package com.zaltatro.dorvatia.modul.dynamics.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.zaltatro.dorvatia.FakeServer;
import com.zaltatro.dorvatia.R;
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader;
import com.zaltatro.dorvatia.allinone.base.image.glide4.Glide4Engine;
import com.zaltatro.dorvatia.core.common.base.ApplicationController;
import com.zaltatro.dorvatia.dynamics.entity.DynamicsDetailEntity;
import com.zaltatro.dorvatia.router.FARouterManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A highlight opened by its route (ApplicationController.openDynamicsHighlight) plays with its star shown, and its player's
 * like and comment controls lie inside the window.
 */
@RunWith(RobolectricTestRunner.class)
public class HighLightPlayActivityTest {

    private final FakeServer server = new FakeServer();

    @After
    public void tearDown() throws Exception {
        server.uninstall();
        // The engine is static, so leaving it set would carry it into later tests.
        ImageLoader.setEngine(null);
    }

    /** The highlight's page, opened by its route from a feed. */
    private HighLightPlayActivity open() throws Exception {
        server.install();
        FARouterManager.getInstance().init();
        ImageLoader.setEngine(new Glide4Engine(RuntimeEnvironment.getApplication()));
        Activity feed = Robolectric.buildActivity(Activity.class).setup().get();
        DynamicsDetailEntity.DynamicsItem item = new DynamicsDetailEntity.DynamicsItem(5);
        item.id = "hl-1";
        DynamicsDetailEntity.StarInfo star = new DynamicsDetailEntity.StarInfo();
        star.kugouId = 3001;
        star.nickName = "晴天";
        // Passes an empty string and false unchanged to the route.
        ApplicationController.openDynamicsHighlight(feed, item, star, "", false);

        // Reads the started intent from the application's shadow rather than the feed's.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        HighLightPlayActivity page = Robolectric.buildActivity(HighLightPlayActivity.class, started).setup().get();
        // Runs posted main-thread work so the views are bound before the assertions.
        shadowOf(Looper.getMainLooper()).idle();
        return page;
    }

    @Test
    public void aHighlightOpensFromItsRouteWithItsStar() throws Exception {
        HighLightPlayActivity page = open();
        assertFalse(page.isFinishing());
        assertEquals("@晴天", ((TextView) page.findViewById(R.id.dynamic_nickname)).getText().toString());
    }

    @Test
    public void thePlayersLikeAndCommentControlsLieInsideTheWindow() throws Exception {
        HighLightPlayActivity page = open();
        View window = page.getWindow().getDecorView();
        // Window bounds start at 0,0, the same origin the global visible rects are measured from.
        Rect inside = new Rect(0, 0, window.getWidth(), window.getHeight());
        for (int id : new int[] {R.id.like_layout, R.id.comment_layout}) {
            View control = page.findViewById(id);
            Rect shown = new Rect();
            // getGlobalVisibleRect returns false when no part of the control is visible.
            assertTrue(control.getGlobalVisibleRect(shown));
            assertTrue(control.getWidth() > 0 && control.getHeight() > 0);
            // If the visible size differs from the view's own size, part of the control is
            // clipped, e.g. a 120x80 view shown as 120x40.
            assertEquals(control.getWidth() + "x" + control.getHeight(), shown.width() + "x" + shown.height());
            // The message shows both rects when the check fails.
            assertTrue(shown + " in " + inside, inside.contains(shown));
        }
    }
}
