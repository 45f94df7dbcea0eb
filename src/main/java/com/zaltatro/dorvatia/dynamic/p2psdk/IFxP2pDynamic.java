package com.zaltatro.dorvatia.dynamic.p2psdk;

/**
 * The p2p plugin's entry, implemented inside the plugin (com.dorvatia.plugin.p2psdk.FxP2PDynamicImpl)
 * and obtained by reflection once the plugin is loaded.
 */
public interface IFxP2pDynamic {
}
