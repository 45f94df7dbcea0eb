package com.zaltatro.dorvatia.allinone.adapter.mainframe;

/**
 * The host's main frame entrances, as FactoryAdapter.getMainFrameEntryAdapter hands them out.
 */
public interface MainFrameEntryAdapter {
}
