package com.zaltatro.dorvatia.modul.dynamics.ui;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import com.zaltatro.dorvatia.allinone.common.base.BaseUIActivity;

/**
 * Shows one fragment, named by class in extra_fragment, with the intent's extras as its
 * arguments; extra_is_immerse drops the white status bar. Without a fragment name it closes.
 */
public class FxFragmentContainerActivity2 extends BaseUIActivity {

    public static final String EXTRA_FRAGMENT = "extra_fragment";
    public static final String EXTRA_IS_IMMERSE = "extra_is_immerse";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        boolean immerse = getIntent() != null && getIntent().getBooleanExtra(EXTRA_IS_IMMERSE, false);
        if (immerse) {
            setStatusBarTintEnabled(false);
        }
        super.onCreate(savedInstanceState);
        String fragmentName = getIntent() != null ? getIntent().getStringExtra(EXTRA_FRAGMENT) : null;
        if (TextUtils.isEmpty(fragmentName)) {
            finish();
            return;
        }
        // After a restore the fragment manager brings the old fragment back itself.
        if (savedInstanceState == null) {
            Fragment fragment = Fragment.instantiate(this, fragmentName, getIntent().getExtras());
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
        }
    }
}
