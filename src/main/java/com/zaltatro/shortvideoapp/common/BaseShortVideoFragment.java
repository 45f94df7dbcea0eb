package com.zaltatro.shortvideoapp.common;

import android.os.Bundle;
import android.view.KeyEvent;

import com.zaltatro.dorvatia.allinone.common.base.BaseUIActivity;

/**
 * A page of the short-video flow hosted in a BaseUIActivity: it reaches the host's title bar,
 * hears when it is created (its view and host ready) and when it is left, and tells whether it
 * lays out under a notch.
 */
public class BaseShortVideoFragment extends BaseDelegateFragment {
    private TitleBarController titleBarController;
    private boolean pageCreated;

    /** Whether the page runs on a screen with a notch (it then keeps clear of it). */
    protected boolean isNotchScreen() {
        return false;
    }

    /** Whether the page lays out under a see-through status bar (the host is made immersive). */
    protected boolean isTransparentBar() {
        return false;
    }

    /** A key the host passes on; true when the page used it. */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;
    }

    /** The host's title bar, or null when the host has none of its kind. */
    public TitleBarController getTitleBarController() {
        if (titleBarController == null && getActivity() instanceof BaseUIActivity) {
            titleBarController = new TitleBarController((BaseUIActivity) getActivity());
        }
        return titleBarController;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (isTransparentBar() && getActivity() instanceof BaseUIActivity) {
            ((BaseUIActivity) getActivity()).setStatusBarImmersive(true);
        }
        if (!pageCreated) {
            pageCreated = true;
            onPageCreated(savedInstanceState);
        }
    }

    /** The page's view and host are ready (once). */
    public void onPageCreated(Bundle bundle) {
    }

    @Override
    public void onDestroy() {
        if (pageCreated) {
            pageCreated = false;
            onPageExit();
        }
        super.onDestroy();
    }

    /** The page is left for good. */
    public void onPageExit() {
    }
}
