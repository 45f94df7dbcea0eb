/*
 * Checks that a DialogMediaDelegate subclass shown as a dialog is added to
 * LiveRoomInOneStaticCache.showingDialogNames under its class name. It must also be removed again
 * when the delegate is destroyed while still showing. The set is static, so it is cleared before
 * and after each test.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.media.dialog;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.zaltatro.dorvatia.TestHost;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache;
import com.zaltatro.dorvatia.livebase.LiveBaseManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * A room panel shown in a dialog: the room's record of showing panels follows the panel.
 */
@RunWith(RobolectricTestRunner.class)
public class DialogMediaDelegateTest {

    private Activity activity;

    @Before
    public void setUp() {
        TestHost.install();
        LiveRoomInOneStaticCache.showingDialogNames.clear();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        LiveRoomInOneStaticCache.showingDialogNames.clear();
        LiveBaseManager.setApi(null);
    }

    /**
     * A minimal subclass, built with null as its second argument and a bare View bound as its
     * content, so createDialog has a view to show.
     */
    private static class Panel extends DialogMediaDelegate {
        Panel(Activity activity) {
            super(activity, null);
            bindView(new View(activity));
        }

        void open() {
            // The dialog gets a MATCH_PARENT width and a height of 300.
            dialog = createDialog(ViewGroup.LayoutParams.MATCH_PARENT, 300);
            dialog.show();
            // Runs the work that show posts to the main looper before the test checks the record.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void aPanelDestroyedWhileShownIsNoLongerRecordedAsShowing() {
        Panel panel = new Panel(activity);
        panel.open();
        assertTrue(LiveRoomInOneStaticCache.showingDialogNames.contains(panel.getClass().getName()));

        // Destroyed without dismissing first. The idle below lets any posted teardown run before
        // the checks.
        panel.destroy();
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(panel.isPanelOpen());
        assertFalse(LiveRoomInOneStaticCache.showingDialogNames.contains(panel.getClass().getName()));
    }
}
