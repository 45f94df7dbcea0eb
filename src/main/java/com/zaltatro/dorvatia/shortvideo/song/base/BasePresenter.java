package com.zaltatro.dorvatia.shortvideo.song.base;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

/**
 * A presenter run by a PresenterHost: the host passes it the page's lifecycle, the root view once
 * it exists, and the events of the page. A presenter overrides what it needs.
 */
public abstract class BasePresenter {

    protected PresenterHost host;

    public BasePresenter(PresenterHost host) {
        this.host = host;
    }

    public Activity getHostActivity() {
        return host == null ? null : host.getActivity();
    }

    public void onCreate() {
    }

    public void onViewCreated(View rootView) {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
    }

    public void onEvent(int code, Bundle args) {
    }
}
