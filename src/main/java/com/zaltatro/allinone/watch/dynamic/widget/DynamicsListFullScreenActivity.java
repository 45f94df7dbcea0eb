package com.zaltatro.allinone.watch.dynamic.widget;

import android.os.Bundle;

import com.zaltatro.dorvatia.allinone.common.base.BaseUIActivity;

/**
 * The dynamics list in full screen (route 427307831): hosts DynamicsFullScreenFragment with the
 * page's extras (its params, or the items restored in the bundle; otherwise the fragment takes the
 * list from DynamicsListCache).
 */
public class DynamicsListFullScreenActivity extends BaseUIActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTopBarVisible(false);
        // After a recreate the fragment manager brings the page back itself.
        if (savedInstanceState == null) {
            DynamicsFullScreenFragment fragment = new DynamicsFullScreenFragment();
            fragment.setArguments(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction()
                    .add(android.R.id.content, fragment, DynamicsFullScreenFragment.FRAGMENT_TAG)
                    .commit();
        }
    }
}
