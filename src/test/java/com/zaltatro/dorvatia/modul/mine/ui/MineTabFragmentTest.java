/*
 * Two Robolectric checks of the mine tab. The first adds MineTabFragment to a bare
 * FragmentActivity and checks that its pager got an adapter. The second opens MainMePageActivity,
 * recreates it as a screen turn does, and counts the MineTabFragment instances in its fragment
 * manager. That test fills the static application holders it needs and empties them in finally, so
 * later tests start without them even when it fails.
 */
package com.zaltatro.dorvatia.modul.mine.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.zaltatro.dorvatia.R;
import com.zaltatro.dorvatia.allinone.user.widget.MineViewPager;

import com.zaltatro.dorvatia.TestHost;
import com.zaltatro.dorvatia.allinone.base.facore.utils.AppContextHolder;
import com.zaltatro.dorvatia.common.base.FxApplication;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class MineTabFragmentTest {

    @Before
    public void setUp() {
        // The page reads the host through AppFacade.
        TestHost.install();
    }

    @Test
    public void theMinePageTabHandsItsViewToTheTabsThatFillItsPager() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        MineTabFragment tab = MineTabFragment.Companion.newInstance(false);
        // commitNow runs the transaction at once, so requireView below already finds the inflated
        // pager.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();

        MineViewPager pager = tab.requireView().findViewById(R.id.mine_view_pager);

        assertNotNull(pager.getAdapter());
    }

    @Test
    public void theMePageTurnedWithTheScreenHoldsOneMinePageTab() throws Exception {
        // The page's base reads the device id and the package through the application that
        // FxApplication and AppContextHolder keep.
        Field context = FxApplication.class.getDeclaredField("sContext");
        context.setAccessible(true);
        context.set(null, RuntimeEnvironment.getApplication());
        AppContextHolder.init(RuntimeEnvironment.getApplication());
        try {
            ActivityController<MainMePageActivity> page =
                    Robolectric.buildActivity(MainMePageActivity.class).setup();
            // recreate tears the activity down and rebuilds it from saved state, so a restored tab
            // plus a newly added one would count 2.
            page.recreate();

            int tabs = 0;
            for (Fragment fragment : page.get().getSupportFragmentManager().getFragments()) {
                tabs += fragment instanceof MineTabFragment ? 1 : 0;
            }
            // Destroyed, so that its tabs leave the event bus that later tests post on.
            page.pause().stop().destroy();
            // Asserting only after teardown means a wrong count still leaves no live activity
            // behind.
            assertEquals(1, tabs);
        } finally {
            context.set(null, null);
            AppContextHolder.init(null);
        }
    }
}
