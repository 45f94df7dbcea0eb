package com.zaltatro.dorvatia.allinone.adapter.media;

/**
 * The host's media side, as FactoryAdapter.getMediaAdapter hands it out.
 */
public interface MediaAdapter {
}
