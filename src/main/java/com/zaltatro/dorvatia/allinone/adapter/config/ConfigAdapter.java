package com.zaltatro.dorvatia.allinone.adapter.config;

/**
 * The host's config side, as FactoryAdapter.getConfigAdapter hands it out.
 */
public interface ConfigAdapter {
}
