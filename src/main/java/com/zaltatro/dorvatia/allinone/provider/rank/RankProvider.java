package com.zaltatro.dorvatia.allinone.provider.rank;

import com.zaltatro.dorvatia.allinone.adapter.rank.RankAdapter;

/**
 * The app's own RankAdapter, as FAAppProvider hands it out.
 */
public class RankProvider implements RankAdapter {
}
