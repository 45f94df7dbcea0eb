/*
 * Wraps registration with the default greenrobot EventBus. The register helpers first ask
 * isRegistered, so a repeat call returns quietly instead of reaching EventBus's already-registered
 * error.
 */
package com.zaltatro.android.kuqun.eventbus;

import de.greenrobot.event.EventBus;

public class BusRegistry {
    public static void register2(ClassLoader classLoader, String str, Object obj) {
        if (EventBus.getDefault().isRegistered(obj)) {
            return;
        }
        EventBus.getDefault().register(obj);
    }

    public static void unregister2(Object obj) {
        EventBus.getDefault().unregister(obj);
    }

    /**
     * Sticky registration also hands the subscriber the latest sticky event of each type it
     * handles. It uses the same duplicate guard as register2.
     */
    public static void registerSticky2(ClassLoader classLoader, String str, Object obj) {
        if (EventBus.getDefault().isRegistered(obj)) {
            return;
        }
        EventBus.getDefault().registerSticky(obj);
    }
}
