package com.zaltatro.common.dialog8;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;

import com.zaltatro.common.dialog.control.BaseControlDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.ref.WeakReference;

/**
 * The open dialogs that a page change closes at once (FrameworkActivity.showFragment with
 * forceCloseDialogs): every tracked dialog still showing is dismissed, and none is tracked after.
 */
@RunWith(RobolectricTestRunner.class)
public class DialogManagerTest {

    @Test
    public void closingAllDismissesEveryShowingDialogAndForgetsThem() {
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        DialogManager manager = DialogManager.getInstance();
        BaseControlDialog first = new BaseControlDialog(page, 0);
        BaseControlDialog second = new BaseControlDialog(page, 0);
        first.show();
        second.show();
        BaseControlDialog closed = new BaseControlDialog(page, 0);
        closed.show();
        closed.dismiss();

        manager.dismissAll();
        assertFalse(first.isShowing());
        assertFalse(second.isShowing());

        // Forgotten: a dialog shown again by hand is not closed by a second call.
        Dialog plain = new Dialog(page);
        plain.show();
        manager.dismissAll();
        assertTrue(plain.isShowing());
        manager.addDialog(new WeakReference<Dialog>(plain));
        manager.dismissAll();
        assertFalse(plain.isShowing());
    }
}
