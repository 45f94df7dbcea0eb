package com.zaltatro.dorvatia.allinone.adapter.mainframe;

/**
 * The host's main frame tabs, as FactoryAdapter.getMainFrameTabAdapter hands them out.
 */
public interface MainFrameTabAdapter {
}
