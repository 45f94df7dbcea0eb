package com.zaltatro.dorvatia.plugin.traffic;

/**
 * The plugins' free-traffic side: for a free-traffic user the plugin version check runs, so the
 * plugins that changed may apply for a traffic token ({@link TrafficManager}); the check runs at
 * most once per process.
 */
public final class TrafficPlugin {

    public static final TrafficPlugin INSTANCE = new TrafficPlugin();

    private TrafficPlugin() {
    }

    public void init() {
        TrafficManager.INSTANCE.startPluginCheck();
    }
}
