package com.zaltatro.dorvatia.allinone.adapter.search;

/**
 * The host's search side, as FactoryAdapter.getSearchAdapter hands it out.
 */
public interface SearchAdapter {
}
