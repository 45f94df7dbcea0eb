package com.zaltatro.dorvatia.modul.mine.ui;

import static org.junit.Assert.assertNotNull;

import androidx.fragment.app.FragmentActivity;

import com.zaltatro.dorvatia.R;
import com.zaltatro.dorvatia.allinone.user.widget.MineViewPager;

import com.zaltatro.dorvatia.TestHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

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
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();

        MineViewPager pager = tab.requireView().findViewById(R.id.mine_view_pager);

        assertNotNull(pager.getAdapter());
    }
}
