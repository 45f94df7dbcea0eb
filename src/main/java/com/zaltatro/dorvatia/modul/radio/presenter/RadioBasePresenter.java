package com.zaltatro.dorvatia.modul.radio.presenter;

import android.app.Activity;

import com.zaltatro.dorvatia.allinone.common.base.Delegate;

/**
 * A part of a radio page. While the page is hidden from the user the part loads nothing; a
 * refresh asked for meanwhile runs once the page shows again. Login and logout refresh the part,
 * since what it shows depends on the user.
 */
public abstract class RadioBasePresenter extends Delegate {
    private boolean hidden;
    private boolean refreshPending;

    public RadioBasePresenter(Activity activity) {
        super(activity);
    }

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
        if (!hidden && refreshPending) {
            refresh();
        }
    }

    public boolean isHidden() {
        return hidden;
    }

    public void onUserVisibleChanged(boolean visible) {
        setHidden(!visible);
    }

    /**
     * Loads the part again, or marks it to load once the page shows.
     */
    public void refresh() {
        if (isHostInvalid()) {
            return;
        }
        if (hidden) {
            refreshPending = true;
            return;
        }
        refreshPending = false;
        onRefresh();
    }

    protected abstract void onRefresh();

    public void onLoginSuccess() {
        refresh();
    }

    public void onLogout() {
        refresh();
    }
}
