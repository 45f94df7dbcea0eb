package com.zaltatro.dorvatia.modul.mainframe.delegate;

import android.app.Activity;
import android.view.View;

/**
 * The entrance header above the dynamics list. The page binds the inflated header, passes on its
 * visibility (markStarted/markStopped) and asks for a refresh when the list reloads; a refresh
 * while the page is hidden waits until it shows again.
 */
public class DynamicsHeaderDelegate {

    private final Activity activity;

    private View headerView;

    private boolean started;

    private boolean refreshPending;

    public DynamicsHeaderDelegate(Activity activity) {
        this.activity = activity;
    }

    public void bindView(View header) {
        this.headerView = header;
    }

    public void refresh() {
        if (headerView == null || activity == null || activity.isFinishing()) {
            return;
        }
        if (!started) {
            refreshPending = true;
            return;
        }
        refreshPending = false;
        headerView.requestLayout();
        headerView.invalidate();
    }

    public void markStarted() {
        started = true;
        if (refreshPending) {
            refresh();
        }
    }

    public void markStopped() {
        started = false;
    }

    /** The page (tab) was shown or hidden; a hidden page refreshes when shown again. */
    public void setPageShown(boolean shown) {
        if (shown) {
            markStarted();
        } else {
            markStopped();
        }
    }

    public void destroy() {
        started = false;
        refreshPending = false;
        headerView = null;
    }
}
