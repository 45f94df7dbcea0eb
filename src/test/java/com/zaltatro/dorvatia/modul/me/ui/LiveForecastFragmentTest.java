package com.zaltatro.dorvatia.modul.me.ui;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import androidx.fragment.app.FragmentActivity;

import com.zaltatro.dorvatia.TestHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The forecast list's page loader takes answers while its page is open and drops them once the
 * page finishes (its isHostAlive is the loader's own isHostDestroyed turned round).
 */
@RunWith(RobolectricTestRunner.class)
public class LiveForecastFragmentTest {

    @Before
    public void setUp() {
        // The page reads the host through AppFacade.
        TestHost.install();
    }

    @Test
    public void theForecastLoaderTakesAnswersOnlyWhileItsPageIsOpen() {
        FragmentActivity page = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        LiveForecastFragment.ForecastPageLoader loader = new LiveForecastFragment(0).new ForecastPageLoader(page);
        assertTrue(loader.isHostAlive());
        assertFalse(loader.isHostDestroyed());

        page.finish();
        assertFalse(loader.isHostAlive());
        assertTrue(loader.isHostDestroyed());
    }
}
