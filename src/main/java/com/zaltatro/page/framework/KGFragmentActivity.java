package com.zaltatro.page.framework;

import com.zaltatro.common.base.AbsSkinActivity;
import com.zaltatro.page.framework.delegate.FragmentDelegate;

/**
 * An activity that shows framework fragments: its fragment delegate keeps their stack in the
 * activity's content view.
 */
public abstract class KGFragmentActivity extends AbsSkinActivity {

    private FragmentDelegate fragmentDelegate;

    public FragmentDelegate getFragmentDelegate() {
        if (fragmentDelegate == null) {
            fragmentDelegate = new FragmentDelegate(this, android.R.id.content);
        }
        return fragmentDelegate;
    }
}
