package com.zaltatro.common.module.deletate;

import android.os.Bundle;
import android.view.View;

import com.zaltatro.common.base.BaseFragment;

/**
 * A page built from delegates: the title bar (ToolbarDelegate) is made on enableTitleDelegate()
 * and bound to the views once they exist. The delegates hear when the page is shown (lazyLoad
 * the first time, onVisible every time).
 */
public class ModuleDelegateFragment extends BaseFragment {

    private ToolbarDelegate titleDelegate;
    private boolean titleEnabled;
    private boolean lazyLoaded;

    /** Whether the page shows the app menu. */
    public boolean isMenuEnabled() {
        return true;
    }

    /** Whether the page shows the player bar. */
    public boolean isPlayerBarEnabled() {
        return true;
    }

    /** Whether a swipe past the last tab page is blocked (so the page itself does not close). */
    public boolean isLastPageSwipeBlocked() {
        return false;
    }

    public void enableTitleDelegate() {
        titleEnabled = true;
        if (titleDelegate == null) {
            titleDelegate = new ToolbarDelegate(this);
        }
    }

    public ToolbarDelegate getTitleDelegate() {
        return titleDelegate;
    }

    /** Binds the enabled delegates to the views; call it once the views exist. */
    public void initDelegates() {
        if (titleEnabled && titleDelegate != null) {
            titleDelegate.attach(this);
            titleDelegate.initViews();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (titleDelegate != null) {
            titleDelegate.attach(this);
        }
    }

    @Override
    public void onFragmentResume() {
        super.onFragmentResume();
        if (titleDelegate != null) {
            if (!lazyLoaded) {
                lazyLoaded = true;
                titleDelegate.lazyLoad();
            }
            titleDelegate.onVisible(true);
        }
    }

    @Override
    public void onFragmentPause() {
        super.onFragmentPause();
        if (titleDelegate != null) {
            titleDelegate.onVisible(false);
        }
    }

    public void finish() {
        finish(false);
    }

    /** Closes the page. */
    public void finish(boolean animated) {
        finishSelf();
    }
}
