package com.zaltatro.dorvatia.allinone.adapter.request;

/**
 * The host's request side, as FactoryAdapter.getRequestAdapter hands it out.
 */
public interface RequestAdapter {
}
