/*
 * Registers activity lifecycle callbacks that hand each destroyed activity to LeakCollector.watch
 * and ignore every other event. init is synchronized and guarded by initialized, so repeated or
 * concurrent calls register only one set of callbacks.
 */
package com.zaltatro.common.memory;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.zaltatro.common.memory.leak.LeakCollector;

/**
 * Watches for leaked activities: each destroyed activity is handed to LeakCollector, which
 * reports those that stay reachable.
 */
public class MemoryMonitor {

    public static final MemoryMonitor INSTANCE = new MemoryMonitor();

    private boolean initialized;

    private MemoryMonitor() {
    }

    public synchronized void init(Application application) {
        // A null application returns without setting initialized, so a later call with a real
        // application still registers.
        if (initialized || application == null) {
            return;
        }
        initialized = true;
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                // LeakCollector keeps only a weak reference, so watching does not keep the
                // activity alive.
                LeakCollector.watch(activity);
            }
        });
    }
}
