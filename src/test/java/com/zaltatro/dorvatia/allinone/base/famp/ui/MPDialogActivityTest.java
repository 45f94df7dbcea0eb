/*
 * Asks for the mini program alert through MiniProgramRoomHelper from a plain activity. It then
 * builds MPDialogActivity from the intent that call started and checks the dialog's texts and
 * buttons against what was asked. One StringBuilder collects the listener's answers in order, so
 * the second round's check shows that both calls arrived, each once.
 */
package com.zaltatro.dorvatia.allinone.base.famp.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zaltatro.dorvatia.TestHost;
import com.zaltatro.dorvatia.allinone.base.famp.ui.dialog.MPDialogListener;
import com.zaltatro.dorvatia.allinone.watch.miniprogram.utils.MiniProgramRoomHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class MPDialogActivityTest {

    /**
     * Shared by both rounds; each answer appends its own tag.
     */
    private final StringBuilder heard = new StringBuilder();

    private Intent askedFor(Activity caller, String cancelText) {
        MiniProgramRoomHelper.showMiniAppDialog(caller, "连麦结束", "对方已挂断", "我知道了", cancelText, true, new MPDialogListener() {
            @Override
            public void onConfirm() {
                heard.append("confirm;");
            }

            @Override
            public void onCancel() {
                heard.append("cancel;");
            }
        });
        // The helper starts the page rather than returning it. Robolectric records the started
        // intent, which is taken here so the test can build the page itself.
        return Shadows.shadowOf(caller).getNextStartedActivity();
    }

    @Test
    public void theMiniProgramAlertShowsTheCallersTextsAndAnswersItsListener() {
        // Makes the page's host lookups through AppFacade answer with the test's Application.
        TestHost.install();
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();

        MPDialogActivity page = Robolectric.buildActivity(MPDialogActivity.class, askedFor(caller, null)).setup().get();
        Dialog alert = ShadowDialog.getLatestDialog();
        assertTrue(alert.isShowing());
        assertEquals("连麦结束", ((TextView) alert.findViewById(android.R.id.title)).getText().toString());
        assertEquals("对方已挂断", ((TextView) alert.findViewById(android.R.id.message)).getText().toString());
        // Without a cancel text only the OK button is offered.
        assertEquals(View.GONE, alert.findViewById(android.R.id.button3).getVisibility());
        // button1 is the positive button of an AlertDialog.
        Button ok = alert.findViewById(android.R.id.button1);
        assertEquals("我知道了", ok.getText().toString());
        ok.performClick();
        // The check comes after idling, so answers posted to the main looper are counted too.
        ShadowLooper.idleMainLooper();
        assertEquals("confirm;", heard.toString());
        assertTrue(page.isFinishing());

        MPDialogActivity second = Robolectric.buildActivity(MPDialogActivity.class, askedFor(caller, "取消")).setup().get();
        // With a cancel text, the neutral button (button3) carries it.
        Button cancel = ShadowDialog.getLatestDialog().findViewById(android.R.id.button3);
        assertNotNull(cancel);
        assertEquals("取消", cancel.getText().toString());
        cancel.performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("confirm;cancel;", heard.toString());
        assertTrue(second.isFinishing());
    }
}
