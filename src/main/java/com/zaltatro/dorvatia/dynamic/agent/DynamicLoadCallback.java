package com.zaltatro.dorvatia.dynamic.agent;

/**
 * What a caller of PluginAgent hears about its plugin: onLocked when the plugin file is known to
 * be on hand (true) or still to be fetched (false), onStart when the load begins and onFinish when
 * the plugin is loaded. StateListeners sends each of onStart and onFinish at most once.
 */
public interface DynamicLoadCallback extends StatusCallback {
    void onFinish();
}
