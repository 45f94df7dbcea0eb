package com.zaltatro.dorvatia.plugin;

import com.zaltatro.dorvatia.dynamic.protocol.PluginModel;

/**
 * The app's plugin model for the dynamic plugin protocol.
 */
public class PluginStub implements PluginModel {
}
