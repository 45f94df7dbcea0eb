/*
 * Checks StackDialogManager on a Robolectric activity. A dialog handed to show hides the one below
 * it. A cached dialog becomes the next one and comes back before the older stack. Closing a dialog
 * below the top leaves the top on screen. dismissAndRemove keeps only the dialog it is given.
 */
package com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.dialog;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StackDialogManagerTest {

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final StackDialogManager manager = new StackDialogManager();

    /**
     * Shows the dialog before handing it to the manager, so isShowing on the earlier dialogs
     * reveals what the manager hid.
     */
    private Dialog shown() {
        Dialog dialog = new Dialog(activity);
        dialog.show();
        manager.show(dialog);
        return dialog;
    }

    @Test
    public void aNewDialogHidesTheTopOneWhichComesBackWhenItCloses() {
        Dialog first = shown();
        Dialog second = shown();
        assertFalse(first.isShowing());

        Dialog cached = new Dialog(activity);
        manager.cache(cached);
        // The cached dialog takes precedence over the hidden first one as the next dialog.
        assertSame(cached, manager.getNextDialog());

        // Order of return: closing the top brings back the cached dialog, and the first one shows
        // again only after that one closes too, leaving nothing pending.
        manager.onDismiss(second);
        assertTrue(cached.isShowing());
        manager.onDismiss(cached);
        assertTrue(first.isShowing());
        assertNull(manager.getNextDialog());
    }

    @Test
    public void closingADialogBelowTheTopLeavesTheTopAndDismissAndRemoveKeepsOnlyTheGivenOne() {
        Dialog first = shown();
        Dialog second = shown();
        Dialog third = shown();
        // Closing the middle dialog must not touch the top, and the first stays queued as the next
        // one.
        manager.onDismiss(second);
        assertTrue(third.isShowing());
        assertSame(first, manager.getNextDialog());

        // Afterwards the first dialog is closed and nothing is pending, but the given dialog stays
        // on screen.
        manager.dismissAndRemove(third);
        assertFalse(first.isShowing());
        assertTrue(third.isShowing());
        assertNull(manager.getNextDialog());
    }
}
