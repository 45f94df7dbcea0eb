/*
 * Checks RadioPlayerActivity.start and the page it opens. Parameters without a radio id start
 * nothing. With id 9, start stores the id in RadioPlayerStaticCache and launches the page. That
 * page hosts a RadioPlayerFragment in its container, and taking it through pause, stop and destroy
 * resets the cached id to 0. setUp supplies the application context through FxApplication and
 * AppContextHolder; tearDown clears the cache and both contexts.
 */
package com.zaltatro.dorvatia.modul.radio.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.zaltatro.dorvatia.R;
import com.zaltatro.dorvatia.TestHost;
import com.zaltatro.dorvatia.allinone.base.facore.utils.AppContextHolder;
import com.zaltatro.dorvatia.allinone.watch.radio.entity.RadioPlayerParamsEntity;
import com.zaltatro.dorvatia.allinone.watch.radio.entity.RadioPlayerStaticCache;
import com.zaltatro.dorvatia.common.base.FxApplication;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;

/** The radio player page: opened only for a named radio, showing the player, and leaving nothing behind. */
@RunWith(RobolectricTestRunner.class)
public class RadioPlayerActivityTest {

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
    }

    @After
    public void tearDown() throws Exception {
        // Clears the static cache even when the test fails before the page is destroyed.
        RadioPlayerStaticCache.clear();
        setAppContext(null);
        AppContextHolder.init(null);
    }

    @Test
    public void aNamedRadioOpensThePlayerWhichClearsItsParametersWhenClosed() {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        RadioPlayerActivity.start(from, RadioPlayerParamsEntity.create().setSource(3));
        // Only setSource is given here, with no radio id, so no activity must be started.
        assertNull(Shadows.shadowOf(from).getNextStartedActivity());

        RadioPlayerActivity.start(from, RadioPlayerParamsEntity.create().setRadioId(9L).setSource(3));
        Intent started = Shadows.shadowOf(from).getNextStartedActivity();
        assertEquals(RadioPlayerActivity.class.getName(), started.getComponent().getClassName());
        // The id is read from the static cache, which start fills before the page exists.
        assertEquals(9L, RadioPlayerStaticCache.radioId);

        ActivityController<RadioPlayerActivity> page = Robolectric.buildActivity(RadioPlayerActivity.class, started).setup();
        assertTrue(page.get().getSupportFragmentManager().findFragmentById(R.id.fa_id_fragment_container) instanceof RadioPlayerFragment);
        // Goes through the lifecycle in order down to destroy, which is where the cached id must
        // be reset.
        page.pause().stop().destroy();
        assertEquals(0L, RadioPlayerStaticCache.radioId);
    }
}
