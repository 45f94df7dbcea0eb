package com.zaltatro.shortvideoapp.module.videotemplate.select.selection.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.zaltatro.dorvatia.FakeServer;
import com.zaltatro.dorvatia.R;
import com.zaltatro.dorvatia.allinone.common.helper.ClickThrottle;
import com.zaltatro.dorvatia.core.common.base.ApplicationController;
import com.zaltatro.dorvatia.liveapi.LiveApiHolder;
import com.zaltatro.dorvatia.livebase.bootstrap.DynamicApiRegistrar;
import com.zaltatro.dorvatia.modul.dynamics.ui.DynamicEditActivity;
import com.zaltatro.dorvatia.modul.dynamics.ui.FxFragmentContainerActivity2;
import com.zaltatro.dorvatia.router.FARouterManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;

import java.lang.reflect.Field;
import java.time.Duration;

/**
 * The material picker as the dynamic edit page opens it (its add-video button): the picker is a
 * fragment, shown by the router's fragment container with the page's arguments.
 */
@RunWith(RobolectricTestRunner.class)
public class MaterialListPageTest {

    private final FakeServer server = new FakeServer();

    /**
     * The tap throttles' clocks and the flag that holds back taps, as a new process has them: an
     * earlier test's taps (at a later time of its own clock) or open page would hold back this tap.
     */
    private static void resetClickThrottle() throws Exception {
        ClickThrottle.setLastClickTime(0);
        ClickThrottle.setFlag(false);
        for (String name : new String[]{"lastSecondaryTime", "lastTertiaryTime"}) {
            Field clock = ClickThrottle.class.getDeclaredField(name);
            clock.setAccessible(true);
            clock.set(null, 0L);
        }
    }

    @Before
    public void setUp() throws Exception {
        server.install();
        resetClickThrottle();
        FARouterManager.getInstance().init();
        // The start registers the dynamic API (FxApplication).
        new DynamicApiRegistrar();
    }

    @After
    public void tearDown() throws Exception {
        LiveApiHolder.setDynamicApi(null);
        server.uninstall();
        resetClickThrottle();
    }

    @Test
    public void addingAVideoToADynamicOpensThePickerInTheFragmentContainer() {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        ApplicationController.openDynamicEditFrom(caller, 0);
        Intent edit = Shadows.shadowOf(caller).getNextStartedActivity();
        assertEquals(DynamicEditActivity.class.getName(), edit.getComponent().getClassName());
        Activity editPage = Robolectric.buildActivity(DynamicEditActivity.class, edit).setup().get();
        ShadowLooper.idleMainLooper();
        // Past the click throttle's window.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));

        editPage.findViewById(R.id.fx_iv_add_video).performClick();

        Intent picker = Shadows.shadowOf(editPage).getNextStartedActivity();
        assertEquals(FxFragmentContainerActivity2.class.getName(), picker.getComponent().getClassName());
        assertTrue(picker.getBooleanExtra("choose_material_edit", false));
        FragmentActivity page = Robolectric.buildActivity(FxFragmentContainerActivity2.class, picker).setup().get();
        Fragment shown = page.getSupportFragmentManager().findFragmentById(android.R.id.content);
        assertTrue(shown instanceof MaterialListFragment);
        assertNotNull(shown.getView());
    }
}
