package com.zaltatro.dorvatia.allinone.adapter.location;

/**
 * The host's location side, as FactoryAdapter.getLocationAdapter hands it out.
 */
public interface LocationAdapter {
}
