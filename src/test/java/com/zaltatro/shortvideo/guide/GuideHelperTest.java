/*
 * Checks that GuideHelper's static tip, read by reflection, is set while a guide is shown on a
 * page and cleared once that page is destroyed. The showing flag is static as well, so tearDown
 * resets it for other tests.
 */
package com.zaltatro.shortvideo.guide;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Activity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;

/** The guide's tip on the material picker. */
@RunWith(RobolectricTestRunner.class)
public class GuideHelperTest {

    /**
     * field.get(null) is valid here only because the tip field is static.
     */
    private static Object tip() throws Exception {
        Field field = GuideHelper.class.getDeclaredField("tip");
        field.setAccessible(true);
        return field.get(null);
    }

    @After
    public void tearDown() {
        GuideHelper.setShowingGuide(false);
    }

    @Test
    public void theTipIsLetGoWhenItsPageCloses() throws Exception {
        ActivityController<Activity> page = Robolectric.buildActivity(Activity.class).setup();
        GuideHelper.setShowingGuide(true);
        GuideHelper.showCheckGuide(page.get(), 2, null);
        assertNotNull(tip());

        // Takes the page through pause, stop and destroy, which must release the tip.
        page.pause().stop().destroy();

        assertNull(tip());
    }
}
