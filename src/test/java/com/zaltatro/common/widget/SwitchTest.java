/*
 * Inflates the settings layout in a plain activity and checks that its background-live switch,
 * measured with no size limit, is at least as big as a 24 by 44 dp track.
 */
package com.zaltatro.common.widget;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;

import com.zaltatro.dorvatia.R;
import com.zaltatro.dorvatia.TestHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SwitchTest {

    @Before
    public void setUp() {
        // The page's rows read the host through AppFacade.
        TestHost.install();
    }

    @Test
    public void theSettingsPageSwitchesTakeTheSizeOfTheirTrack() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // A null parent leaves the page unattached, and an UNSPECIFIED spec on both axes lets the
        // switch report only the size it asks for.
        View page = LayoutInflater.from(activity).inflate(R.layout.fx_setting_main, null);
        Switch live = page.findViewById(R.id.fx_id_settings_background_live_checkbox);

        int any = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        live.measure(any, any);

        float density = activity.getResources().getDisplayMetrics().density;
        // The cast truncates the dp bound to whole pixels; at density 3, for example, the switch
        // must be at least 72 px high and 132 px wide.
        assertTrue(live.getMeasuredHeight() >= (int) (24 * density));
        assertTrue(live.getMeasuredWidth() >= (int) (44 * density));
    }
}
