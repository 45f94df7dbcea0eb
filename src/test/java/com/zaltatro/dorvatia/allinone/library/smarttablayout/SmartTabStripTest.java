package com.zaltatro.dorvatia.allinone.library.smarttablayout;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.os.Parcelable;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zaltatro.dorvatia.R;
import com.zaltatro.dorvatia.TestHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * A tab layout from a page's layout keeps its id to itself: its strip has none, so the page's
 * saved view state (a tab page left in the main frame's pager) gives the layout its own state back.
 */
@RunWith(RobolectricTestRunner.class)
public class SmartTabStripTest {

    @Test
    public void thePageStateOfATabLayoutComesBackToIt() {
        TestHost.install();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        View page = LayoutInflater.from(activity).inflate(R.layout.fx_main_me_content, null);
        SmartTabLayout tabs = page.findViewById(R.id.mine_tab_layout);
        View strip = ((ViewGroup) tabs).getChildAt(0);
        assertEquals(View.NO_ID, strip.getId());

        SparseArray<Parcelable> state = new SparseArray<>();
        page.saveHierarchyState(state);
        // Restoring threw ClassCastException while the strip's empty state stood under the layout's id.
        page.restoreHierarchyState(state);
    }
}
