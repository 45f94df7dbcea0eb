package com.zaltatro.shortvideoapp.module;

import com.zaltatro.common.route.RouteRegistry;

/**
 * Start-up of the short-video modules: registers their route table and records whether the
 * short-video features are on in this app.
 */
public class ShortVideoManager {

    private static volatile boolean sInitialized;
    private static volatile boolean sEnabled;

    public static synchronized void init(boolean enabled) {
        sEnabled = enabled;
        if (sInitialized) {
            return;
        }
        RouteRegistry.register(ShortVideoRoute.class.getName());
        sInitialized = true;
    }

    public static boolean isInitialized() {
        return sInitialized;
    }

    public static boolean isEnabled() {
        return sInitialized && sEnabled;
    }
}
