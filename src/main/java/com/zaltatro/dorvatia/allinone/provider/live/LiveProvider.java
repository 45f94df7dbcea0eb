package com.zaltatro.dorvatia.allinone.provider.live;

import com.zaltatro.dorvatia.allinone.adapter.live.LiveAdapter;

/**
 * The app's own LiveAdapter, as FAAppProvider hands it out.
 */
public class LiveProvider implements LiveAdapter {
}
