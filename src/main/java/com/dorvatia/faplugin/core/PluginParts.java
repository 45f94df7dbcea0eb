package com.dorvatia.faplugin.core;

import com.dorvatia.faplugin.core.entity.PluginInfo;

/**
 * What stays of a loaded plugin: its info (name, version, install dirs) and its class loader.
 */
public class PluginParts {
    public final PluginInfo pluginInfo;
    public final ClassLoader classLoader;

    public PluginParts(PluginInfo pluginInfo, ClassLoader classLoader) {
        this.pluginInfo = pluginInfo;
        this.classLoader = classLoader;
    }
}
