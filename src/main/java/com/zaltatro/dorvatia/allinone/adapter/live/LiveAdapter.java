package com.zaltatro.dorvatia.allinone.adapter.live;

/**
 * The host's live side, as FactoryAdapter.getLiveAdapter hands it out.
 */
public interface LiveAdapter {
}
