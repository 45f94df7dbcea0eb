package com.zaltatro.dorvatia.allinone.adapter.rank;

/**
 * The host's rank side, as FactoryAdapter.getRankAdapter hands it out.
 */
public interface RankAdapter {
}
