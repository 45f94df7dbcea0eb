package com.zaltatro.dorvatia.plugin;

import com.zaltatro.dorvatia.dynamic.protocol.PluginListener;

/**
 * Receives the plugin download messages of the dynamic plugin protocol for the app.
 */
public class PluginRegistry implements PluginListener {
}
