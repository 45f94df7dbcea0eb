/*
 * Receives the PluginEntity that queryPlugin builds for a requested plugin.
 */
package com.zaltatro.dorvatia.dynamic.service;

import com.zaltatro.dorvatia.dynamic.protocol.PluginEntity;

public interface PluginEntityCallback {
    void onEntity(PluginEntity pluginEntity);
}
