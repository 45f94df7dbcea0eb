package com.kg.flutterpig.navigator;

import com.kg.flutterpig.engine.BindingProvider;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * The stack of open Flutter pages, oldest first; a page is pushed when its engine container is
 * created and removed when it is destroyed.
 */
public class NavigatorStackManager {

    private final List<WeakReference<BindingProvider>> stack = new ArrayList<>();

    private NavigatorStackManager() {
    }

    public static NavigatorStackManager getInstance() {
        return Holder.INSTANCE;
    }

    private static class Holder {
        private static final NavigatorStackManager INSTANCE = new NavigatorStackManager();
    }

    public synchronized void onEngineFragmentCreated(BindingProvider provider) {
        if (provider == null) {
            return;
        }
        remove(provider);
        stack.add(new WeakReference<>(provider));
    }

    public synchronized void onEngineFragmentDestroyed(BindingProvider provider) {
        remove(provider);
    }

    /** The open pages, oldest first: a copy, without the pages already collected. */
    public synchronized List<BindingProvider> getProviders() {
        List<BindingProvider> providers = new ArrayList<>();
        for (WeakReference<BindingProvider> ref : stack) {
            BindingProvider p = ref.get();
            if (p != null) {
                providers.add(p);
            }
        }
        return providers;
    }

    private void remove(BindingProvider provider) {
        for (int i = stack.size() - 1; i >= 0; i--) {
            BindingProvider p = stack.get(i).get();
            if (p == null || p == provider) {
                stack.remove(i);
            }
        }
    }
}
