/*
 * The manager is opened as the app opens it, through the router from a plain caller, and its tabs
 * are read from the ViewPager's adapter. The edit button and the current-plans fragment's editing
 * flag are private, so the test reads them by reflection: editButton on the activity and
 * filterEnabled on the fragment the adapter gives for position 0. The button's text and the flag
 * are checked after a click, and again after the pager moves to the history tab.
 */
package com.zaltatro.dorvatia.modul.information.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.zaltatro.dorvatia.FakeServer;
import com.zaltatro.dorvatia.R;
import com.zaltatro.dorvatia.modul.me.ui.LiveForecastFragment;
import com.zaltatro.dorvatia.router.FARouterManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;

/**
 * The live forecast manager (router page 724337178, as the navigator's forecast entry opens it):
 * the current plans and the history each have a tab; the edit button edits the current plans
 * only, and leaving their tab hides it and ends the editing.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveForecastManageActivityTest {

    private final FakeServer server = new FakeServer();

    @Before
    public void setUp() throws Exception {
        server.install();
        FARouterManager.getInstance().init();
    }

    @After
    public void tearDown() throws Exception {
        server.uninstall();
    }

    /**
     * Reads a private field by name on the class that is passed in, not on the owner's runtime
     * class, because getDeclaredField sees only fields declared by that exact class. A renamed
     * field fails the test with NoSuchFieldException.
     */
    private static Object field(Object owner, Class<?> type, String name) throws Exception {
        Field f = type.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner);
    }

    @Test
    public void theEditButtonEditsTheCurrentPlansAndLeavingTheirTabEndsTheEditing() throws Exception {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        FARouterManager.getInstance().startActivity(caller, 724337178);
        Intent intent = Shadows.shadowOf(caller).getNextStartedActivity();
        assertEquals(LiveForecastManageActivity.class.getName(), intent.getComponent().getClassName());
        LiveForecastManageActivity page = Robolectric.buildActivity(LiveForecastManageActivity.class, intent).setup().get();
        server.settle();

        ViewPager pager = page.findViewById(R.id.forecastViewPager);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals("当前计划", pager.getAdapter().getPageTitle(0));
        assertEquals("历史预告", pager.getAdapter().getPageTitle(1));
        TextView edit = (TextView) field(page, LiveForecastManageActivity.class, "editButton");
        LiveForecastFragment current = (LiveForecastFragment) pager.getAdapter().instantiateItem(pager, 0);

        edit.performClick();
        assertEquals("完成", edit.getText().toString());
        assertTrue((Boolean) field(current, LiveForecastFragment.class, "filterEnabled"));

        // Moving to the history tab and idling the main looper lets the work posted by the page
        // change run before the button and the flag are checked.
        pager.setCurrentItem(1);
        ShadowLooper.idleMainLooper();
        assertEquals(View.GONE, edit.getVisibility());
        assertEquals("编辑", edit.getText().toString());
        assertFalse((Boolean) field(current, LiveForecastFragment.class, "filterEnabled"));
    }
}
