/*
 * Builds a MultiMicPlayInfoView on a fresh activity and calls updateLayout before the view has
 * ever been measured. The entity is made mostly of null and zero fields, and the test checks that
 * this yields an empty list of display stars.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.multimic.helper;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.zaltatro.dorvatia.TestHost;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.entity.MultiMicSocketEntity;
import com.zaltatro.dorvatia.livebase.LiveBaseManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The seats of a multi-mic room before the seat view has a size.
 */
@RunWith(RobolectricTestRunner.class)
public class MultiMicPlayInfoViewTest {

    @Before
    public void setUp() {
        TestHost.install();
    }

    @After
    public void tearDown() {
        LiveBaseManager.setApi(null);
    }

    @Test
    public void anEntityWithoutStarsBeforeTheFirstLayoutShowsNoStars() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Never attached or laid out, so the view's width and height are still zero when
        // updateLayout runs.
        MultiMicPlayInfoView view = new MultiMicPlayInfoView(activity);
        MultiMicSocketEntity entity = new MultiMicSocketEntity(null, "1", null, null, 2, null,
                "START_LINK_MIC", null, 0, 0L, 0L, null, 0L, null, 0L, 0L, 0L, 0, null);

        view.updateLayout(entity, null, 2);

        assertTrue(view.getDisplayStars().isEmpty());
    }
}
