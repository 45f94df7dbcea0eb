package com.zaltatro.dorvatia.allinone.provider.mainframe;

import com.zaltatro.dorvatia.allinone.adapter.mainframe.MainFrameEntryAdapter;

/**
 * The app's own MainFrameEntryAdapter, as FAAppProvider hands it out.
 */
public class MainFrameEntryProvider implements MainFrameEntryAdapter {
}
