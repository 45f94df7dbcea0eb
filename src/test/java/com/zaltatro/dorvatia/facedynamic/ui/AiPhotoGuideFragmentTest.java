/*
 * Drives the AI photo guide page end to end through FaceDynamicLauncher and the router under
 * Robolectric. Setup points three static application holders at the test application and saves
 * their old values so tearDown can restore them. open() turns the intent the launcher starts into
 * a running activity, and view() reaches into its AiPhotoGuideFragment. The tests click the real
 * views, then read their visibility, the shown dialog and whether the page is finishing.
 */
package com.zaltatro.dorvatia.facedynamic.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.zaltatro.dorvatia.R;
import com.zaltatro.dorvatia.TestHost;
import com.zaltatro.dorvatia.allinone.base.facore.utils.AppContextHolder;
import com.zaltatro.dorvatia.allinone.common.prefs.AppPrefs;
import com.zaltatro.dorvatia.common.base.FxApplication;
import com.zaltatro.dorvatia.facedynamic.util.FaceDynamicLauncher;
import com.zaltatro.dorvatia.router.FARouterManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;

/**
 * The AI photo guide as FaceDynamicLauncher.showGuide opens it (the router's single-task fragment
 * page): the way in asks for the privacy agreement first; once agreed (and remembered) it shows
 * the photo choices, back returns to the guide, and back again closes the page.
 */
@RunWith(RobolectricTestRunner.class)
public class AiPhotoGuideFragmentTest {

    /**
     * These hold the static holders' values from before this test, so tearDown can put them back
     * and later tests see what they had.
     */
    private Object previousContext;
    private android.app.Application previousHolder;
    private Object previousPrefsContext;

    /**
     * Reads a private static field by reflection; get(null) and set(null, ...) work only because
     * the field is static.
     */
    private static Field staticField(Class<?> owner, String name) throws Exception {
        Field field = owner.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }

    @Before
    public void setUp() throws Exception {
        TestHost.install();
        // Each value is saved before any of them is overwritten below.
        previousContext = staticField(FxApplication.class, "sContext").get(null);
        previousHolder = AppContextHolder.getApplication();
        previousPrefsContext = staticField(AppPrefs.class, "appContext").get(null);
        staticField(FxApplication.class, "sContext").set(null, RuntimeEnvironment.getApplication());
        AppContextHolder.init(RuntimeEnvironment.getApplication());
        // The agreement is kept in AppPrefs, which the app's start binds to the application
        // (ApplicationController); bound to an earlier test's application it would lose the write.
        AppPrefs.init(RuntimeEnvironment.getApplication());
        // The router is initialised so that showGuide can resolve the page it opens.
        FARouterManager.getInstance().init();
    }

    @After
    public void tearDown() throws Exception {
        // Each holder is restored in the order it was saved; AppPrefs has its field written
        // directly instead of calling init again.
        staticField(FxApplication.class, "sContext").set(null, previousContext);
        AppContextHolder.init(previousHolder);
        staticField(AppPrefs.class, "appContext").set(null, previousPrefsContext);
    }

    /**
     * Robolectric only records the launch, so the started intent is turned into an activity here,
     * built with that same intent so the page receives the guide type.
     */
    private static FragmentActivity open(int guideType) throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        FaceDynamicLauncher.INSTANCE.showGuide(host, guideType);
        Intent started = shadowOf(host).getNextStartedActivity();
        // The class comes from the intent's component, so the test follows whichever container
        // activity the router picks.
        FragmentActivity page = (FragmentActivity) Robolectric.buildActivity(
                Class.forName(started.getComponent().getClassName()).asSubclass(Activity.class), started).setup().get();
        // Idling the main looper lets pending fragment work run before any view is looked up.
        ShadowLooper.idleMainLooper();
        return page;
    }

    private static View view(FragmentActivity page, int id) {
        // Searches the currently attached fragments for the guide fragment; if none is attached,
        // the AssertionError fails the test with a plain message.
        for (Fragment fragment : page.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof AiPhotoGuideFragment) {
                return fragment.requireView().findViewById(id);
            }
        }
        throw new AssertionError("no AiPhotoGuideFragment shown");
    }

    @Test
    public void theWayInAsksForTheAgreementThenShowsTheChoicesAndBackReturns() throws Exception {
        FragmentActivity page = open(AiPhotoGuideFragment.EXTRA_GUIDE_TYPE_GUIDE);
        View guide = view(page, R.id.fx_dynamic_ai_photo_guide_view);
        View enter = view(page, R.id.fx_dynamic_ai_photo_enter_view);
        assertEquals(View.VISIBLE, guide.getVisibility());
        assertEquals(View.GONE, enter.getVisibility());

        // Clicking enter before agreeing shows the agreement dialog and leaves the guide view in
        // place.
        view(page, R.id.fx_ai_photo_enter_ll).performClick();
        Dialog asked = ShadowDialog.getLatestDialog();
        assertTrue(asked.isShowing());
        assertEquals(View.VISIBLE, guide.getVisibility());

        // Ticking the privacy box records the agreement, so the next enter click switches from the
        // guide to the photo choices.
        view(page, R.id.fx_ai_photo_enter_privacy_check).performClick();
        view(page, R.id.fx_ai_photo_enter_ll).performClick();
        assertEquals(View.GONE, guide.getVisibility());
        assertEquals(View.VISIBLE, enter.getVisibility());

        // Back from the choices returns to the guide without ending the page; back on the guide
        // then finishes it.
        view(page, R.id.fx_ai_photo_enter_back_img).performClick();
        assertEquals(View.VISIBLE, guide.getVisibility());
        assertFalse(page.isFinishing());
        view(page, R.id.fx_ai_photo_guide_back_img).performClick();
        assertTrue(page.isFinishing());
    }

    @Test
    public void theAgreementIsRememberedSoTheEnterGuideGoesStraightToTheChoices() throws Exception {
        FragmentActivity first = open(AiPhotoGuideFragment.EXTRA_GUIDE_TYPE_GUIDE);
        // Only the tick is clicked on the first page, and the agreement it stores is read by the
        // second page.
        view(first, R.id.fx_ai_photo_enter_privacy_check).performClick();

        // Opened with the enter type, the page starts on the choices with the box already ticked
        // and skips the guide.
        FragmentActivity page = open(AiPhotoGuideFragment.EXTRA_GUIDE_TYPE_ENTER);
        assertTrue(view(page, R.id.fx_ai_photo_enter_privacy_check).isSelected());
        assertEquals(View.GONE, view(page, R.id.fx_dynamic_ai_photo_guide_view).getVisibility());
        assertEquals(View.VISIBLE, view(page, R.id.fx_dynamic_ai_photo_enter_view).getVisibility());
    }
}
