package com.zaltatro.dorvatia.allinone.adapter.panel;

/**
 * The host's panel side, as FactoryAdapter.getPanelHelper hands it out (the app factory has none).
 */
public interface PanelHelper {
}
