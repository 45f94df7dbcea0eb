/*
 * Checks the report page's single-choice reasons and the order of checks made by its submit
 * button, reading each outcome from the latest toast. setUp fills the static state the page reads
 * while it is created and only then builds the page. tearDown clears the two context fields again
 * so that later tests do not see this application. reason() reaches a row's checkbox through the
 * check id that every reason row shares.
 */
package com.zaltatro.dorvatia.core.modul.information.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.zaltatro.dorvatia.R;
import com.zaltatro.dorvatia.TestHost;
import com.zaltatro.dorvatia.allinone.base.facore.utils.AppContextHolder;
import com.zaltatro.dorvatia.common.base.FxApplication;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class ReportActivityTest {

    private ReportActivity page;

    /**
     * Writes FxApplication's private static sContext through reflection. Passing null clears it.
     */
    private static void setAppContext(Object application) throws Exception {
        Field context = FxApplication.class.getDeclaredField("sContext");
        context.setAccessible(true);
        context.set(null, application);
    }

    @Before
    public void setUp() throws Exception {
        // The page reads the host through AppFacade, the device id through the application that
        // FxApplication keeps and the floating window state through the app context holder.
        TestHost.install();
        // Both contexts are set before buildActivity, because the page reads them while it is set
        // up.
        setAppContext(RuntimeEnvironment.getApplication());
        AppContextHolder.init(RuntimeEnvironment.getApplication());
        page = Robolectric.buildActivity(ReportActivity.class).setup().get();
    }

    @After
    public void tearDown() throws Exception {
        setAppContext(null);
        AppContextHolder.init(null);
    }

    /**
     * Each reason row has its own id, but all of them use report_option_check for the box, so the
     * row is looked up first.
     */
    private CheckBox reason(int itemId) {
        return (CheckBox) page.findViewById(itemId).findViewById(R.id.report_option_check);
    }

    @Test
    public void theReasonsAreSingleChoiceWithTheFirstCheckedAtTheStart() {
        assertTrue(reason(R.id.report_item_1).isChecked());
        // Clicking the row, not the box itself, is what moves the single choice from reason 1 to
        // reason 3.
        page.findViewById(R.id.report_item_3).performClick();
        assertTrue(reason(R.id.report_item_3).isChecked());
        assertFalse(reason(R.id.report_item_1).isChecked());
    }

    @Test
    public void submitAsksForTheContentThenAValidPhoneThenTheEvidence() {
        View submit = page.findViewById(R.id.report_submit_button);
        // With nothing filled in, the first check to fail is the content, so the content hint is
        // shown.
        submit.performClick();
        assertEquals(page.getString(R.string.fx_report_hint_input_content), ShadowToast.getTextOfLatestToast());

        ((EditText) page.findViewById(R.id.report_content_edit)).setText("shouting at viewers");
        ((EditText) page.findViewById(R.id.report_phone_edit)).setText("1381234567");
        // "1381234567" has ten digits and is turned away as an invalid phone number; that toast is
        // a literal string, not a resource.
        submit.performClick();
        assertEquals("请填写有效的手机号", ShadowToast.getTextOfLatestToast());

        ((EditText) page.findViewById(R.id.report_phone_edit)).setText("13812345678");
        // With an eleven-digit number, content and phone both pass, and the next thing asked for
        // is evidence.
        submit.performClick();
        assertEquals(page.getString(R.string.fx_report_hint_select_evidence), ShadowToast.getTextOfLatestToast());
    }
}
