package com.dorvatia.faplugin.core;

import com.dorvatia.faplugin.core.entity.PluginInfo;

import java.util.concurrent.ConcurrentHashMap;

/**
 * The plugins loaded in this process, by plugin name. A plugin is recorded when its class loader
 * is registered with the shared class loader; a later load of the same name replaces it.
 */
public class LoadedPluginManager {

    private static final LoadedPluginManager INSTANCE = new LoadedPluginManager();

    private final ConcurrentHashMap<String, PluginParts> plugins = new ConcurrentHashMap<>();

    public static LoadedPluginManager instance() {
        return INSTANCE;
    }

    private LoadedPluginManager() {
    }

    public void onPluginLoaded(PluginInfo pluginInfo, ClassLoader classLoader) {
        if (pluginInfo == null || pluginInfo.getName() == null || classLoader == null) {
            return;
        }
        plugins.put(pluginInfo.getName(), new PluginParts(pluginInfo, classLoader));
    }

    /** The loaded plugin of that name, or null when none is loaded. */
    public PluginParts lookupPlugin(String pluginName) {
        if (pluginName == null) {
            return null;
        }
        return plugins.get(pluginName);
    }
}
