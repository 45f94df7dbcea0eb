/*
 * Keeps one lazily created instance that looks up a CallbackRegistry once, when it is constructed,
 * and gives each getService caller its own copy, or null if the lookup found none.
 */
package com.zaltatro.dorvatia.allinone.common.o;

import com.zaltatro.dorvatia.allinone.adapter.FactoryProvider;
import com.zaltatro.dorvatia.allinone.adapter.callback.CallbackRegistry;

public class ServiceProvider {

    private CallbackRegistry adapter;

    public static ServiceProvider getInstance() {
        return InstanceHolder.instance;
    }

    private ServiceProvider() {
        adapter = FactoryProvider.getInstance().getEventHelper().getAccountInfoAdapter();
    }

    public CallbackRegistry getService() {
        if (adapter != null) {
            return adapter.copy();
        }
        return null;
    }

    /**
     * The JVM initializes this holder once, on the first getInstance call, even when callers
     * arrive concurrently.
     */
    private static final class InstanceHolder {
        private static final ServiceProvider instance = new ServiceProvider();
    }
}
