/*
 * Checks DialogStackHelper's static stack. releaseAll dismisses every dialog pushed on it and
 * leaves the stack empty. Pushes made after that form a new stack that pop and peek read in the
 * usual last-in order.
 */
package com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.app.Dialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DialogStackHelperTest {

    @Test
    public void closingTheRoomDismissesTheOpenStackedDialogsAndStartsAFreshStack() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Dialog under = new Dialog(activity);
        Dialog top = new Dialog(activity);
        under.show();
        top.show();
        DialogStackHelper.push(under);
        DialogStackHelper.push(top);
        assertSame(top, DialogStackHelper.peek());

        // The stack is static and shared, so this release also keeps the pushes below from seeing
        // entries left from before.
        DialogStackHelper.releaseAll();
        assertFalse(under.isShowing());
        assertFalse(top.isShowing());
        assertNull(DialogStackHelper.pop());

        Dialog next = new Dialog(activity);
        // A single push after the release: pop returns it and the stack is then empty again.
        DialogStackHelper.push(next);
        assertSame(next, DialogStackHelper.pop());
        assertNull(DialogStackHelper.peek());
    }
}
