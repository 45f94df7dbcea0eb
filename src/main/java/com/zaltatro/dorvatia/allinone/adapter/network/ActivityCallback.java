/*
 * Contract for a component tied to an Activity: a readiness check on a Context, attach, bind with
 * a NetworkDelegate listener, then start and stop.
 */
package com.zaltatro.dorvatia.allinone.adapter.network;

import android.app.Activity;
import android.content.Context;

import com.zaltatro.dorvatia.allinone.watch.liveroominone.helper.NetworkDelegate;

public interface ActivityCallback {
    boolean isReady(Context context);

    void onAttach(Activity activity);

    void onBind(Activity activity, NetworkDelegate.NetworkListener listener);

    void onStart();

    void onStop();
}
