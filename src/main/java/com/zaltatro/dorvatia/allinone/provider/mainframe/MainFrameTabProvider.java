package com.zaltatro.dorvatia.allinone.provider.mainframe;

import com.zaltatro.dorvatia.allinone.adapter.mainframe.MainFrameTabAdapter;

/**
 * The app's own MainFrameTabAdapter, as FAAppProvider hands it out.
 */
public class MainFrameTabProvider implements MainFrameTabAdapter {
}
