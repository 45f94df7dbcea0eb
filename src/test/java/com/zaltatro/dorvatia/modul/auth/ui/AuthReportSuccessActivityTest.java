/*
 * Tests open the page the way the app does: a blank caller activity calls openOpusPage,
 * Robolectric's shadow hands back the intent it started, the test checks that it targets
 * AuthReportSuccessActivity, and then builds that activity from it. setUp must run first, because
 * it sets the application into FxApplication's static context and AppContextHolder and initializes
 * the router that openOpusPage goes through. tearDown resets both holders so they do not carry
 * over into later tests.
 */
package com.zaltatro.dorvatia.modul.auth.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.zaltatro.dorvatia.R;
import com.zaltatro.dorvatia.TestHost;
import com.zaltatro.dorvatia.allinone.base.facore.utils.AppContextHolder;
import com.zaltatro.dorvatia.common.base.FxApplication;
import com.zaltatro.dorvatia.core.common.base.ApplicationController;
import com.zaltatro.dorvatia.router.FARouterManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.lang.reflect.Field;

/**
 * The page after an identity submission, as ApplicationController.openOpusPage opens it (router
 * page 251345597): a submission sent to manual review (source 1) says so and when to expect the
 * answer; a self-service pass without works says it passed; its button closes it.
 */
@RunWith(RobolectricTestRunner.class)
public class AuthReportSuccessActivityTest {

    /**
     * Reflection on a static field, so the value stays after the test unless tearDown writes null.
     */
    private static void setAppContext(Object application) throws Exception {
        Field context = FxApplication.class.getDeclaredField("sContext");
        context.setAccessible(true);
        context.set(null, application);
    }

    @Before
    public void setUp() throws Exception {
        TestHost.install();
        setAppContext(RuntimeEnvironment.getApplication());
        AppContextHolder.init(RuntimeEnvironment.getApplication());
        // The router has to be initialized before openOpusPage, because opening the page goes
        // through it.
        FARouterManager.getInstance().init();
    }

    @After
    public void tearDown() throws Exception {
        setAppContext(null);
        // Clears the holder set in setUp, as the static context is cleared above.
        AppContextHolder.init(null);
    }

    /**
     * Builds a new caller for each call, so every intent read back belongs to this call alone;
     * haveOpus and source are passed through unchanged.
     */
    private static AuthReportSuccessActivity open(boolean haveOpus, int source) {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        ApplicationController.openOpusPage(caller, "ok", haveOpus, source);
        // Takes the intent off the shadow's queue of started intents; a second call would return
        // the next one.
        Intent intent = Shadows.shadowOf(caller).getNextStartedActivity();
        assertEquals(AuthReportSuccessActivity.class.getName(), intent.getComponent().getClassName());
        // Building from the intent hands its extras to the page, so the page sees exactly what
        // openOpusPage put into it.
        return Robolectric.buildActivity(AuthReportSuccessActivity.class, intent).setup().get();
    }

    @Test
    public void aManualReviewAndASelfServicePassAreToldApartAndTheButtonCloses() {
        // With works and source 1, the page shows the manual-review texts and keeps tips_2
        // visible.
        AuthReportSuccessActivity review = open(true, 1);
        assertEquals("提交成功", review.getTitle().toString());
        assertEquals("你已提交身份资料人工审核，请耐心等待", ((TextView) review.findViewById(R.id.tips_1)).getText().toString());
        TextView reviewTip2 = review.findViewById(R.id.tips_2);
        assertEquals("审核预计需要3个工作日", reviewTip2.getText().toString());
        assertEquals(View.VISIBLE, reviewTip2.getVisibility());

        // Without works and with source 0, tips_2 is hidden.
        AuthReportSuccessActivity passed = open(false, 0);
        assertEquals("自助认证通过", ((TextView) passed.findViewById(R.id.tips_1)).getText().toString());
        assertEquals(View.GONE, passed.findViewById(R.id.tips_2).getVisibility());
        passed.findViewById(R.id.fx_btn_confirm).performClick();
        // The confirm button finishes the activity instead of starting another page.
        assertTrue(passed.isFinishing());
    }
}
