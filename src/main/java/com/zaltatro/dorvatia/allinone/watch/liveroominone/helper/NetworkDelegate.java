/*
 * Forwards activity lifecycle and network readiness calls to the activity callback supplied by
 * CoreProvider, through one shared, lazily created instance.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.helper;

import android.app.Activity;
import android.content.Context;

import com.zaltatro.dorvatia.allinone.adapter.CoreProvider;
import com.zaltatro.dorvatia.allinone.adapter.network.ActivityCallback;

public class NetworkDelegate implements ActivityCallback {
    /**
     * Resolved when the holder first builds the instance; a callback the provider registers after
     * that is picked up by reset.
     */
    private ActivityCallback delegate = CoreProvider.getProvider().getActivityCallback();

    public static NetworkDelegate getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * The holder class delays construction, and with it the provider lookup, until getInstance is
     * first called.
     */
    private static class SingletonHolder {
        private static NetworkDelegate instance = new NetworkDelegate();
    }

    private NetworkDelegate() {
    }

    /** Takes the provider's callback again, as it is now. */
    public void reset() {
        delegate = CoreProvider.getProvider().getActivityCallback();
    }

    @Override
    public void onAttach(Activity activity) {
        // Each forwarding method does nothing while no callback is set.
        if (delegate != null) {
            delegate.onAttach(activity);
        }
    }

    @Override
    public void onStart() {
        if (delegate != null) {
            delegate.onStart();
        }
    }

    @Override
    public void onBind(Activity activity, NetworkListener networkListener) {
        if (delegate != null) {
            delegate.onBind(activity, networkListener);
        }
    }

    @Override
    public boolean isReady(Context context) {
        // Readiness is reported as false when there is no callback.
        return delegate != null ? delegate.isReady(context) : false;
    }

    @Override
    public void onStop() {
        if (delegate != null) {
            delegate.onStop();
        }
    }

    /**
     * Declares no methods; it only gives a type to the listener passed to onBind.
     */
    public interface NetworkListener {

    }
}
