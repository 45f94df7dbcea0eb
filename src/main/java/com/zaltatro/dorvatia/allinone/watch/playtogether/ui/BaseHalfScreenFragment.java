package com.zaltatro.dorvatia.allinone.watch.playtogether.ui;

import android.app.Activity;

import com.zaltatro.dorvatia.allinone.common.base.BaseFragment;
import com.zaltatro.dorvatia.allinone.common.base.DelegateManager;

/**
 * Base of the half-screen pages of the play center (reward and headline panels): the delegates
 * the page adds follow its resume, pause and destroy, and closing the panel ends the page that
 * holds it.
 */
public abstract class BaseHalfScreenFragment extends BaseFragment {

    private DelegateManager delegates;

    public DelegateManager delegateManager() {
        if (delegates == null) {
            delegates = new DelegateManager();
        }
        return delegates;
    }

    public void closePanel() {
        Activity activity = getActivity();
        if (activity != null && !activity.isFinishing()) {
            activity.finish();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (delegates != null) {
            delegates.dispatchResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (delegates != null) {
            delegates.dispatchPause();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (delegates != null) {
            delegates.dispatchDestroy();
            delegates.clearDelegates();
        }
    }
}
