/*
 * Hosts a DynamicsFragment in a plain frame built in code, passing is_host false, type 1 and the
 * kugouid from GlobalUser as its arguments. The fragment is added only when none exists under its
 * tag, so after a restore the fragment manager's own copy is kept and no second list is stacked on
 * it.
 */
package com.zaltatro.dorvatia.modul.dynamics.ui;

import android.os.Bundle;
import android.widget.FrameLayout;

import com.zaltatro.allinone.watch.dynamic.widget.DynamicsFragment;
import com.zaltatro.common.base.page.PageInfoAnnotation;
import com.zaltatro.dorvatia.allinone.common.base.BaseUIActivity;
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;

/**
 * The dynamics page on its own (ApplicationController.openDynamicDefault, no extras): the signed-in
 * user's follow list of dynamics, as the dynamics tab shows it.
 */
@PageInfoAnnotation(id = 846124715)
public class DynamicsActivity extends BaseUIActivity {
    private static final String TAG_LIST = "dynamics_list";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout container = new FrameLayout(this);
        // The frame needs an id because the fragment transaction adds into its container by id.
        container.setId(android.R.id.widget_frame);
        setContentView(container);
        if (getSupportFragmentManager().findFragmentByTag(TAG_LIST) == null) {
            Bundle args = new Bundle();
            args.putBoolean("is_host", false);
            args.putLong("kugouid", GlobalUser.getKugouId());
            args.putInt("type", 1);
            DynamicsFragment fragment = new DynamicsFragment();
            fragment.setArguments(args);
            getSupportFragmentManager().beginTransaction().add(container.getId(), fragment, TAG_LIST).commitAllowingStateLoss();
        }
    }
}
