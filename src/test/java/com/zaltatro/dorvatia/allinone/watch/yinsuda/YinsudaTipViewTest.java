/*
 * Inflates the song sheet layout, finds the YinsudaTipView in it and clicks the tip's close
 * button. It then checks that the tip's container is GONE and that the
 * "sp_key_yinsuda_tip_need_show" flag in SpUtils' preferences file is now false. The file is
 * cleared after the test so the stored flag does not carry over.
 */
package com.zaltatro.dorvatia.allinone.watch.yinsuda;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;

import com.zaltatro.dorvatia.R;
import com.zaltatro.dorvatia.TestHost;
import com.zaltatro.dorvatia.allinone.resource.ResourceIds;
import com.zaltatro.dorvatia.allinone.common.utils.SpUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The tip over the song sheet (fa_songsheet_detail_layout holds it): closing it hides the tip and
 * remembers not to show it again.
 */
@RunWith(RobolectricTestRunner.class)
public class YinsudaTipViewTest {

    private Activity activity;

    @Before
    public void setUp() {
        TestHost.install();
        // A real activity context is used both to inflate the layout and to read the preferences.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        activity.getSharedPreferences(SpUtils.FILE_NAME, 0).edit().clear().commit();
    }

    @Test
    public void closingTheTipHidesItAndRemembersIt() {
        // Inflated with a null parent, so the sheet is never attached to a window.
        View sheet = LayoutInflater.from(activity).inflate(R.layout.fa_songsheet_detail_layout, null);
        YinsudaTipView tip = sheet.findViewById(R.id.fx_yinsuda_tip);
        assertNotNull(tip.getContainer());

        // The close button is looked up through ResourceIds rather than R, inside the tip's own
        // container.
        tip.getContainer().findViewById(ResourceIds.IdRes.yinsuda_tip_close).performClick();

        assertEquals(View.GONE, tip.getContainer().getVisibility());
        // Read with a default of true, so the assert passes only if the close click wrote false.
        assertEquals(false, SpUtils.get(activity, "sp_key_yinsuda_tip_need_show", true));
    }
}
