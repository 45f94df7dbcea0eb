/*
 * Exercises the H5 bridge helper's static disconnect dialog and its reload on a helper built
 * without a web view. Assertions are made through Robolectric's dialog and activity shadows.
 */
package com.zaltatro.yusheng.allinone.browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.app.Dialog;
import android.widget.TextView;

import com.zaltatro.android.kuqun.KuqunResources;
import com.zaltatro.dorvatia.TestHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * The yusheng bridge of the app's H5 pages: the dialog it asks a user on the mic with, and its
 * teardown.
 */
@RunWith(RobolectricTestRunner.class)
public class YSJavascriptMessageHelperTest {

    @Test
    public void theDisconnectDialogsCancelButtonKeepsTheMic() {
        TestHost.install();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        AtomicBoolean ran = new AtomicBoolean();

        // The callback is the action the dialog confirms; the flag records whether it ran.
        YSJavascriptMessageHelper.showDisconnectDialog(host, () -> ran.set(true));
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView cancel = dialog.findViewById(KuqunResources.IdRes.dialog_positive_button);
        // The cancel label ("取消") is looked for on the positive button first and then on the
        // negative one, so the test holds whichever side carries it.
        if (!"取消".contentEquals(cancel.getText())) {
            cancel = dialog.findViewById(KuqunResources.IdRes.dialog_negative_button);
        }
        assertEquals("取消", cancel.getText().toString());
        cancel.performClick();

        assertFalse("cancel leaves the page's action undone", ran.get());
    }

    @Test
    public void aHelperWithoutAWebViewIsTornDown() {
        TestHost.install();

        // Passes only if reload on a helper built from two nulls returns without throwing.
        new YSJavascriptMessageHelper(null, null).reload();
    }
}
