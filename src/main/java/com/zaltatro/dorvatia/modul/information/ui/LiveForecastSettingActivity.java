/*
 * Full-screen host, without the top bar, for one LiveForecastSettingFragment, which decides
 * whether a back press may leave the screen.
 */
package com.zaltatro.dorvatia.modul.information.ui;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.zaltatro.common.base.page.PageInfoAnnotation;
import com.zaltatro.dorvatia.allinone.common.base.BaseUIActivity;
import com.zaltatro.dorvatia.modul.me.ui.LiveForecastSettingFragment;
import com.zaltatro.dorvatia.resource.ResourceIds;

import java.util.List;

@PageInfoAnnotation(id = 724337177)
public class LiveForecastSettingActivity extends BaseUIActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceIds.LayoutIds.liveForecastSettingActivity);
        hideTopBar();
        setSlidingEnabled(false);

        LiveForecastSettingFragment fragment = new LiveForecastSettingFragment();
        // Places a new settings fragment in the container on each onCreate. replace removes any
        // fragment already there.
        getSupportFragmentManager().beginTransaction().replace(ResourceIds.ViewIds.fragmentContainer, fragment).commit();
    }

    @Override
    public void onBackPressed() {
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        // Back closes the screen only when the first fragment is a LiveForecastSettingFragment
        // whose isBackAllowed() returns true. In every other case the press is consumed and
        // nothing happens.
        if (fragments != null && fragments.get(0) != null) {
            if (fragments.get(0) instanceof LiveForecastSettingFragment && ((LiveForecastSettingFragment)fragments.get(0)).isBackAllowed()) {
                super.onBackPressed();
            }
        }
    }
}
