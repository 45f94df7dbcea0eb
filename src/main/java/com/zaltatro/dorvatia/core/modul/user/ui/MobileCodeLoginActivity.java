/*
 * Hosts MobileCodeLoginFragment in the fx_root_layout slot, reusing an instance already registered
 * under the tag, and commits synchronously in onCreate. The title changes to the verify title only
 * when the intent's SOURCE_MOBILE_CODE_LOGIN extra is 1.
 */
package com.zaltatro.dorvatia.core.modul.user.ui;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.zaltatro.common.base.page.PageInfoAnnotation;
import com.zaltatro.dorvatia.R;
import com.zaltatro.dorvatia.allinone.common.base.BaseUIActivity;

@PageInfoAnnotation(id = 155779086)
public class MobileCodeLoginActivity extends BaseUIActivity
{
    private final String fragmentTag = "MobileCodeLoginFragment";

    @Override protected void onCreate(Bundle paramBundle)
    {
        super.onCreate(paramBundle);
        setContentView(R.layout.fx_mobile_code_login_activity);
        setTopBarVisible(true);
        FragmentManager fm = getSupportFragmentManager();
        if (fm != null)
        {
            Fragment fragment = fm.findFragmentByTag(fragmentTag);
            if (fragment == null)
                fragment = Fragment.instantiate(asBaseActivity(), MobileCodeLoginFragment.class.getName());
            FragmentTransaction ft = fm.beginTransaction();
            if (ft != null)
            {
                ft.replace(R.id.fx_root_layout, fragment, fragmentTag);
                // The transaction runs immediately, and it does not throw if state has already
                // been saved.
                ft.commitNowAllowingStateLoss();
            }
        }

        // A missing extra reads as 0 and keeps the default title.
        if (getIntent() != null && getIntent().getIntExtra("SOURCE_MOBILE_CODE_LOGIN", 0) == 1)
        {
            setTitle(R.string.fx_kugou_verify_title);
        }
    }
}
