package com.zaltatro.dorvatia.splash.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.zaltatro.dorvatia.R;
import com.zaltatro.dorvatia.TestHost;
import com.zaltatro.dorvatia.allinone.base.facore.utils.AppContextHolder;
import com.zaltatro.dorvatia.common.base.FxApplication;
import com.zaltatro.dorvatia.modul.mainframe.ui.MainFrameActivity;
import com.zaltatro.dorvatia.splash.privacy.PrivacyUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;

/**
 * The start as the launcher opens it: the privacy notice comes first and nothing goes on before it is agreed; declining
 * it offers the second dialog; agreeing there records the consent and goes on to the main frame.
 */
@RunWith(RobolectricTestRunner.class)
public class CheckPermissionActivityTest {

    private static void setAppContext(Object application) throws Exception {
        Field context = FxApplication.class.getDeclaredField("sContext");
        context.setAccessible(true);
        context.set(null, application);
    }

    @Before
    public void setUp() throws Exception {
        // What the app's own start sets before the launcher opens: the live base (its host answers
        // this test's Application), the application FxApplication keeps, the app context holder.
        TestHost.install();
        setAppContext(RuntimeEnvironment.getApplication());
        AppContextHolder.init(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() throws Exception {
        setAppContext(null);
        AppContextHolder.init(null);
    }

    private static View button(Dialog dialog, int id) {
        return dialog.getWindow().getDecorView().findViewById(id);
    }

    @Test
    public void thePrivacyNoticeComesFirstAndAgreeingGoesOnToTheMainFrame() {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        assertEquals(CheckPermissionActivity.class.getName(), launch.getComponent().getClassName());
        ActivityController<CheckPermissionActivity> controller = Robolectric.buildActivity(CheckPermissionActivity.class, launch).setup();
        Activity page = controller.get();

        // The notice waits a second so that it is not shown in the first frame.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        Dialog notice = ShadowDialog.getLatestDialog();
        assertTrue(notice.isShowing());
        assertFalse(PrivacyUtil.isStartPrivacyAgreed(context));
        assertNull(shadowOf(page).getNextStartedActivity());

        // Declining offers the second dialog; the app still waits.
        button(notice, R.id.privacy_notice_dialog_disagree).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        Dialog second = ShadowDialog.getLatestDialog();
        assertNotSame(notice, second);
        assertTrue(second.isShowing());
        assertFalse(PrivacyUtil.isStartPrivacyAgreed(context));
        assertNull(shadowOf(page).getNextStartedActivity());

        button(second, R.id.privacy_notice_dialog_agree).performClick();
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        assertTrue(PrivacyUtil.isStartPrivacyAgreed(context));
        assertFalse(second.isShowing());
        boolean mainFrame = false;
        for (Intent next = shadowOf(page).getNextStartedActivity(); next != null; next = shadowOf(page).getNextStartedActivity()) {
            mainFrame |= MainFrameActivity.class.getName().equals(next.getComponent().getClassName());
        }
        assertTrue(mainFrame);
        assertTrue(page.isFinishing());
        // It listens on the app's event bus until it is destroyed.
        controller.destroy();
    }
}
