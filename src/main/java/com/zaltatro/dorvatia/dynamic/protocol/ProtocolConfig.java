/*
 * Lazily created singleton that only stores a PluginModel through setPluginModel. The holder class
 * delays creation until the first getInstance call, and this class has no getter for the model.
 */
package com.zaltatro.dorvatia.dynamic.protocol;

public class ProtocolConfig {

    public static ProtocolConfig getInstance() {
        return ProtocolConfigHolder.instance;
    }

    private static class ProtocolConfigHolder {
        private static final ProtocolConfig instance = new ProtocolConfig();
    }

    private PluginModel pluginModel;

    private ProtocolConfig() {
    }

    public void setPluginModel(PluginModel pluginModel) {
        this.pluginModel = pluginModel;
    }
}
