package com.zaltatro.dorvatia.allinone.adapter.push;

/**
 * The host's push side, as FactoryAdapter.getPushAdapter hands it out.
 */
public interface PushAdapter {
}
