/*
 * Opens two exclusive dialogs through a minimal delegate subclass and checks what happens when the
 * hidden lower one is dismissed. DialogHelper's shared state is cleared before and after each test
 * so dialogs from another test cannot interfere.
 */
package com.zaltatro.yusheng.pr.delegate;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;

import com.zaltatro.yusheng.pr.util.DialogHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The party room's exclusive dialogs: a dialog shown over another hides it, and the hidden one
 * comes back only while it is still open.
 */
@RunWith(RobolectricTestRunner.class)
public class YSAbsDialogDelegateTest {

    /**
     * A fresh activity per test, used as the context for every view and dialog.
     */
    private Activity activity;

    @Before
    public void setUp() {
        DialogHelper.clear();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        DialogHelper.clear();
    }

    /**
     * Supplies the smallest delegate the base class needs: a fixed content view, a plain Dialog on
     * the test activity and a log tag.
     */
    private class Panel extends YSAbsDialogDelegate {
        private final View content = new View(activity);

        Panel() {
            // Both constructor arguments are null; the overrides below do not use them.
            super(null, null);
        }

        @Override
        public String getLogTag() {
            return "Panel";
        }

        @Override
        protected View createContentView() {
            return content;
        }

        @Override
        protected Dialog newDialog(int themeId) {
            return new Dialog(activity);
        }

        void open() {
            // Shows a 300 by 300 dialog and runs the main looper, so any show or hide work the
            // delegate posts is finished before the next step.
            showDialog(300, 300).show();
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void aHiddenDialogThatIsClosedStaysClosedAndTheOneAboveStaysShown() {
        Panel songs = new Panel();
        Panel detail = new Panel();
        songs.open();
        detail.open();

        // songs is hidden under detail when it is dismissed. After the looper runs, its window
        // must be detached and detail must still be showing.
        songs.dismissDialog();
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(songs.dialog.getWindow().getDecorView().isAttachedToWindow());
        assertTrue(detail.isShowing());
    }
}
