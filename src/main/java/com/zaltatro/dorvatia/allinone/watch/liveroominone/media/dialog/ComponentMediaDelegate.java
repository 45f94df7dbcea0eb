package com.zaltatro.dorvatia.allinone.watch.liveroominone.media.dialog;

import android.app.Activity;
import android.view.View;

import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.LiveRoomHost;

/**
 * A room delegate that sets itself up once its view is attached: {@link #onViewReady(View)} gets
 * that view.
 */
public abstract class ComponentMediaDelegate extends ResettableMediaDelegate {

    public ComponentMediaDelegate(Activity activity, LiveRoomHost host) {
        super(activity, host);
    }

    @Override
    public void attachView(View view) {
        super.attachView(view);
        onViewReady(view);
    }

    public abstract void onViewReady(View view);
}
