package com.dorvatia.faplugin.core;

/**
 * Options the host passes to FAPlugin.Loader.init.
 */
public class PluginSettings {

    private FAPluginEventCallbacks eventCallbacks;

    public void setEventCallbacks(FAPluginEventCallbacks eventCallbacks) {
        this.eventCallbacks = eventCallbacks;
    }

    /** Null when the host set none. */
    public FAPluginEventCallbacks getEventCallbacks() {
        return eventCallbacks;
    }
}
